/*
 * Plays an audio file from a path inside a dialog tinted with a caller-given colour, with a
 * seconds counter and a progress bar. onCreate starts the MediaPlayer, stores its length in whole
 * seconds as playtime, and posts updateThread to the dialog's Handler. updateThread then reposts
 * itself every second until the count passes playtime. The dismiss listener removes the pending
 * tick and releases the player, so every way of closing stops both. If the source can't be
 * prepared, a message goes to AAComMethod_1.toastShow and dismiss is posted.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.util.AAComMethod_1;

public class PlayDialog extends Dialog {

	private String path;
	private String color;
	MediaPlayer mediaPlayer;
	int time = 0, playtime;
	TextView tvtime;
	ProgressBar progressbar;
	Handler handler = new Handler();
	Context context;
	String contextName;

	Runnable updateThread = new Runnable() {
		public void run() {
			time++;
			tvtime.setText(time + "秒");
			progressbar.setProgress(time);
			// Stopping at playtime + 1 matches the bar's max: for a 4 s clip the ticks show 1 to
			// 5, and the fifth fills the bar and stops reposting.
			if (time == (playtime + 1)) {
				handler.removeCallbacks(updateThread);
			} else {
				handler.postDelayed(updateThread, 1000);
			}
		}
	};

	public PlayDialog() {
		super(null);
	}

	public PlayDialog(Context context, String path, String color) {
		super(context);
		this.path = path;
		this.color = color;
		this.context = context;
		// Keeps only the text after the last dot of Class.toString, so "class a.b.Foo" becomes
		// "Foo".
		this.contextName = context.getClass().toString();
		this.contextName = this.contextName.substring(this.contextName
				.lastIndexOf('.') + 1);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_dialog);

		// color is expected as #RRGGBB; with that form the replace below yields #32RRGGBB, alpha
		// 0x32 (about 20% opacity), while other forms make parseColor throw.
		int themeColor = Color.parseColor(color);
		// same colour with a translucent alpha, used while the button is pressed
		final int press = Color
				.parseColor(color.replace("#", "#32"));
		((RelativeLayout) findViewById(R.id.rel_all))
				.setBackgroundColor(themeColor);

		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Integer division rounds down, e.g. 4500 ms gives playtime 4.
			playtime = mediaPlayer.getDuration() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
			// A file that can't be played is reported and the dialog closes.
			AAComMethod_1.toastShow((Activity) context, "录音无法播放");
			// Posting defers dismiss until after onCreate has returned instead of closing the
			// dialog while it is still being created.
			handler.post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
			}
		});
		// Returning false lets the player go on to the completion listener, which does nothing
		// here.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				return false;
			}
		});
		final Button button = (Button) findViewById(R.id.btn_playdlg_stop);
		tvtime = (TextView) findViewById(R.id.tv_playtime);
		progressbar = (ProgressBar) findViewById(R.id.progress_play);
		// The extra step matches the final tick of updateThread.
		progressbar.setMax(playtime + 1);
		// The first tick runs at once, so the counter shows 1 second right after playback starts.
		handler.post(updateThread);
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setBackgroundColor(press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					button.setBackgroundColor(context.getResources().getColor(
							R.color.alpha));
				}
				// Returning false passes the touch on, so the click listener below still fires;
				// this listener only swaps the pressed colour.
				return false;
			}
		});
		
		// However the dialog closes (the button, Back), the ticker ends and the player is released.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeCallbacks(updateThread);
				mediaPlayer.release();
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing also stops the ticker and releases the player (the dismiss listener), so
				// neither outlives the dialog.
				PlayDialog.this.dismiss();
			}
		});
	}
}
