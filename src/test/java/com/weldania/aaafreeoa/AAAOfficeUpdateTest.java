/*
 * Tests of AAAOffice_Update, opened from the list's first row after a real submit. The tests check
 * that stored values come back into each widget type, that an edit is sent again, that a template
 * without update shows its record read-only, and how a record with no location is shown.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.AAAOfficeTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AAAOfficeUpdateTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	@Test
	public void job9_rowOpensPrefilledAndChangeIsResubmitted() throws Exception {
		AAAOffice form = fillVisit();
		// Spinner index 1 is 电话, which the update screen must show as the selected item.
		field(form, 2, Spinner.class).setSelection(1);
		// Picking 一般 must clear the default 强烈, and both checkboxes must come back ticked.
		click(form.findViewById(R.id.line_root), "一般");
		click(form.findViewById(R.id.line_root), "办公系统");
		click(form.findViewById(R.id.line_root), "定位系统");
		submit(form);
		AAAOffice_Update up = open(list(form, 1));
		View root = up.findViewById(R.id.line_root);
		assertEquals("电话", field(up, 2, Spinner.class).getSelectedItem());
		assertTrue(((RadioButton) byText(root, "一般")).isChecked() && !((RadioButton) byText(root, "强烈")).isChecked());
		assertTrue(((CheckBox) byText(root, "办公系统")).isChecked() && ((CheckBox) byText(root, "定位系统")).isChecked());
		EditText name = field(up, 0, EditText.class);
		assertEquals("甲公司", name.getText().toString());
		// The changed name is sent again, and the list still holds one row, now carrying 乙公司.
		name.setText("乙公司");
		assertEquals("上传成功", submit(up));
		View row = ((ListView) list(up, 1).findViewById(R.id.lv_data)).getChildAt(0);
		assertEquals("客户名称：乙公司", text(row.findViewById(R.id.tv1)));
	}

	@Test
	public void recordWithoutUpdateIsReadOnly() throws Exception {
		// 费用报销's record opens read-only. Field 1 holds the amount, and fields 0, 2 and 3 are an
		// EditText, a Button and a RadioButton.
		AAAOffice form = openForm("费用报销");
		field(form, 0, EditText.class).setText("出差");
		field(form, 1, EditText.class).setText("120");
		assertEquals("上传成功", submit(form));
		AAAOffice_Update up = open(list(form, 1));
		assertEquals("120", field(up, 1, EditText.class).getText().toString());
		assertFalse(field(up, 0, EditText.class).isEnabled() || field(up, 2, Button.class).isEnabled()
				|| field(up, 3, RadioButton.class).isEnabled());
		// The submit button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, up.findViewById(R.id.btn_title_submit).getVisibility());
	}

	@Test
	public void recordSentBeforeLocationFoundOpensWithoutLocation() throws Exception {
		// No location is simulated, so the record is sent without one.
		AAAOffice form = openForm("客户拜访");
		field(form, 0, EditText.class).setText("甲公司");
		takePhoto(form, 5);
		submit(form);
		AAAOffice_Update up = open(list(form, 1));
		assertEquals("无位置描述，请查看地图", text(up.findViewById(R.id.tv_loc)));
		up.findViewById(R.id.btn_map).performClick();
		// The map button refuses with a toast when there are no coordinates.
		assertEquals("无位置信息", toast());
	}
}
