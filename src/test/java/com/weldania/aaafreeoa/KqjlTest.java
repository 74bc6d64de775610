/*
 * Checks the clock-record list Kqjl against the server. The test first clocks in once through
 * KqDkTest's helpers, then waits for that record to appear in the list. It then searches a date
 * range in 2000, which holds no records. pick() opens the DatePickerDialog attached to a date
 * field, sets a date and confirms it.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.weldania.aaafreeoa.message.Kqjl_info;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KqDkTest.AddressGeocoder.class)
public class KqjlTest {
	@Rule public OaServerRule rule = new OaServerRule();

	static void pick(Kqjl kqjl, int field, int year, int month, int day) {
		kqjl.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so (2000, 0, 1) is 1 January 2000, which the
		// field shows as "2000-01-01".
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date listener's update to the field land before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordsJustMadeShowAndEmptyRangeSaysNoResult() throws Exception {
		KqDkTest.clock(KqDkTest.open(), R.id.btn_qd, "签到成功");
		Kqjl kqjl = Robolectric.buildActivity(Kqjl.class).setup().get();
		ListView list = kqjl.findViewById(R.id.main_list);
		// The adapter is set and filled in the background after the screen opens, so the test
		// polls until it holds exactly the one record.
		OaServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Kqjl_info stored = rule.server.getData().clockRecords.values().iterator().next().get(0);
		TextView info = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_info_list);
		TextView loc = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_loc_list);
		// A row shows the check time, two tabs, then the record type.
		assertEquals(stored.checkTime + "\t\t签到", info.getText().toString());
		assertEquals(KqDkTest.ADDR, loc.getText().toString());

		pick(kqjl, R.id.et_start_date, 2000, 0, 1);
		pick(kqjl, R.id.et_end_date, 2000, 0, 2);
		assertEquals("2000-01-01", ((TextView) kqjl.findViewById(R.id.et_start_date)).getText().toString());
		kqjl.findViewById(R.id.btn_kqjl_search).performClick();
		OaServerRule.waitFor(() -> KqDkTest.dialogText().equals("搜索无结果"));
		// A search with no result shows an alert and leaves the earlier row in place instead of
		// clearing the list.
		assertEquals(1, list.getAdapter().getCount());
	}
}
