/*
 * On each received broadcast, hands the context to AAComMethod_3.insertLiuLiang and does nothing
 * else.
 */
package com.weldania.aaafreeoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldania.aaafreeoa.util.AAComMethod_3;

/**
 *  关机广播接收器
 *
 */
public class ShutDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		AAComMethod_3.insertLiuLiang(context);

	}

}
