/*
 * Shows a dialog with a date picker and a time picker, both prefilled from a button's current
 * text, and writes the chosen value back to that button when the positive button is pressed. The
 * datetype string decides both how the text is parsed and which format is written back. A single
 * shared instance holds the pickers, and the dialog's click handler reads them.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.weldania.aaafreeoa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

///////////////////////////////////////////////////////////////////////
/// 提供一个AlertDialog，内容是自定义的布局，上面放一个DatePicker和TimePicker控件<br>
/// 分别可以选择日期和时间<br>
/// 选择“确定”后把选中的时间按格式写入Button的Text
public class AADateTimePickDialog {
	/**
	 * Each show call replaces both pickers, and the positive-button handler reads these fields, so
	 * it uses the pickers from the most recent show call.
	 */
	DatePicker datePicker;
	TimePicker timePicker;
	private AlertDialog alertDialog;
	private String initDateTime;
	private static AADateTimePickDialog instance; // 单例
	
	public static AADateTimePickDialog getInstance(){
		if (instance == null) {
			instance = new AADateTimePickDialog();
		}
		return instance;
	}
	
	
	/**
	 * datetype "年月日" hides the time picker and writes yyyy-MM-dd, while "年月日时分" shows it and
	 * writes yyyy-MM-dd HH:mm; the returned dialog is already showing.
	 */
	public AlertDialog show(Activity activity, final Button inputDate, final String datetype) {
		this.initDateTime = inputDate.getText().toString();

		Date initDate = null;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_datetime_pick, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datetimepicker_date);
		timePicker = (TimePicker) layout.findViewById(R.id.datetimepicker_time);
		// The 24-hour view matches the HH pattern used when the result is formatted.
		timePicker.setIs24HourView(true);
		
		if (datetype.equals("年月日")){
			timePicker.setVisibility(View.GONE);
			initDate = AADate.getShotDateFromStr(initDateTime);//从按钮上显示的文字得到日期
			
		}else if (datetype.equals("年月日时分")){
			timePicker.setVisibility(View.VISIBLE);
			initDate = AADate.getMinShotTimeFromStr(initDateTime);//从按钮上显示的文字得到日期和时间
			
		}
		
		// Calendar months count from zero, as DatePicker's do, so the month passes through
		// unchanged; the null listener means no callback fires on changes.
		Calendar cal = Calendar.getInstance();
		cal.setTime(initDate);
		datePicker.init(cal .get(Calendar.YEAR), cal .get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		// 生成dialog
		alertDialog = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus makes a picker commit any value still being typed into
						// its field before the getters below read it.
						datePicker.clearFocus();
						timePicker.clearFocus();
						
						Calendar cal = Calendar.getInstance();
						// Seconds and milliseconds keep the current clock's values, but neither
						// format prints them.
						cal.set(datePicker.getYear(), datePicker.getMonth(), 
								datePicker.getDayOfMonth(), 
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						Date date = cal.getTime();
						SimpleDateFormat  df = null;
						// The format is chosen again here from datetype; for example, month index
						// 2 from the picker is written as 03 by MM.
						if (datetype.equals("年月日")){
							df = new SimpleDateFormat("yyyy-MM-dd");	
						}else if (datetype.equals("年月日时分")){
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						}
						
						String resultDate = df == null ? null : df.format(date);

						inputDate.setText(resultDate);
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

		return this.alertDialog;

	}
}
