/*
 * Offers a self-inverse XOR transform keyed by character index, so applying it twice returns the
 * input, plus a native method and a forwarding call that turns any throwable into a null result.
 */
package com.welvarix.sys.ces;

import android.content.Context;

public final class a_2 {
   public static String a1642768748894dc(String value) {
      // Each character is XORed with its own index.
      char[] chars = value.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= index;
      }

      return new String(chars);
   }

   public static native Object meta(int code, Context context, Object arg);

   public static Object njss(int code, Object arg) {
      Object result = null;

      try {
         result = b_2.a().a(code, arg);
      } catch (Throwable ignored) {
      }

      return result;
   }

   static {
      try {
         // Runs once when the class initializes; if loading fails, the error is only printed, and
         // calls to meta then throw UnsatisfiedLinkError.
         System.loadLibrary("nms");
      } catch (UnsatisfiedLinkError error) {
         error.printStackTrace();
      }

   }
}
