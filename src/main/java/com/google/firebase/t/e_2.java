package com.google.firebase.t;

public final class e_2 {
  /** Returns the version string, or null if the class holding it is missing. */
  public static String a() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
