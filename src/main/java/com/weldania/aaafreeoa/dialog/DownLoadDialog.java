/*
 * Title-less dialog showing a message and a horizontal download bar on a background of the given
 * colour. While it is shown, the caller updates the text through setTv and the progress through
 * setProValue.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框：提示文字和0~100的进度条，背景为主题色。界面用代码生成。
 */
public class DownLoadDialog extends Dialog {
	private TextView tv;
	private ProgressBar progressBar;

	/**
	 * @param color 主题色，"#RRGGBB"
	 */
	public DownLoadDialog(Activity activity, String text, String color) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Sixteen density-independent pixels converted to pixels, e.g. 32 on a screen of density
		// 2.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		// parseColor throws IllegalArgumentException when the colour string cannot be parsed, so
		// construction fails on bad input.
		root.setBackgroundColor(Color.parseColor(color));

		tv = new TextView(activity);
		tv.setTextColor(Color.WHITE);
		tv.setText(text);
		root.addView(tv);

		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100, the value passed to setProValue reads as a percent.
		progressBar.setMax(100);
		root.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/** 设置提示文字 */
	public void setTv(String text) {
		tv.setText(text);
	}

	/** 设置进度（百分比） */
	public void setProValue(int value) {
		progressBar.setProgress(value);
	}
}
