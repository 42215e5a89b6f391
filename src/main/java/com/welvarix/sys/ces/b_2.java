/*
 * Holds one object bound to the running application's context, found by reflection, and hands each
 * numbered call with that context to a_2.meta.
 */
package com.welvarix.sys.ces;

import android.content.Context;

public final class b_2 {
   private static b_2 instance;
   private final Context context;

   private b_2(Context context) {
      this.context = context;
   }

   /**
    * The one instance, made on first use with the running application's context.
    */
   public static synchronized b_2 a() throws Exception {
      // A failed lookup throws and leaves instance null, so the next call tries again.
      if (instance == null) {
         Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
         instance = new b_2((Context) application);
      }

      return instance;
   }

   public Object a(int code, Object arg) {
      return a_2.meta(code, this.context, arg);
   }
}
