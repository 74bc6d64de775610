package com.squareup.picasso;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

final class g extends Handler {
   g(Looper looper) {
      super(looper);
   }

   /**
    * Runs on the given looper. Any what other than 3, 8 or 13 throws AssertionError.
    */
   public final void handleMessage(Message m) {
      int what = m.what;

      Action action;
      int size;
      switch(what) {
      case 3:
         action = (Action)m.obj;
         if(action.g().loggingEnabled) {
            Utils.a("Main", "canceled", action.request.a(), "target got garbage collected");
         }

         Picasso.access$700(action.picasso, action.c());
         break;
      case 8:
         // obj must be a List of BitmapHunter; each is handed to its own Picasso.
         List list = (List)m.obj;
         size = list.size();

         for(int i = 0; i < size; ++i) {
            BitmapHunter hunter = (BitmapHunter)list.get(i);
            hunter.picasso.a(hunter);
         }

         return;
      case 13:
         // obj must be a List of Action.
         List actions = (List)m.obj;
         size = actions.size();

         for(int i = 0; i < size; ++i) {
            action = (Action)actions.get(i);
            action.picasso.c(action);
         }

         return;
      default:
         throw new AssertionError("Unknown handler message received: " + m.what);
      }

   }
}
