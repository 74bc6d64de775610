package com.weldania.aaafreeoa.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.dialog.DownLoadDialog;
import com.weldania.aaafreeoa.dialog.PlayDialog;
import com.weldania.aaafreeoa.dialog.RecordDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AACommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.UUID;

import org.kobjects.base64.Base64;

/**
 * One voice field of a form: it records to a file fixed by the component ID and plays either that
 * recording or a cloud recording, which it downloads on first play.
 */
public class AA_Record {
	Activity activity;
	public TemplateModel templateModel;
	View view;					//你需要的view
	String color;				//开始颜色
	GradientDrawable gd2;		//按下颜色
	GradientDrawable gd1;		//开始颜色
	TextView tv_name;
	Button btn_record;
	Button btn_play;
	DateFormat dateFormat;		//日期格式
	public  String path;
	String cloudPath;
	String cloudLocPath;
	DownLoadTask dt;
	DownLoadDialog downLoadingDialog;
	int strokeWidth=1;
	int roundRadius=5;
	/**
	 * color must be in "#RRGGBB" form, because the pressed style is built by putting an alpha
	 * value in front of it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public AA_Record(final Activity activity,final TemplateModel templateModel,final String color,String name,int componentID){
		this.activity=activity;
		this.path=AACommon.getPathVoice(componentID);	//字符串
		// The path is fixed by the component ID, so a recording left there by an earlier form is
		// removed: a new field starts with no recording of its own.
		AAComMethod_3.deleteFile(path);
		this.templateModel=templateModel;
		view=LayoutInflater.from(activity).inflate(R.layout.aacomponent_record, null);
		this.color=color;
		int colorInt= Color.parseColor(color);	//由字符串获取颜色整型值
		// "#1E90FF" becomes "#321E90FF", which is the same colour at alpha 0x32 (50 of 255). A
		// colour that already has an alpha value would end up with ten hex digits, and parseColor
		// would throw.
		int colorLightInt= Color.parseColor(color.replace("#", "#32")); //获取透明色
		
		gd2=new GradientDrawable();//新建样式2
		gd2.setColor(colorLightInt);
		gd2.setCornerRadius(roundRadius);
		gd2.setStroke(strokeWidth, colorInt);
		
		gd1=new GradientDrawable();//样式1
 		gd1.setColor(activity.getResources().getColor(R.color.bg_light));
 		gd1.setCornerRadius(roundRadius);
 		gd1.setStroke(strokeWidth, colorInt);
 		
		//识别控件
		tv_name= (TextView) view.findViewById(R.id.AAComponent_Record_title);
		btn_record= (Button) view.findViewById(R.id.AAComponent_Record_Record);
		btn_play= (Button) view.findViewById(R.id.AAComponent_Record_Play);
		//初始化
		tv_name.setInputType(InputType.TYPE_NULL);
		tv_name.setText(name+"：");
		btn_play.setBackgroundDrawable(gd1);//播放
		btn_record.setBackgroundDrawable(gd1);//记录
		btn_record.setOnTouchListener(new View.OnTouchListener() {
			//变色
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){btn_record.setBackgroundDrawable(gd2);}
				else if(event.getAction()==MotionEvent.ACTION_UP){btn_record.setBackgroundDrawable(gd1);}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the colour change.
				return false;
			}
		});
		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//录音窗口
				new RecordDialog(activity, path, templateModel, color).show();
			}
		});

		btn_play.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){btn_play.setBackgroundDrawable(gd2);}
				else if(event.getAction()==MotionEvent.ACTION_UP){btn_play.setBackgroundDrawable(gd1);}
				return false;
			}
		});

		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(cloudPath==null){
					if(AACom.isFileExist(path)){
						new PlayDialog(activity, path, color).show();
					}
					else{
						AAComMethod_1.toastShow(activity, "请录音");
					}
				}
				else{
					// A finished download is kept in cloudLocPath, so later clicks play it without
					// fetching it again. A failed or cancelled one is cleared, so it is fetched again.
					if(cloudLocPath==null){
						dt=new DownLoadTask(AA_Record.this);
						// A local recording takes precedence over the cloud one.
						if(AACom.isFileExist(path)){
							new PlayDialog(activity, path, color).show();
						}
						else{
							// Each download gets its own UUID-named file, so it never overwrites
							// the component's own recording at path.
							cloudLocPath=AACommon.getPathVoice(UUID.randomUUID().toString()); //生成唯一ID
							dt.execute(new String[]{cloudPath,cloudLocPath});
						}
					}
					else
					{
						new PlayDialog(activity, cloudLocPath, color).show();
					}
				}
			}
		});
	}
	/***
	 * 获取内容
	 */
	public String getValue() {
		//如果不存在录音文件
		if(!AACom.isFileExist(path)){
			// Nothing has been recorded yet, so the value is empty. Otherwise the value is the
			// file's bytes as Base64.
			return "";
		}
		//如果存在
		return Base64.encode(AACom.readImage(path, activity));
	}
	/***
	 * 获取控件
	 */
	public View getView() {
		return view;
	}
	/***
	 * 设置云端录音路径
	 */
	public void setValue(String value) {
		// Null, empty and one-character values are ignored, and any earlier cloud path is kept.
		if(value!=null&&value.length()>1){
			cloudPath=value;
		}
	}
	
