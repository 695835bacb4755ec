package com.google.firebase.t;

/** firebase-common's platforminfo LibraryVersion, under the name the pieces here call: a library's name and version. */
public class f_2 {
  private final String libraryName;
  private final String version;

  private f_2(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  static f_2 a(String libraryName, String version) {
    return new f_2(libraryName, version);
  }
}
