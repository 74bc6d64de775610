package com.squareup.picasso;

import android.graphics.Bitmap;

final class f extends Action<Void> {
   /**
    * No target and no error resource; both callbacks below do nothing.
    */
   f(Picasso picasso, Request data, boolean noFade, String memoryPolicy, Object tag) {
      super(picasso, null, data, noFade, false, 0, null, memoryPolicy, tag);
   }

   final void a(Bitmap bitmap, Picasso$LoadedFrom from) {
   }

   public final void a() {
   }
}
