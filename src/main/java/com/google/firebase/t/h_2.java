package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class h_2 {
  /**
   * Returns a {@link com.google.firebase.components.d_2} that provides an {@link f_2} built from
   * the given library name and version.
   */
  public static com.google.firebase.components.Component<?> a(String libraryName, String libraryVersion) {
    // The version is fixed when this method is called, and no dependencies are declared.
    return com.google.firebase.components.Component.intoSet(
        f_2.a(libraryName, libraryVersion), f_2.class);
  }

  /**
   * Returns a {@link com.google.firebase.components.d_2} that depends on {@link Context} and
   * provides an {@link f_2} built from the library name and the version read by
   * {@code extractor}.
   */
  public static com.google.firebase.components.Component<?> b(
      final String libraryName, a_2<Context> extractor) {
    // The version is not read here. g_2 reads it from Context when the container builds the
    // component.
    return com.google.firebase.components.Component.intoSetBuilder(f_2.class)
        .add(Dependency.required(Context.class))
        .factory(g_2.b(libraryName, extractor))
        .build();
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
