/*
 * Title-less progress dialog with an optional title line, a spinner beside a message, and an
 * optional cancel button. setMsg binds an AsyncTask and shows the dialog with the button.
 * setMsgNoShowCancel clears the task and hides the button without showing the dialog. Every cancel
 * path goes through cancel, which cancels the bound task before closing.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈、提示文字，可带"取消"按钮取消正在执行的任务。界面用代码生成。
 */
public class LoadingDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_msg;
	private Button btn_cancel;
	private AsyncTask<?, ?, ?> task;	//点取消时要取消的任务

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside do not close the dialog, so the bound task is cancelled only on purpose.
		setCanceledOnTouchOutside(false);

		int pad = dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		tv_title = new TextView(context);
		tv_title.setTextSize(18);
		// Stays hidden until setTitle receives non-empty text.
		tv_title.setVisibility(View.GONE);
		root.addView(tv_title);

		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setGravity(Gravity.CENTER_VERTICAL);
		line.addView(new ProgressBar(context));
		tv_msg = new TextView(context);
		tv_msg.setPadding(pad, 0, 0, 0);
		line.addView(tv_msg);
		root.addView(line);

		btn_cancel = new Button(context);
		btn_cancel.setText("取消");
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		root.addView(btn_cancel);

		setContentView(root);
	}

	/**
	 * Converts dp to whole pixels by truncation, e.g. 16 dp at density 1.5 gives 24.
	 */
	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** 显示提示和取消按钮，取消时同时取消task */
	public void setMsg(AsyncTask<?, ?, ?> task, String msg) {
		this.task = task;
		tv_msg.setText(msg);
		btn_cancel.setVisibility(View.VISIBLE);
		show();
	}

	/** 只设置提示文字，不带取消按钮，也不显示 */
	public void setMsgNoShowCancel(String msg) {
		// Dropping the task means a later cancel closes the dialog without touching any task set
		// earlier. The caller must still call show.
		this.task = null;
		tv_msg.setText(msg);
		btn_cancel.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
		tv_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** 取消按钮、返回键都会走这里 */
	@Override
	public void cancel() {
		if (task != null) {
			// true interrupts the task's thread if it is already running. The field is then
			// cleared, so a repeated cancel does nothing more to that task.
			task.cancel(true);
			task = null;
		}
		super.cancel();
	}
}
