package com.squareup.picasso;

import android.os.HandlerThread;
import android.os.Process;

/**
 * This looper thread runs at background priority under a fixed name.
 */
final class d extends HandlerThread {
   d() {
      super("Picasso-Dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
   }
}
