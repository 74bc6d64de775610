package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * A cache that keeps nothing: get always misses and both sizes are zero.
 */
final class c implements Cache {
   public final void clear() {
   }

   public final Bitmap get(String key) {
      return null;
   }

   public final int maxSize() {
      return 0;
   }

   public final void set(String key, Bitmap bitmap) {
   }

   public final int size() {
      return 0;
   }
}
