/*
 * Keeps a static stack of activities shared through a single lazily created instance.
 * popAllActivity pops every entry and finishes each non-null one, leaving the stack empty.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的Activity，退出程序时全部关闭。
 */
public class ScreenManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/** 关闭记录的所有Activity */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
