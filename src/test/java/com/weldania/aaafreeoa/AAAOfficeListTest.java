/*
 * Robolectric tests of the record list screen, AAAOffice_List. The first test submits a real visit
 * to the rule's server and then queries it through the screen's date range. The second builds the
 * list directly and feeds its adapter hand-made records to check how rows are drawn. The shared
 * helpers (fillVisit, submit, list, text) come from AAAOfficeTest.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.AAAOfficeTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.weldania.aaafreeoa.entity.TemplateKeyValue;
import com.weldania.aaafreeoa.message.AaaTemplate;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AAAOfficeListTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	@Test
	public void job8_todaysRecordShownAndEmptyRangeShowsNotice() throws Exception {
		AAAOffice form = fillVisit();
		assertEquals("上传成功", submit(form));
		// list() presses query and waits until exactly one row is loaded, so getChildAt(0) is the
		// record just sent.
		AAAOffice_List list = list(form, 1);
		View row = ((ListView) list.findViewById(R.id.lv_data)).getChildAt(0);
		// The address line starts with the upload date, which is today because the record was sent
		// moments ago.
		assertTrue(text(row.findViewById(R.id.address)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("上传人：张三", text(row.findViewById(R.id.name)));
		assertEquals("客户名称：甲公司", text(row.findViewById(R.id.tv1)));
		assertEquals("拜访方式：上门", text(row.findViewById(R.id.tv2)));
		assertEquals(View.GONE, list.findViewById(R.id.tv_alert).getVisibility());

		// Moving the end date to yesterday makes the range exclude today's record, so the next
		// query should come back empty.
		list.findViewById(R.id.btn_end_date).performClick();
		AlertDialog picker = (AlertDialog) dialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.datetimepicker_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the main-looper tasks already queued, so the picker's chosen date is
		// applied before query is pressed.
		idle(0);
		list.findViewById(R.id.btn_query).performClick();
		// The query runs asynchronously, so the test polls until the empty-result notice becomes
		// visible.
		OaServerRule.waitFor(() -> list.findViewById(R.id.tv_alert).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_data)).getCount());
	}

	/**
	 * Builds one list record from alternating key and value arguments; an odd count throws at
	 * fieldValues[i + 1]. Keys ending in 位置 get type 位置 and all others 文本, and a repeated key
	 * keeps its last value. For example, record("拜访位置", "") gives one entry of type 位置 with an
	 * empty value.
	 */
	static Map<String, TemplateKeyValue> record(String... fieldValues) {
		Map<String, TemplateKeyValue> r = new HashMap<>();
		for (int i = 0; i < fieldValues.length; i += 2) {
			TemplateKeyValue kv = new TemplateKeyValue();
			kv.key = fieldValues[i];
			kv.value = fieldValues[i + 1];
			kv.type = kv.key.endsWith("位置") ? "位置" : "文本";
			r.put(kv.key, kv);
		}
		return r;
	}

	@Test
	public void rowsOfRecordsWithAnEmptyLocationOrAMissingField() {
		AaaTemplate t = new AaaTemplate();
		t.name = "签到";
		// The template's JSON has two fields, a text 客户名称 and a location 拜访位置. Its single-quoted
		// inner objects are escaped for the Java string.
		t.templateGson = "{arraytemplate:['{name:\\'客户名称\\',type:\\'文本\\'}','{name:\\'拜访位置\\',type:\\'位置\\'}']}";
		AAAOffice_List list = Robolectric.buildActivity(AAAOffice_List.class,
				new Intent().putExtra("AaaTemplate", t).putExtra("color", "#3F51B5")).setup().get();
		// The second record carries only the location key, with no name, addtime or realname
		// entries.
		list.adapter.resetData(new ArrayList<>(List.of(record("客户名称", "甲公司", "拜访位置", "", "addtime", "2024-01-02", "realname", "张三"),
				record("拜访位置", "{Addr:'海淀'}"))));
		ListView lv = list.findViewById(R.id.lv_data);
		View row = list.adapter.getView(0, null, lv);
		// An empty location value is drawn as the no-description placeholder rather than as an
		// empty string.
		assertEquals("拜访位置：无位置描述", text(row.findViewById(R.id.tv2)));
		// the first row's view, recycled for a record without a name, date or uploader
		row = list.adapter.getView(1, row, lv);
		// All three texts are joined so that one assertion proves none of the first row's values
		// survived the reuse.
		assertEquals("", text(row.findViewById(R.id.tv1)) + text(row.findViewById(R.id.address)) + text(row.findViewById(R.id.name)));
		assertEquals("拜访位置：海淀", text(row.findViewById(R.id.tv2)));
	}
}
