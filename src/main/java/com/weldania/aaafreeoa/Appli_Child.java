package com.weldania.aaafreeoa;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class Appli_Child extends Application{
	/** The minute tick receiver, once BootReceiver.registerTick has registered it in this process. */
	AAABgReceiver tickReceiver;

	@Override
	public void onCreate() {
		// Initializes the Baidu map SDK with the application context when the process starts,
		// before any screen opens.
		SDKInitializer.initialize(getApplicationContext());
	}
}
