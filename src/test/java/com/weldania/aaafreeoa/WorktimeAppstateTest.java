/*
 * Tests the work-time screen Worktime_Appstate and its static isTrackingEnabled check. The shift
 * and user data are changed on the server, and then loaded into the app with BackgroundTest's
 * logIn and synchro; the clock time comes from BackgroundTest.at. Tracking holds only when
 * location is enabled for the user, today is a work day, and the time falls inside a work period.
 * resetClock restores the JVM's default TimeZone so a change made in one test does not leak into
 * the next.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.BackgroundTest.at;
import static com.weldania.aaafreeoa.BackgroundTest.logIn;
import static org.junit.Assert.*;

import android.app.Application;
import android.widget.TextView;

import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.message.WorkTime;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.util.AADate;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorktimeAppstateTest {
	@Rule public OaServerRule rule = new OaServerRule();
	Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetClock() {
		// setDefault(null) reverts TimeZone to the system default.
		TimeZone.setDefault(null);
	}

	String shown(int id) {
		Worktime_Appstate screen = Robolectric.buildActivity(Worktime_Appstate.class).setup().get();
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSyncedShiftAndThatTheTrackIsRecordedNow() throws Exception {
		// All seven weekday digits, so the test passes whatever day it runs on.
		rule.server.getData().companies.get(0).workTimes.get(0).workDays = "1234567";
		logIn(app);
		BackgroundTest.service().synchro();
		at(10, 0);
		// Work days first, then the four sign-in and sign-out times of the synced shift.
		assertEquals("工作日：周一、周二、周三、周四、周五、周六、周日\n\n上午签到时间：08:30\n上午签退时间：12:00\n"
				+ "下午签到时间：13:30\n下午签退时间：18:00", shown(R.id.tv_worktime));
		assertEquals("(轨迹开启时，只在工作时间内定位)\n\n轨迹开启状态：记录轨迹中...", shown(R.id.tv_appstate));
	}

	@Test
	public void trackingNeedsLocationOnAWorkDayInsideAWorkPeriod() throws Exception {
		WorkTime shift = rule.server.getData().companies.get(0).workTimes.get(0);
		Message_1002 user = rule.server.getData().companies.get(0).users.get(0);
		shift.workDays = "1234567";
		logIn(app);
		BackgroundTest.service().synchro();
		at(12, 45); // between the morning sign-out and the afternoon sign-in
		assertFalse(Worktime_Appstate.isTrackingEnabled(app));
		at(14, 0);
		// 14:00 lies inside the afternoon period.
		assertTrue(Worktime_Appstate.isTrackingEnabled(app));
		// With this setting the status reads 隐身中 instead of the recording message.
		AAComShare.setStrToTemp(app, "SHARE_LOGIN_GET_LOC", "1");
		assertTrue(shown(R.id.tv_appstate).endsWith("隐身中..."));

		// Changed on the server, so logIn must run again for the app to see it.
		user.isUseloc = "停用";
		logIn(app);
		assertFalse(Worktime_Appstate.isTrackingEnabled(app));
		assertTrue(shown(R.id.tv_appstate).endsWith("轨迹记录已停止"));

		user.isUseloc = "启用";
		logIn(app);
		assertTrue(Worktime_Appstate.isTrackingEnabled(app));
		// getWeekNum gives today's digit; removing it and syncing makes today a non-work day,
		// which disables tracking even at 14:00.
		shift.workDays = "1234567".replace(AADate.getWeekNum(AADate.getDate()), "");
		BackgroundTest.service().synchro();
		assertFalse(Worktime_Appstate.isTrackingEnabled(app));
	}
}
