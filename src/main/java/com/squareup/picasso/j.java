package com.squareup.picasso;

import android.os.Process;

final class j extends Thread {
   public j(Runnable runnable) {
      super(runnable);
   }

   public final void run() {
      // This is set here rather than in the constructor, so it applies to this thread and not to
      // the creating one.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      super.run();
   }
}
