package com.squareup.picasso;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread it makes drops itself to background priority when it starts.
 */
final class k implements ThreadFactory {
   public final Thread newThread(Runnable runnable) {
      return new j(runnable);
   }
}
