/*
 * Robolectric tests that check the app's dialogs through the views they inflate.
 * ShowDialog.showAlert and MyAlertDialog are shown over a set-up Activity, then fetched back,
 * either through ShadowDialog.getLatestDialog or as the instance itself, and probed by view id
 * with the text and vis helpers. AADateTimePickDialog is driven by editing its pickers and
 * clicking the positive button. The main looper is then idled so that any posted work reaches the
 * target Button before its text is read. JUnit builds a fresh test object, and so a fresh
 * activity, for each test method.
 */
package com.weldania.aaafreeoa.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.util.AADateTimePickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * setup() takes the activity through create, start and resume, so dialogs can be shown over
	 * it.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The cast is unchecked, so an id that is not a TextView fails the test with
	 * ClassCastException, and a missing id fails it with NullPointerException.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int vis(Dialog d, int id) {
		return d.findViewById(id).getVisibility();
	}

	@Test
	public void showAlertHidesUnsetTitleAndButtons() {
		// Only a message is given, so the title row, the left and middle buttons with their icons,
		// and the red line must all be GONE, and the right button must carry a default caption.
		ShowDialog.showAlert(activity, "已保存");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("已保存", text(d, R.id.tv_alert));
		assertEquals("确 定", text(d, R.id.btn_alert_right));
		for (int id : new int[] { R.id.lin_title, R.id.btn_alert_left, R.id.iv_alert_left,
				R.id.btn_alert_midle, R.id.iv_alert_midle, R.id.tv_alert_red })
			assertEquals(View.GONE, vis(d, id));
		assertEquals(R.style.dialog_anim, d.getWindow().getAttributes().windowAnimations);
		// No listener was set, yet the default button is expected to dismiss the dialog.
		d.findViewById(R.id.btn_alert_right).performClick();
		assertFalse(d.isShowing());

		ShowDialog.showAlert(activity, "提示", "已保存");
		d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, vis(d, R.id.lin_title));
		assertEquals("提示", text(d, R.id.tv_alert_title));
	}

	@Test
	public void alertShowsEverythingSetAndCallsItsListeners() {
		final StringBuilder clicked = new StringBuilder();
		View.OnClickListener lis = new View.OnClickListener() {
			public void onClick(View v) { clicked.append(((Button) v).getText()); }
		};
		MyAlertDialog d = new MyAlertDialog(activity);
		d.setTitle("退出");
		// The expected text is this markup with its tags stripped, so the dialog must render the
		// message as HTML.
		d.setMessage("<html><b>确定</b>退出吗？</html>");
		d.setMessageRed("注意");
		d.setPositiveButton("是", lis);
		d.setNegativeButton("否", lis);
		d.setMidleButton("稍后", lis);
		d.show();
		assertEquals("确定退出吗？", text(d, R.id.tv_alert));
		assertEquals("注意", text(d, R.id.tv_alert_red));
		for (int id : new int[] { R.id.lin_title, R.id.btn_alert_left, R.id.iv_alert_left,
				R.id.btn_alert_midle, R.id.iv_alert_midle, R.id.tv_alert_red })
			assertEquals(View.VISIBLE, vis(d, id));
		// The clicks go right, left, middle, and the listener appends each caption. "是否稍后"
		// therefore shows that setPositiveButton fills the right button and setNegativeButton the
		// left one.
		for (int id : new int[] { R.id.btn_alert_right, R.id.btn_alert_left, R.id.btn_alert_midle })
			d.findViewById(id).performClick();
		assertEquals("是否稍后", clicked.toString());
	}

	@Test
	public void datePickerWritesDateOrDateTimeToButton() {
		Button btn = new Button(activity);
		btn.setText("2024-03-05");
		AlertDialog d = AADateTimePickDialog.getInstance().show(activity, btn, "年月日");
		DatePicker date = (DatePicker) d.findViewById(R.id.datetimepicker_date);
		assertEquals(View.GONE, d.findViewById(R.id.datetimepicker_time).getVisibility());
		// DatePicker months are zero-based, so 2 is March. This shows the dialog parsed the
		// button's 2024-03-05.
		assertEquals(2, date.getMonth());
		// Month 3 is April, hence the expected 2024-04-10.
		date.updateDate(2024, 3, 10);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-04-10", btn.getText().toString());

		btn.setText("2024-03-05 08:30");
		d = AADateTimePickDialog.getInstance().show(activity, btn, "年月日时分");
		TimePicker time = (TimePicker) d.findViewById(R.id.datetimepicker_time);
		// The hour 8 comes from the button's "08:30", so the time part is parsed too. Setting
		// 14:45 keeps the date and gives 2024-03-05 14:45.
		assertTrue(time.getVisibility() == View.VISIBLE && time.getCurrentHour() == 8);
		time.setCurrentHour(14);
		time.setCurrentMinute(45);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-03-05 14:45", btn.getText().toString());
	}
}
