package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.AAAOfficeTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AAAOfficeListTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	@Test
	public void job8_todaysRecordShownAndEmptyRangeShowsNotice() throws Exception {
		AAAOffice form = fillVisit();
		assertEquals("上传成功", submit(form));
		AAAOffice_List list = list(form, 1);
		View row = ((ListView) list.findViewById(R.id.lv_data)).getChildAt(0);
		assertTrue(text(row.findViewById(R.id.address)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("上传人：张三", text(row.findViewById(R.id.name)));
		assertEquals("客户名称：甲公司", text(row.findViewById(R.id.tv1)));
		assertEquals("拜访方式：上门", text(row.findViewById(R.id.tv2)));
		assertEquals(View.GONE, list.findViewById(R.id.tv_alert).getVisibility());

		list.findViewById(R.id.btn_end_date).performClick();
		AlertDialog picker = (AlertDialog) dialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.datetimepicker_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		list.findViewById(R.id.btn_query).performClick();
		OaServerRule.waitFor(() -> list.findViewById(R.id.tv_alert).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_data)).getCount());
	}
}
