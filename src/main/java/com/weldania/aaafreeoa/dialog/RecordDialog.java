/*
 * Records audio into the file at path inside a dialog, shows an elapsed mm：ss clock, and keeps or
 * deletes the file depending on how recording ends. The constructor reads the allowed length
 * bounds from the template. onCreate themes the layout and starts the MP3Recorder together with a
 * self-reposting one-second tick on the main-thread handler. Stop, cancel and pause all act on
 * both the recorder and the tick runnable. Cancel and an out-of-range stop also delete the file.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kubility.demo.MP3Recorder;
import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComMethod_3;

public class RecordDialog extends Dialog{

	/**
	 * time counts ticks, i.e. recorded seconds excluding pauses; minute and second are derived
	 * from it on each tick.
	 */
	int time=0,minute,second;
	String strMin,strSec;
	TextView tv_time;
	Button btn_stop,btn_cancel,btn_pause;
	MP3Recorder recorder;
	String contextName;
	Activity context;
	/**
	 * Replaced in the constructor; stop compares time against these minute bounds multiplied by
	 * 60.
	 */
	public int min=0,max=30;
	public String path;
	private String color;
	
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// For example, time 125 gives minute 2, second 5 and the label "02：05"; below 60,
			// minute is not reassigned, but it stays 0 because time only grows.
			if(time>=60){
				minute=time/60;
				second=time%60;
			}else{
				second=time;
			}
			// Fires once minute exceeds 60, from time 3660; the tick loop and recorder stop but
			// the file is kept.
			if(minute>60){
				handler.removeCallbacks(updateThread);
				recorder.stop();
				dismiss();
				AAComMethod_1.toastShow(context, "录音超过一小时，自动结束");
			}
			if(minute<10){
				strMin="0"+minute;
			}else{
				strMin=""+minute;
			}
			if(second<10){
				strSec="0"+second;
			}else{
				strSec=""+second;
			}
			tv_time.setText(strMin+"："+strSec);
			return false;
		}
	});
	
	// Ticks once per second while recording
	Runnable updateThread=new Runnable() {
		
		@Override
		public void run() {
			time++;
			handler.sendEmptyMessage(1);
			// Reposting keeps the loop alive until removeCallbacks(updateThread); the first run
			// comes straight from post, so the clock shows 00：01 immediately.
			handler.postDelayed(updateThread, 1000);
		}
	};
	
	public RecordDialog() {
		super(null);
	}

	public RecordDialog(Activity context,String path,TemplateModel tmodel,final String color){
		super(context);
		
		// Outside taps must not close the dialog; Back cancels it as the cancel button does, which
		// stops the recorder and the tick loop.
		setCanceledOnTouchOutside(false);
		this.path=path;
		this.color=color;
		this.context=context;
		contextName=context.getClass().toString();
		// Keeps the simple class name, e.g. "class a.b.MainActivity" becomes "MainActivity".
		contextName=contextName.substring(contextName.lastIndexOf('.')+1);
		// value holds "min|max" in minutes
		String[] str=tmodel.value.split("\\|");
		// "5|30" gives min 5 and max 30; a value without "|" or with non-numeric parts throws
		// here.
		min=Integer.valueOf(str[0]);
		max=Integer.valueOf(str[1]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_dialog);
		// color must be "#RRGGBB" so that inserting 32 after "#" yields a valid "#AARRGGBB", e.g.
		// "#1E90FF" becomes "#321E90FF".
		final int themeColor = Color.parseColor(color);
		// same color with alpha 0x32, used as pressed background
		final int pressColor=Color.parseColor(color.replace("#", "#32"));
		RelativeLayout rl_main=(RelativeLayout)findViewById(R.id.rl_main);
		rl_main.setBackgroundColor(themeColor);
		recorder=new MP3Recorder(path,8000);
		btn_stop=(Button)findViewById(R.id.btn_stop);
		
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_pause=(Button)findViewById(R.id.btn_pause);
		btn_stop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					btn_stop.setBackgroundColor(pressColor);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					btn_stop.setBackgroundColor(context.getResources().getColor(R.color.trans));
				}
				// Returning false leaves the touch unconsumed, so the click listener still fires.
				return false;
			}
		});
		btn_cancel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					btn_cancel.setBackgroundColor(pressColor);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					btn_cancel.setBackgroundColor(context.getResources().getColor(R.color.trans));
				}
				return false;
			}
		});
		btn_pause.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					btn_pause.setBackgroundColor(pressColor);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					btn_pause.setBackgroundColor(context.getResources().getColor(R.color.trans));
				}
				return false;
			}
		});
		btn_pause.setText("暂\t\t停");
		tv_time=(TextView)findViewById(R.id.tv_time);
		
		recorder.start();
		
		handler.post(updateThread);
		
		btn_stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recorder.stop();
				dismiss();
				handler.removeCallbacks(updateThread);
				// Bounds are inclusive: with min 5 and max 30, time 300 through 1800 keeps the
				// file while 299 deletes it.
				if(time<min*60||time>max*60){
					AAComMethod_1.toastShow(context, "录音时间不在"+min+"~"+max+"分钟内，录音无效");
					AAComMethod_3.deleteFile(path);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recorder.stop();
				dismiss();
				handler.removeCallbacks(updateThread);
				AAComMethod_3.deleteFile(path);
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				btn_cancel.performClick();
			}
		});
		
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text=btn_pause.getText().toString();
				// The label doubles as pause state, and it and the tick toggle even when the
				// recorder is not recording.
				if(text.equals("暂\t\t停")){
					btn_pause.setText("继\t\t续");
					handler.removeCallbacks(updateThread);
				}else{
					btn_pause.setText("暂\t\t停");
					handler.post(updateThread);
				}
				if(recorder.isRecording()){
					if(recorder.isPaus()){
						recorder.restore();
					}else{
						recorder.pause();
					}
				}
			}
		});
		
		// Recorder messages rewrite the label that the pause click branches on; what 1 and 4 set
		// the pause label, 3 the resume label, others are ignored.
		recorder.setHandle(new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					btn_pause.setText("暂\t\t停");
					break;
				case 3:
					btn_pause.setText("继\t\t续");
					break;
				case 4:
					btn_pause.setText("暂\t\t停");
					break;
				default:
					break;
				}
			};
		});
	}
}
