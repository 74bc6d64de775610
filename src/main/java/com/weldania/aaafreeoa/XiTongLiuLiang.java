/*
 * Shows data-traffic usage in megabytes for a chosen day and a chosen month. onCreate wires two
 * date buttons, records current traffic through AAComMethod_3, then fills both views for today and
 * the current month. Each button opens a DatePickerDialog through showDatePicker, which stores the
 * mode in isDay and the starting date in dateAndTime. DateListener reads both when a date is
 * picked and calls the matching loader. Every loader queries DataSupport for the keys zll, g3ll
 * and myll, converts bytes to MB and rounds them, but only myll reaches the screen.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.weldania.aaafreeoa.db.DataSupport;
import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AADate;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 系统统计流量界面
 * @ClassName: XiTongLiuLiang
 */
public class XiTongLiuLiang extends Activity{
	DataSupport minsert = new DataSupport(this);
	
	TextView tv_day_show, tv_mon_show;
	Button et_day_ks, et_mon_ks;
	
	DatePickerDialog myDpd;
	
	/**
	 * Shared state: showDatePicker seeds it from a button's text, and DateListener overwrites its
	 * year, month and day with the picked values.
	 */
	Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
	DateFormat fmtDateAndTime=new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Mode of the dialog now open; set by showDatePicker and read later by DateListener to choose
	 * the day or month branch.
	 */
	boolean isDay;
	DateListener gbdateLis=new DateListener(this);
	
