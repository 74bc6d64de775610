/*
 * Shows the current user's work days and check-in/check-out times, and whether location tracking
 * is active now. Both helpers parse the cached workTime_SYN JSON into WorkTime entries and pick
 * the one whose id matches the workshift of the cached Message_1002. isTrackingEnabled is static
 * and public, and combines the Message_1002 isUseloc switch with isInWorkTime, which tests the
 * current time against today's sign-in/sign-out windows.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.message.WorkTime;
import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.util.AADate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Worktime_Appstate extends Activity implements OnClickListener {
	Gson			gson;
	LoadingDialog	progressDialog;
	TextView		tv_worktime;
	TextView		tv_appstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worktime_appstate);
		gson = new Gson();
		progressDialog = new LoadingDialog(this);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);
		tv_appstate = (TextView) findViewById(R.id.tv_appstate);
		tv_worktime.setText(buildWorkTimeText());
		String appState = "(轨迹开启时，只在工作时间内定位)\n\n轨迹开启状态：";
		// Three states: if tracking is allowed and it is work time, an empty SHARE_LOGIN_GET_LOC
		// shows the recording text and a non-empty one shows the hidden-mode text; anything else
		// shows the stopped text.
		if (isTrackingEnabled(this)) {
			if (AAComShare.getStrFrTemp(this, "SHARE_LOGIN_GET_LOC").equals("")) {
				appState += "记录轨迹中...";
			} else {
				appState += "隐身中...";
			}
		} else {
			appState += "轨迹记录已停止";
		}
		tv_appstate.setText(appState); // 添加轨迹记录状态信息
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
	}

	/** 判断是否允许应用记录轨迹 */
	public static boolean isTrackingEnabled(Context context) {
		try {
			Message_1002 msg_1002 = AAComShare.getMsg1002(context);
			String isUseloc = msg_1002.isUseloc;
			// A missing isUseloc is treated as enabled; any value other than the enabled string,
			// or an exception, yields false.
			if (isUseloc == null) {
				isUseloc = "启用";
			}
			if (isUseloc.equals("启用")) {
				return isInWorkTime(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 判断当前时间是否处于工作时间 */
	private static boolean isInWorkTime(Context context) {
		try {
			Gson gson = new Gson();
			List<WorkTime> workTimes = new ArrayList<WorkTime>();
			String workTimeString = AAComMethod_3.getSynValue(context, "workTime_SYN");
			if (workTimeString != null && !workTimeString.equals("")) {
				Type workTimeType = new TypeToken<List<WorkTime>>() {
				}.getType();
				workTimes = gson.fromJson(workTimeString, workTimeType);
			}
			Message_1002 msg1002 = AAComShare.getMsg1002(context);
			WorkTime workTime = null;
			Map<String, String> checkTimes = null;
			// Shift ids are compared as strings to workshift; the first match wins, and an entry
			// that throws during the comparison is skipped.
			for (WorkTime wt : workTimes) {
				try {
					if (msg1002.workshift.equals(String.valueOf(wt.id))) {
						workTime = wt;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (workTime != null) {
				// 先比对是否为工作日
				try {
					// The weekday string from AADate.getWeekNum must be contained in workDays; if
					// this check throws, the day is treated as a work day and the time windows are
					// still tested.
					String workDays = workTime.workDays;
					String weekNum = AADate.getWeekNum(AADate.getDate());
					if (!workDays.contains(weekNum)) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<String> signinTimeList = new ArrayList<String>();
				List<String> signoutTimeList = new ArrayList<String>();
				if (workTime.amInCheck.equals("y")) {
					signinTimeList.add(AADate.getDate() + " " + workTime.amInTime + ":00");
				}
				if (workTime.amOutCheck.equals("y")) {
					signoutTimeList.add(AADate.getDate() + " " + workTime.amOutTime + ":00");
				}
				if (workTime.pmInCheck.equals("y")) {
					signinTimeList.add(AADate.getDate() + " " + workTime.pmInTime + ":00");
				}
				if (workTime.pmOutCheck.equals("y")) {
					signoutTimeList.add(AADate.getDate() + " " + workTime.pmOutTime + ":00");
				}
				if (workTime.ntInCheck.equals("y")) {
					signinTimeList.add(AADate.getDate() + " " + workTime.ntInTime + ":00");
				}
				if (workTime.ntOutCheck.equals("y")) {
					signoutTimeList.add(AADate.getDate() + " " + workTime.ntOutTime + ":00");
				}
				// Sign-in and sign-out times are paired by position, in am, pm, then night order,
				// and unpaired extras are dropped. With am in/out 08:00/12:00 and pm in/out
				// 13:30/17:30 the windows are 08:00-12:00 and 13:30-17:30. With only am in, am out
				// and pm in enabled, just 08:00-12:00 remains.
				int len = signinTimeList.size() > signoutTimeList.size() ? signoutTimeList.size() : signinTimeList
						.size();
				// Keys are sign-in times, so two windows starting at the same time collapse into
				// one, with the later sign-out winning.
				checkTimes = new HashMap<String, String>();
				for (int k = 0; k < len; k++) {
					checkTimes.put(signinTimeList.get(k), signoutTimeList.get(k));
				}
				for (String key : checkTimes.keySet()) {
					String value = checkTimes.get(key);
					Date signinDate = AADate.getDateFromStr(key);
					Date signoutDate = AADate.getDateFromStr(value);
					Date currDate = new Date(System.currentTimeMillis());
					// Bounds are exclusive: the current time must be strictly after sign-in and
					// strictly before sign-out, and a window with an unparsable time is skipped.
					if ((signinDate != null) && (signoutDate != null) && currDate.after(signinDate)
							&& currDate.before(signoutDate)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 显示工作时间 */
	private String buildWorkTimeText() {
		String workTimeText = "";
		try {
			List<WorkTime> workTimes = new ArrayList<WorkTime>();
			String workTimeString = AAComMethod_3.getSynValue(Worktime_Appstate.this, "workTime_SYN");
			if (workTimeString != null && !workTimeString.equals("")) {
				Type workTimeType = new TypeToken<List<WorkTime>>() {
				}.getType();
				workTimes = gson.fromJson(workTimeString, workTimeType);
			}
			Message_1002 msg1002 = AAComShare.getMsg1002(Worktime_Appstate.this);
			WorkTime workTime = null;
			for (WorkTime wt : workTimes) {
				try {
					if (msg1002.workshift.equals(String.valueOf(wt.id))) {
						workTime = wt;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (workTime != null) {
				// 获取工作日
				String workDays = "";
				try {
					String w = workTime.workDays;
					// Each digit 1 to 7 present in workDays adds a Monday-to-Sunday label with a
					// trailing separator, tested with contains so order and repeats do not matter;
					// "135" gives Monday, Wednesday and Friday.
					if (w.contains("1")) {
						workDays += "周一、";
					}
					if (w.contains("2")) {
						workDays += "周二、";
					}
					if (w.contains("3")) {
						workDays += "周三、";
					}
					if (w.contains("4")) {
						workDays += "周四、";
					}
					if (w.contains("5")) {
						workDays += "周五、";
					}
					if (w.contains("6")) {
						workDays += "周六、";
					}
					if (w.contains("7")) {
						workDays += "周日、";
					}
					// The substring drops the last separator; no digits at all gives the not-set
					// text.
					if (workDays.length() > 0) {
						workDays = workDays.substring(0, workDays.length() - 1);
					} else {
						workDays = "未设置工作日";
					}
					workTimeText = "工作日：" + workDays + "\n\n";
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while reading work days returns an empty text, without the time
					// slots.
					return workTimeText;
				}
			}
			// 获取工作时段
			String workTimes1 = "";
			try {
				if (workTime.amInCheck.equals("y")) {
					workTimes1 += "上午签到时间：" + workTime.amInTime + "\n";
				}
				if (workTime.amOutCheck.equals("y")) {
					workTimes1 += "上午签退时间：" + workTime.amOutTime + "\n";
				}
				if (workTime.pmInCheck.equals("y")) {
					workTimes1 += "下午签到时间：" + workTime.pmInTime + "\n";
				}
				if (workTime.pmOutCheck.equals("y")) {
					workTimes1 += "下午签退时间：" + workTime.pmOutTime + "\n";
				}
				if (workTime.ntInCheck.equals("y")) {
					workTimes1 += "晚上签到时间：" + workTime.ntInTime + "\n";
				}
				if (workTime.ntOutCheck.equals("y")) {
					workTimes1 += "晚上签退时间：" + workTime.ntOutTime + "\n";
				}
				// Slot lines are built in the same am, pm, night order as isInWorkTime, and the
				// final newline is trimmed; no enabled slot gives the not-set text.
				if (workTimes1.length() > 0) {
					workTimes1 = workTimes1.substring(0, workTimes1.length() - 1);
				} else {
					workTimes1 = "未设置工作时间";
				}
				workTimeText += workTimes1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workTimeText;
	}
}