	/**
	 * The task is static and reaches its component only through record. Cancelling from the dialog
	 * goes through record.dt.
	 */
	static class DownLoadTask extends AsyncTask{
		AA_Record record;
		DownLoadTask(AA_Record record){
			this.record=record;
		}
		/**
		 * 下载文件
		 */
		private File downloadFile(String... params)
		{
			OutputStream output=null;
			HttpURLConnection connection=null;
			String url=params[0];
			File file=null;
			 try {
				 String path=params[1];
				 file=new File(path);
				 if(file.exists() && file.isFile()){
					 file.delete();
				 }
				 file.createNewFile();
				 connection = (HttpURLConnection) new URL(url).openConnection();
				 InputStream input = connection.getInputStream();
				 // size stays 1 if reading the length throws, so the division below never divides
				 // by zero.
				 long size=1;
				 try{
					 size=connection.getContentLength();
				 }catch(Exception e){
					 e.printStackTrace();
				 }
				 output = new FileOutputStream(file);
				 byte data[] = new byte[4096];
				 long count = 0;
				 int n;
	             while((n=input.read(data))!=-1){
	            	 count += n;
	            	 output.write(data, 0,n);
	            	 try{
	            		 // Percent of bytes received. For example, 2048 of 8192 bytes gives 25. Without a
	            		 // length (-1) the progress is not updated.
	            		 if(size>0){
	            			 publishProgress(new Integer[]{(int) (count / (float)size * 100)});
	            		 }
	            	 }catch(Exception e){
	            		 e.printStackTrace();
	            	 }
	             }
	             output.flush();
			 } catch (Exception e) {
				 e.printStackTrace();
				 // A failed or cut-off download is not kept: the file is removed, so its length reads 0.
				 if(file!=null){
					 file.delete();
				 }
			 }
			 finally{
				 try {
					// Disconnecting also closes the input stream. connection is set before output, so
					// when it is null nothing is open.
					connection.disconnect();
					output.close();
				 } catch (Exception e) {
					e.printStackTrace();
				 }
			 }
            // The file is returned even when the transfer failed. onPostExecute tells success from
            // failure by its length, 0 once a failed download's file is removed.
            return file;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
 			 return downloadFile((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			File file=(File)result;
			try {
				record.downLoadingDialog.dismiss();
				// file is null only when an exception occurred before the File object was created.
				if(file==null){
					ShowDialog.showAlert(record.activity, "访问超时！请重试！");
				}
				else if(file.length()==0){
					// Forgotten, so the next play downloads again.
					record.cloudLocPath=null;
					ShowDialog.showAlert(record.activity, "文件下载失败，请重试！");
				}
				else{
					new PlayDialog(record.activity, record.cloudLocPath, record.color).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				record.downLoadingDialog=new DownLoadDialog(record.activity, "正在下载...\t\t0%",record.color);
				record.downLoadingDialog.setCancelable(true);
				record.downLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface){
						try {
							// cancel(true) interrupts the worker thread, and AsyncTask then skips
							// onPostExecute. The unfinished file is forgotten, so the next play
							// downloads again.
							record.cloudLocPath=null;
							record.dt.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Only the back key cancels the download. Touching outside the dialog does not.
				record.downLoadingDialog.setCanceledOnTouchOutside(false);
				record.downLoadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onProgressUpdate(Object... values) {
			Integer[] progress=(Integer[])values;
			super.onProgressUpdate(progress);
			try {
				record.downLoadingDialog.setTv("正在下载...\t\t"+progress[0]+"%");
				record.downLoadingDialog.setProValue(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
