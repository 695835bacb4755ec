package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {
  /**
   * Returns a {@link com.google.firebase.components.d_2} that provides an {@link f_2} built from
   * the given library name and version.
   */
  public static com.google.firebase.components.d_2<?> a(String libraryName, String libraryVersion) {
    // The version is fixed when this method is called, and no dependencies are declared.
    return com.google.firebase.components.d_2.g(
        f_2.a(libraryName, libraryVersion), f_2.class);
  }

  /**
   * Returns a {@link com.google.firebase.components.d_2} that depends on {@link Context} and
   * provides an {@link f_2} built from the library name and the version read by
   * {@code extractor}.
   */
  public static com.google.firebase.components.d_2<?> b(
      final String libraryName, a_2<Context> extractor) {
    // The version is not read here. g_2 reads it from Context when the container builds the
    // component.
    return com.google.firebase.components.d_2.h(f_2.class)
        .b(q.i(Context.class))
        .f(g_2.b(libraryName, extractor))
        .d();
  }

  /** Extracts a version as a string from a dependency of type {@code T}. */
  public interface a_2<T> {
    /**
     * Returns version of the library in string format.
     *
     * @param parameter to be used to extract version of the library.
     */
    String a(T parameter);
  }
}
