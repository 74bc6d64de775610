/*
 * Shared drivers for the form tests, plus two tests of the AAAOffice entry form. openForm logs in
 * through Login, runs AAABgService once so the templates are synced into DBSynchro, and clicks the
 * named item on Main's grid. The chain fillVisit → submit → list → open follows the app's path:
 * fill the form, send it, open the list, then open the first row for update. Views are located by
 * a depth-first search under line_root. Dialogs, toasts and the clock are read or driven through
 * Robolectric shadows, so helpers see only the latest dialog or toast.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.weldania.aaafreeoa.db.DBSynchro;
import com.weldania.aaafreeoa.entity.TemplateKeyValue;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AAAOfficeTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	/** Logs in through Login, runs the background sync, and opens the template's item on Main. */
	static AAAOffice openForm(String name) throws Exception {
		// These are the same credentials BackgroundTest.logIn sends, so they match a user known to
		// the rule's server.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pw)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes asynchronously after the server replies, so the test polls until the
		// activity is finishing.
		OaServerRule.waitFor(login::isFinishing);
		// One service start runs the sync; without it Main would have no templates to show.
		Robolectric.buildService(AAABgService.class).create().startCommand(0, 1);
		// The template data reads as "" until the sync has stored it, so a non-empty value means
		// the sync is done.
		OaServerRule.waitFor(() -> !new DBSynchro(login).getGsonData(DBSynchro.template_SYN).equals(""));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_main);
		for (int i = 0; i < grid.getCount(); i++) {
			// Grid items are maps whose "itemText" holds the label. The click makes Main start
			// AAAOffice, and that intent is replayed to build the form.
			if (name.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("itemText"))) {
				grid.performItemClick(null, i, i);
			}
		}
		return Robolectric.buildActivity(AAAOffice.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The visit form with its location found (at the lookup's timeout), a customer name and one photo. */
	static AAAOffice fillVisit() throws Exception {
		AAAOffice form = openForm("客户拜访");
		// Simulates a network fix at 39.9, 116.3, which job7 later finds in the stored 拜访位置 value.
		Location loc = new Location("network");
		loc.setLatitude(39.9);
		loc.setLongitude(116.3);
		shadowOf(form.getSystemService(LocationManager.class)).simulateLocation(loc);
		// Advancing the clock 55 seconds lets the form's delayed location lookup run to its end.
		idle(55);
		// Field 0 is the customer name and field 5 is the photo field.
		field(form, 0, EditText.class).setText("甲公司");
		takePhoto(form, 5);
		return form;
	}

	static String submit(Activity form) throws Exception {
		form.findViewById(R.id.btn_title_submit).performClick();
		// The result alert is shown once the server replies, for example "上传成功", and its text is
		// returned.
		OaServerRule.waitFor(() -> dialog().findViewById(R.id.tv_alert) != null);
		return text(dialog().findViewById(R.id.tv_alert));
	}

	static AAAOffice_List list(Activity from, int rows) throws Exception {
		// The title query button starts the list screen, which is built from that intent. Its own
		// query button then loads the records.
		from.findViewById(R.id.btn_title_query).performClick();
		AAAOffice_List list = Robolectric.buildActivity(AAAOffice_List.class, shadowOf(from).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.btn_query).performClick();
		ListView lv = list.findViewById(R.id.lv_data);
		// The wait needs both the expected row count and the loading dialog dismissed.
		// populateItems then lays out the row views, so that getChildAt works.
		OaServerRule.waitFor(() -> lv.getCount() == rows && !dialog().isShowing());
		shadowOf(lv).populateItems();
		return list;
	}

	static AAAOffice_Update open(AAAOffice_List list) {
		ListView lv = list.findViewById(R.id.lv_data);
		// Clicks the first row, which starts AAAOffice_Update for that record.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(AAAOffice_Update.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** A visit stored on the server, the file of this field breaking off mid-download, opened for update. */
	static AAAOffice_Update storedVisitCutOffIn(OaServerRule rule, String name) throws Exception {
		AAAOffice form = openForm("客户拜访");
		field(form, 0, EditText.class).setText("甲公司");
		takePhoto(form, 5);
		submit(form);
		// Replaces the stored value of the named field in the first record with a URL whose
		// download breaks off, before the list is opened.
		rule.server.getData().formRecords.get(0).values.get(name).value = OaServerRule.cutOffUrl();
		return open(list(form, 1));
	}

	/**
	 * Pre-order depth-first search that tests the root first and then each child in order. The
	 * loop stops at the first match, and the result is null when nothing matches.
	 */
	static View find(View v, Predicate<View> p) {
		View found = p.test(v) ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), p);
		}
		return found;
	}

	static <T extends View> T field(Activity form, int index, Class<T> type) {
		// Looks in the index-th row of line_root and returns the first view of the requested type
		// inside it.
		return type.cast(find(((ViewGroup) form.findViewById(R.id.line_root)).getChildAt(index), type::isInstance));
	}

	static TextView byText(View root, String text) {
		// Needs an exact text match and returns null when no TextView carries that text.
		return (TextView) find(root, v -> v instanceof TextView && text.equals(text(v)));
	}

	static void click(View root, String text) {
		byText(root, text).performClick();
	}

	static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String toast() {
		return text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text));
	}

	static void idle(int seconds) {
		// Moves the main looper's clock forward and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Taps the photo field's add slot, picks 拍照 when asked, and plays the camera: a JPEG where asked. */
	static void takePhoto(Activity form, int index) throws Exception {
		takePhoto(form, index, 40);
	}

	/** As above, the camera's picture width pixels wide. */
	static void takePhoto(Activity form, int index, int width) throws Exception {
		// The last child of the slot row is the add slot.
		ViewGroup slots = field(form, index, ViewGroup.class).findViewById(R.id.column_value);
		// The source chooser dialog does not always appear, so a new latest dialog is the sign
		// that 拍照 must be picked.
		Dialog before = dialog();
		slots.getChildAt(slots.getChildCount() - 1).performClick();
		if (dialog() != before) {
			click(dialog().getWindow().getDecorView(), "拍照");
		}
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a real JPEG at the path the form put in EXTRA_OUTPUT, as a camera would.
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), width);
		// The result carries no data; the form reads the picture from the file it named.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static String jpeg(String path, int width) throws Exception {
		try (FileOutputStream f = new FileOutputStream(path)) {
			// The test image is width × 30 pixels. AAPhotoTest varies the width so that each
			// upload can be told apart.
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		return path;
	}

	@Test
	public void job7_everyWidgetBuiltAndRecordStored() throws Exception {
		AAAOffice form = fillVisit();
		assertEquals("客户拜访", text(form.findViewById(R.id.tv_title)));
		// Each id stands for one widget kind built from the template, and each must exist
		// somewhere under line_root.
		for (int id : new int[] { R.id.et_value, R.id.btn_value, R.id.AAComponent_Spinner_spinner, R.id.rg_value,
				R.id.cb_value, R.id.column_value, R.id.tv_loc, R.id.AAComponent_Record_Record }) {
			assertNotNull(form.findViewById(R.id.line_root).findViewById(id));
		}
		// Ticks the 考勤系统 checkbox of 关注产品.
		click(form.findViewById(R.id.line_root), "考勤系统");
		assertEquals("上传成功", submit(form));
		Map<String, TemplateKeyValue> r = rule.server.getData().formRecords.get(0).values;
		// 上门 and 强烈 are stored although the test never touches the spinner or the radio group.
		assertEquals("甲公司 上门 强烈 考勤系统", r.get("客户名称").value + " " + r.get("拜访方式").value + " "
				+ r.get("客户意向").value + " " + r.get("关注产品").value);
		assertTrue(r.get("拜访位置").value.contains("\"Latitude\":\"39.9\""));
		// Photos are stored as URLs served by the local test server.
		assertTrue(r.get("现场照片").value.startsWith("http://127.0.0.1:"));
		click(dialog().getWindow().getDecorView(), "确定");
		assertTrue(form.isFinishing());
	}

	@Test
	public void submitChecksTextThenPhotoCountThenVoiceThenShowsServerError() throws Exception {
		// Field 7 is the voice field 语音备注, made required here so that the third check fires.
		rule.server.getData().companies.get(0).templates.get(0).fields.get(7).required = "true";
		AAAOffice form = openForm("客户拜访");
		// Each press stops at the first failed check, and the checks run in this order: text
		// first, then photo count, then the recording.
		form.findViewById(R.id.btn_title_submit).performClick();
		assertEquals("'客户名称'不能为空", toast());
		field(form, 0, EditText.class).setText("甲公司");
		form.findViewById(R.id.btn_title_submit).performClick();
		assertEquals("'现场照片'必须1~3张", toast());
		takePhoto(form, 5);
		form.findViewById(R.id.btn_title_submit).performClick();
		assertEquals("'语音备注'必须录音", toast());
		// Starting a recording and pressing stop in its dialog satisfies the voice check.
		form.findViewById(R.id.AAComponent_Record_Record).performClick();
		dialog().findViewById(R.id.btn_stop).performClick();
		// With the template gone the server refuses the insert. Nothing is stored and the form
		// stays open.
		rule.server.getData().companies.get(0).templates.remove(0);
		assertEquals("添加表't_visit'不存在", submit(form));
		assertTrue(rule.server.getData().formRecords.isEmpty() && !form.isFinishing());
	}
}
