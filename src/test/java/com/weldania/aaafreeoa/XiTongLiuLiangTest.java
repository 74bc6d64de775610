/*
 * Tests the data-usage screen XiTongLiuLiang. AppTraffic replaces TrafficStats so each test sets
 * the app's byte counter directly, and the clock is fixed at noon before each test and reset after
 * it. The first case stores a counter through a shutdown broadcast and reads today's and this
 * month's use from the difference. The second writes rows straight into the liuliang table and
 * picks past days and months through DatePickerDialogs. All amounts are whole megabytes (n << 20
 * bytes).
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.aaafreeoa.db.DataSupport;
import com.weldania.aaafreeoa.util.AADate;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XiTongLiuLiangTest.AppTraffic.class)
public class XiTongLiuLiangTest {
	/** ShadowTrafficStats with a settable count of the app's own bytes. */
	@Implements(TrafficStats.class)
	public static class AppTraffic extends ShadowTrafficStats {
		/**
		 * Static and shared by all tests, so each test sets it before the screen reads it.
		 */
		static long bytes;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// The same count is returned for every uid.
			return bytes;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	XiTongLiuLiang screen;

	@Before
	public void noon() {
		// Noon keeps the samples away from midnight, where a day boundary could fall between them.
		BackgroundTest.at(12, 0);
	}

	@After
	public void resetClock() {
		TimeZone.setDefault(null);
	}

	String shown(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a date (yyyy-MM-dd) in the dialog the button opens. */
	void pick(int button, String date) {
		((Button) screen.findViewById(button)).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Parses yyyy-MM-dd; Calendar's months count from zero, as updateDate expects, so they
		// pass straight through.
		c.setTime(AADate.getShotDateFromStr(date));
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTodaysAndThisMonthsUsageFromTheCounters() {
		// 1 << 20 = 1048576 bytes, that is 1 MB.
		AppTraffic.bytes = 1 << 20;
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN)); // counters stored at the last shutdown
		shadowOf(Looper.getMainLooper()).idle();
		// The counter now reads 6 MB, 6 - 1 = 5 MB since the stored value, which shows as today's
		// and this month's use.
		AppTraffic.bytes = 6 << 20;
		screen = Robolectric.buildActivity(XiTongLiuLiang.class).setup().get();
		assertEquals(AADate.getDate(), shown(R.id.et_day_ks));
		assertEquals(AADate.getShotStrMon(), shown(R.id.et_mon_ks));
		assertEquals("已使用流量：5.0MB", shown(R.id.tv_day_show));
		assertEquals("已使用流量：5.0MB", shown(R.id.tv_mon_show));
	}

	@Test
	public void pastDaysAreRolledUpAndAnyDayOrMonthCanBePicked() {
		String old = AADate.getDateForward(-40), yesterday = AADate.getDateForward(-1);
		// Each row holds a time, the cumulative counter and the megabytes used; the first row lies
		// 40 days back, the other two yesterday.
		Object[][] samples = { { old + " 12:00:00", 4, 4 }, { yesterday + " 09:00:00", 8, 1 },
				{ yesterday + " 17:30:00", 10, 2 } }; // time, counter MB, used MB
		SQLiteDatabase db = new DataSupport(app).getWritableDatabase();
		for (Object[] s : samples) {
			db.execSQL("insert into liuliang(date,liuliang,liuliangused,type) values(?,?,?,'myll')",
					new Object[] { s[0], (int) s[1] << 20, (int) s[2] << 20 });
		}
		db.close();
		AppTraffic.bytes = 15 << 20;
		screen = Robolectric.buildActivity(XiTongLiuLiang.class).setup().get();
		// Today = 15 MB now - 10 MB counted at 17:30 yesterday = 5 MB.
		assertEquals("已使用流量：5.0MB", shown(R.id.tv_day_show)); // since yesterday's last count

		pick(R.id.et_day_ks, yesterday);
		assertEquals(yesterday, shown(R.id.et_day_ks));
		// Yesterday's rows add up to 1 + 2 = 3 MB.
		assertEquals("已使用流量：3.0MB", shown(R.id.tv_day_show));
		pick(R.id.et_day_ks, AADate.getDateForward(-2));
		// Two days ago has no rows, so 0.
		assertEquals("已使用流量：0.0MB", shown(R.id.tv_day_show));
		pick(R.id.et_mon_ks, old);
		assertEquals(old.substring(0, 7), shown(R.id.et_mon_ks));
		// The month field keeps only yyyy-MM, and that month's single row used 4 MB.
		assertEquals("已使用流量：4.0MB", shown(R.id.tv_mon_show));
		pick(R.id.et_day_ks, AADate.getDate());
		assertEquals("已使用流量：5.0MB", shown(R.id.tv_day_show));
	}
}
