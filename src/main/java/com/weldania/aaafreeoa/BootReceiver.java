package com.weldania.aaafreeoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldania.aaafreeoa.util.AAComShare;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The TIME_TICK receiver is registered only when a user name is stored. TIME_TICK cannot
		// be received through a manifest entry, so it is registered at runtime on the application
		// context. Registration errors are printed and ignored.
		if (!AAComShare.getUserName(context).equals("")) {
			try {
				IntentFilter localIntentFilter = new IntentFilter();
				localIntentFilter.addAction("android.intent.action.TIME_TICK");
				AAABgReceiver localAnhuiNetRefreshReceiver = new AAABgReceiver();
				Context localContext = context.getApplicationContext();
				localContext.registerReceiver(localAnhuiNetRefreshReceiver, localIntentFilter);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}
}
