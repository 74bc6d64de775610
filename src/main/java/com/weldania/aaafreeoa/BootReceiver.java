package com.weldania.aaafreeoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldania.aaafreeoa.util.AAComShare;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		registerTick(context);
	}

	/** Main calls this too, after a login; the process keeps one tick receiver (Appli_Child.tickReceiver). */
	static void registerTick(Context context) {
		// The TIME_TICK receiver is registered only when a user name is stored. TIME_TICK cannot
		// be received through a manifest entry, so it is registered at runtime on the application
		// context. Registration errors are printed and ignored.
		Appli_Child app = (Appli_Child) context.getApplicationContext();
		if (!AAComShare.getUserName(context).equals("") && app.tickReceiver == null) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				AAABgReceiver receiver = new AAABgReceiver();
				Context appContext = context.getApplicationContext();
				appContext.registerReceiver(receiver, filter);
				app.tickReceiver = receiver;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
