/*
 * Builds a title-less alert dialog whose message, title, red note and up to three buttons are
 * gathered by setters and applied to the inflated layout only in onCreate. onCreate runs on the
 * first show, so the setters must be called before then; later calls are not applied by this code.
 * Optional parts whose text was left null are hidden with GONE. For the left and middle buttons,
 * their divider images are hidden too.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;

public class MyAlertDialog extends Dialog {
	private String message;
	private Button btn_ok, btn_cancle, btn_midle;
	private String poText, neText, midText;
	private View.OnClickListener poLis, neLis, midLis;
	private TextView tv_alert, tv_title, tv_alertred;
	private ImageView iv_cancle, iv_midle;
	private String title, messagered;
	private LinearLayout lin_title;

	public MyAlertDialog(Activity context) {
		super(context);
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window m_Window = getWindow();
		m_Window.setBackgroundDrawableResource(R.drawable.dialog_bg);
		setContentView(R.layout.my_alert_dialog);

		btn_ok = (Button) findViewById(R.id.btn_alert_right);
		btn_cancle = (Button) findViewById(R.id.btn_alert_left);
		btn_midle = (Button) findViewById(R.id.btn_alert_midle);
		tv_title = (TextView) findViewById(R.id.tv_alert_title);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		tv_alertred = (TextView) findViewById(R.id.tv_alert_red);
		iv_midle = (ImageView) findViewById(R.id.iv_alert_midle);
		iv_cancle = (ImageView) findViewById(R.id.iv_alert_left);
		lin_title = (LinearLayout) findViewById(R.id.lin_title);
		// Only text containing the literal tag <html> is parsed as HTML; other text is shown as
		// is. The message must be set before the first show, since contains is called on it.
		if (message.contains("<html>")) {
			tv_alert.setText(Html.fromHtml(message));
		} else {
			tv_alert.setText(message);
		}
		// The right button is set up whatever was passed; only the left and middle buttons depend
		// on their text being non-null.
		btn_ok.setText(poText);
		btn_ok.setOnClickListener(poLis);
		// A null label means no button, so setNegativeButton(null, lis) hides it and ignores lis.
		if (neText == null) {
			btn_cancle.setVisibility(View.GONE);
			iv_cancle.setVisibility(View.GONE);
		} else {
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setText(neText);
			btn_cancle.setOnClickListener(neLis);
			iv_cancle.setVisibility(View.VISIBLE);
		}
		if (midText == null) {
			btn_midle.setVisibility(View.GONE);
			iv_midle.setVisibility(View.GONE);
		} else {
			btn_midle.setVisibility(View.VISIBLE);
			iv_midle.setVisibility(View.VISIBLE);
			btn_midle.setText(midText);
			btn_midle.setOnClickListener(midLis);
		}
		if (title == null) {
			lin_title.setVisibility(View.GONE);
		} else {
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		if (messagered == null) {
			tv_alertred.setVisibility(View.GONE);
		} else {
			tv_alertred.setText(messagered);
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMessageRed(String message){
		this.messagered=message;
	}

	public void setMidleButton(String text, View.OnClickListener lis) {
		this.midText = text;
		this.midLis = lis;
	}

	public void setNegativeButton(String text, View.OnClickListener lis) {
		this.neText = text;
		this.neLis = lis;
	}

	public void setPositiveButton(String text, View.OnClickListener lis) {
		this.poText = text;
		this.poLis = lis;
	}

	/**
	 * This String overload only stores text for the custom title row; it does not touch the
	 * dialog's own window title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first call, so the background set here replaces the
		// drawable chosen in onCreate. Each later show sets it again along with the animation
		// style.
		super.show();
		Window mWindow = getWindow();
		mWindow.setWindowAnimations(R.style.dialog_anim);
		mWindow.setBackgroundDrawableResource(R.color.dialog_bg);
	}
}
