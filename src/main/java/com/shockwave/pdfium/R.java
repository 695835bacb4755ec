package com.shockwave.pdfium;

public final class R {
   private R() {
   }

   public static final class attr {
      private attr() {
      }
   }

   public static final class bool {
      private bool() {
      }
   }

   public static final class color {
      private color() {
      }
   }

   public static final class dimen {
      private dimen() {
      }
   }

   public static final class drawable {
      private drawable() {
      }
   }

   public static final class id {
      private id() {
      }
   }

   public static final class integer {
      private integer() {
      }
   }

   public static final class layout {
      private layout() {
      }
   }

   public static final class string {
      private string() {
      }
   }

   public static final class style {
      private style() {
      }
   }

   public static final class styleable {
      public static final int[] a = new int[]{2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945};
      public static final int[] b = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968938, 2130968946, 2130968947, 2130968948, 2130969402};

      private styleable() {
      }
   }
}
