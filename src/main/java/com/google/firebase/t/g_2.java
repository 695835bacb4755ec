package com.google.firebase.t;

import android.content.Context;

final class g_2 implements com.google.firebase.components.ComponentFactory {
  private final String a;
  private final h_2.a_2 b;

  private g_2(String libraryName, h_2.a_2 extractor) {
    this.a = libraryName;
    this.b = extractor;
  }

  public static com.google.firebase.components.ComponentFactory b(
      String libraryName, h_2.a_2 extractor) {
    return new g_2(libraryName, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer componentContainer) {
    Context ctx = (Context) componentContainer.get(Context.class);
    // The extractor reads the version from the container's Context only when this factory runs.
    return f_2.a(a, b.a(ctx));
  }
}