	/**
	 * Rounds half up to two decimals through BigDecimal, e.g. 1.234567 becomes 1.23; NaN or
	 * infinity make the BigDecimal constructor throw, and the method then returns 0.
	 */
	private static double roundToTwoDecimals(double d1) {

		try {
			BigDecimal bg = new BigDecimal(d1);
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) { 
        if (group != null) { 
            int childCount = group.getChildCount(); 
            for (int i = 0; i < childCount; i++) { 
                View child = group.getChildAt(i); 
                if (child instanceof DatePicker) { 
                    return (DatePicker) child; 
                } else if (child instanceof ViewGroup) { 
                    DatePicker result = findDatePicker((ViewGroup) child); 
                    if (result != null) 
                        return result; 
                } 
            } 
        } 
        return null; 
    }
	
	/**
	 * Today's usage over the span from AADate.getDateForward(0) to getDateForward(1); raw byte
	 * counts are divided by 1024 twice, so 1572864 becomes 1.5 MB.
	 */
	final void loadDayUsage() {
		
		try {
			
			String date_form = AADate.getDateForward(0);
			String date_to = AADate.getDateForward(1);
			
			double zll = (minsert.selectLiuliangBetDate("zll", date_form, date_to)/1024.0)/1024.0;
			zll = roundToTwoDecimals(zll);
			
			double g3ll = (minsert.selectLiuliangBetDate("g3ll", date_form, date_to)/1024.0)/1024.0;
			g3ll = roundToTwoDecimals(g3ll);
			
			double myll = (minsert.selectLiuliangBetDate("myll", date_form, date_to)/1024.0)/1024.0;
			myll = roundToTwoDecimals(myll);
			
			tv_day_show.setText("已使用流量：" + myll + "MB");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Usage for one past day, looked up by a single date_on string in the yyyy-MM-dd 00:00:00 form
	 * that DateListener builds.
	 */
	final void loadDayUsageOn(String date_on) {
		
		try {
			
			double zll=(minsert.selectDayHisLiuliang("zll", date_on)/1024.0)/1024.0;
			zll=roundToTwoDecimals(zll);
			double g3ll=(minsert.selectDayHisLiuliang("g3ll", date_on)/1024.0)/1024.0;
			g3ll=roundToTwoDecimals(g3ll);
			
			double myll=(minsert.selectDayHisLiuliang("myll", date_on)/1024.0)/1024.0;
			myll=roundToTwoDecimals(myll);
			
			tv_day_show.setText("已使用流量：" + myll + "MB");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	// 统计指定日期所在月份的流量
	final void loadMonthUsageOn(Date date_on) {
		
		try {
			
			// Moves to day 1 of the given date's month; the 00:00:00 in the pattern is literal
			// text, so both range strings end at midnight whatever the time of day.
			Calendar   c= new GregorianCalendar();
			c.setTime(date_on);
			c.set(Calendar.DAY_OF_MONTH, 1);
			
			SimpleDateFormat   formatter=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String   date=formatter.format(c.getTime());
			
			c.set(Calendar.DAY_OF_MONTH,1);
			// Rolling day 1 back by one wraps within the same month instead of moving to the
			// previous month, so date2 becomes the month's last day, e.g. 30 for a 30-day month.
			c.roll(Calendar.DAY_OF_MONTH,-1);
			String   date2=formatter.format(c.getTime()); 
			
			double zll = (minsert.selectYueLiuliangBetDate("zll",date, date2)/1024.0)/1024.0;
			zll = roundToTwoDecimals(zll);
			double g3ll = (minsert.selectYueLiuliangBetDate("g3ll",date, date2)/1024.0)/1024.0;
			g3ll = roundToTwoDecimals(g3ll);
			double myll = (minsert.selectYueLiuliangBetDate("myll",date, date2)/1024.0)/1024.0;
			myll = roundToTwoDecimals(myll);
			
			tv_mon_show.setText("已使用流量：" + myll + "MB");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
  
	/**
	 * Current month total: the month range query plus today's range query, added together per key.
	 */
	final void loadMonthUsage() {
		
		try {
			
			// Starts from the current time, so the same day-1 and roll steps as in
			// loadMonthUsageOn give the first and last day of the month containing now.
			Calendar   c= new GregorianCalendar();
			c.set(Calendar.DAY_OF_MONTH, 1);
			
			SimpleDateFormat   formatter=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String   date=formatter.format(c.getTime());
			
			c.set(Calendar.DAY_OF_MONTH,1);
			c.roll(Calendar.DAY_OF_MONTH,-1);
			String   date2=formatter.format(c.getTime()); 
			
			double zll = (minsert.selectYueLiuliangBetDate("zll",date, date2)/1024.0)/1024.0;
			zll = roundToTwoDecimals(zll);
			double g3ll = (minsert.selectYueLiuliangBetDate("g3ll",date, date2)/1024.0)/1024.0;
			g3ll = roundToTwoDecimals(g3ll);
			double myll = (minsert.selectYueLiuliangBetDate("myll",date, date2)/1024.0)/1024.0;
			myll = roundToTwoDecimals(myll);
			
			String date_form = AADate.getDateForward(0);
			String date_to = AADate.getDateForward(1);
			
			double zll_today = (minsert.selectLiuliangBetDate("zll", date_form, date_to)/1024.0)/1024.0;
			zll_today = roundToTwoDecimals(zll_today);
			double g3ll_today = (minsert.selectLiuliangBetDate("g3ll", date_form, date_to)/1024.0)/1024.0;
			g3ll_today = roundToTwoDecimals(g3ll_today);
			double myll_today = (minsert.selectLiuliangBetDate("myll", date_form, date_to)/1024.0)/1024.0;
			myll_today = roundToTwoDecimals(myll_today);
			
			zll_today += zll; g3ll_today += g3ll; myll_today += myll;
			
			// Rounds again after adding, because summing two rounded doubles can leave binary
			// noise, e.g. 0.1 + 0.2 gives 0.30000000000000004, which this step turns into 0.3.
			zll = roundToTwoDecimals(zll_today); g3ll = roundToTwoDecimals(g3ll_today); myll = roundToTwoDecimals(myll_today);
			
			tv_mon_show.setText("已使用流量：" + myll + "MB");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
	}
  

	// 显示选择日期的对话框
	void showDatePicker(boolean isDay_) {
		
		isDay = isDay_;
		
		if (isDay_) {//日
			
			// The button text must parse through AADate; onCreate seeds both buttons so the first
			// click already has a valid value.
			Date date = AADate.getShotDateFromStr(et_day_ks.getText().toString());
			dateAndTime.setTime(date);
			
		} else {//月
			
			Date date = AADate.getShotMonFromStr(et_mon_ks.getText().toString());
			dateAndTime.setTime(date);
		}
		
		// 用来初始化DateDialog的日期值的Calendar
		myDpd = new DatePickerDialog(this, gbdateLis, dateAndTime
				.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));
		
		if(!isDay_){
			
			Date today = AADate.getShotMonFromStr(et_mon_ks.getText().toString());
			// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1 to show
			// the calendar year and month.
			String date = (today.getYear()+1900)+ "年"+(today.getMonth()+1)+"月";
			myDpd.setTitle(date);
		}
		
		// Shown before the search below, because the dialog's view tree is only built once it is
		// shown.
		myDpd.show();
		
		
		// 选择月份时隐藏日的选择框
		DatePicker dp = findDatePicker((ViewGroup) myDpd.getWindow().getDecorView());
		if (!isDay_ &&dp != null) {
			// The child index path to the day field depends on the picker's internal layout, which
			// is one level deeper above HONEYCOMB_MR2 (API 13) than at or below it.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR2){

				((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
				
			}else{

				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
			
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xttj);
        
        tv_day_show = (TextView) findViewById(R.id.tv_day_show);
        tv_mon_show = (TextView) findViewById(R.id.tv_mon_show);
        
        et_day_ks = (Button) findViewById(R.id.et_day_ks);
        et_mon_ks = (Button) findViewById(R.id.et_mon_ks);
        
        // The day button opens the picker in day mode (true), the month button below in month mode
        // (false).
        et_day_ks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDatePicker(true);
			}
		});
        
        et_mon_ks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDatePicker(false);
			}
		});
        
        //统计流量，插入数据库
        AAComMethod_3.insertLiuLiang(this);
         
		
        // Button texts are set before the loaders and before any click, since showDatePicker
        // parses them back into dates.
        et_day_ks.setText(AADate.getDateForward(0));
        et_mon_ks.setText(AADate.getShotStrMon());
        
        loadDayUsage();//初始化 今日使用流量
        loadMonthUsage();//初始化 这个月使用流量
    }
    
    /**
     * Takes the picked date, writes it into the activity's dateAndTime, updates the matching
     * button text and reloads usage: the live query when the date is today or in the current
     * month, the history query otherwise.
     */
    class DateListener implements DatePickerDialog.OnDateSetListener {
		final XiTongLiuLiang activity;

		DateListener(XiTongLiuLiang act) {// 返回日期选择事件的处理
			activity = act;
		}

		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			
			myDpd.setTitle(year + "年" + (monthOfYear + 1) + "月");
			activity.dateAndTime.set(Calendar.YEAR, year);
			activity.dateAndTime.set(Calendar.MONTH, monthOfYear);
			activity.dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			if (isDay) {//日

				String date = fmtDateAndTime.format(activity.dateAndTime
						.getTime());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd 00:00:00");
				String date_on = formatter.format(activity.dateAndTime
						.getTime());
				
				et_day_ks.setText(date.substring(0, 10));
				
				// A difference of 0 days from AADate.getDate() selects today's live range; any
				// other day goes to loadDayUsageOn with the midnight-stamped string.
				if(AADate.getDateBetw(date, AADate.getDate()) == 0){

					activity.loadDayUsage();//初始化 今日使用流量
				}else{

					activity.loadDayUsageOn(date_on);
				}

			} else {//月

				String date = fmtDateAndTime.format(activity.dateAndTime
						.getTime());

				// The first seven characters of yyyy-MM-dd give the yyyy-MM form shown on the
				// month button.
				et_mon_ks.setText(date.substring(0, 7));

				if (AADate.isCommonMon(date, AADate.getDate())) {

					activity.loadMonthUsage();// 初始化 这个月使用流量
				} else {

					// Passes the full picked date; loadMonthUsageOn moves it to day 1 itself.
					activity.loadMonthUsageOn(AADate.getShotDateFromStr(date));
				}
			}
		}
	}
}
