/*
 * Exercises the clock-in screen Kq_dk under Robolectric against the server that OaServerRule
 * starts for each test, with Geocoder shadowed so that any coordinate resolves to ADDR. open()
 * enables the network provider and gives it a fix at 39.98/116.31, logs in through MainTest.login,
 * and only then builds the screen. click() taps a photo slot and, when the camera is asked for,
 * writes a real JPEG where the screen expects it and returns RESULT_OK. clock() taps a button and
 * polls the main looper until the alert shows the expected text. The tests cover a full clock-in
 * and clock-out stored on the server, a run with no login or location, and the photo slots up to
 * their limit of ten.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.weldania.aaafreeoa.message.Kqjl_info;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KqDkTest.AddressGeocoder.class)
public class KqDkTest {
	/**
	 * The single address the shadow geocoder returns; the screen's location text and the stored
	 * locName are both compared against it.
	 */
	static final String ADDR = "北京市海淀区中关村大街1号";
	/**
	 * A new server with fresh data for each test; the tests read stored clock records back through
	 * rule.server.
	 */
	@Rule public OaServerRule rule = new OaServerRule();

	/** The platform's geocoder service: one address for any place. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, ADDR);
			return Collections.singletonList(a);
		}
	}

	/** A logged-in user's clock screen, with a network fix known to the platform. */
	static Kq_dk open() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The provider is enabled and given a last known fix before the activity is built, so the
		// fix already exists when Kq_dk is created.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Logging in first matters: without it the greeting is only "你好，" and the server refuses
		// the clock-in, as withoutLoginOrLocation shows.
		MainTest.login();
		Kq_dk kq = Robolectric.buildActivity(Kq_dk.class).setup().get();
		// Runs work already posted to the main thread so the views hold their final text before
		// the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
		return kq;
	}

	/** Clicks a slot: the empty one starts the camera (the test writes its picture), a photo opens ImageActivity. */
	static IntentForResult click(Kq_dk kq, int slot) throws Exception {
		((LinearLayout) kq.findViewById(R.id.imgcontainer)).getChildAt(slot).performClick();
		// getNextStartedActivityForResult consumes the intent, so each click sees only the
		// activity its own tap started.
		IntentForResult started = shadowOf(kq).getNextStartedActivityForResult();
		// An empty slot starts ACTION_IMAGE_CAPTURE; a slot holding a photo starts a preview
		// instead, and the caller then delivers that result itself.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
			// The screen chooses the output file and passes it in EXTRA_OUTPUT; no camera app
			// runs, so the test writes an 80x60 JPEG to that path.
			Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
				Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}
			// The result data is null, so the screen has to find the picture at the EXTRA_OUTPUT
			// path rather than in the returned intent.
			shadowOf(kq).receiveResult(started.intent, Activity.RESULT_OK, null);
		}
		return started;
	}

	static String dialogText() {
		// Returns "" when the latest dialog has no tv_alert (a loading dialog, for example), so
		// clock's comparison just fails and polling goes on.
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert);
		return message == null ? "" : message.getText().toString();
	}

	static void clock(Kq_dk kq, int button, String done) throws Exception {
		kq.findViewById(button).performClick();
		// The null check comes first because getLatestDialog is null until some dialog has been
		// shown; the text must match exactly.
		OaServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& dialogText().equals(done));
	}

	@Test
	public void clockInAndOutWithLocationRemarkAndPhoto() throws Exception {
		Kq_dk kq = open();
		assertEquals("你好，张三", ((TextView) kq.findViewById(R.id.tv_hello)).getText().toString());
		Calendar now = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// the string: a Wednesday gives 4 - 1 = 3, which is '三'.
		String today = new SimpleDateFormat("yyyy年MM月dd日 星期").format(now.getTime()) + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1);
		assertEquals(today, ((TextView) kq.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(ADDR, ((TextView) kq.findViewById(R.id.tv_loc)).getText().toString());

		kq.findViewById(R.id.btn_map).performClick();
		// The map screen is built from the intent Kq_dk started, so what it shows comes only from
		// the extras Kq_dk put there.
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(kq).getNextStartedActivity()).setup().get();
		// The address, then a newline, then the latitude line, which proves both the fix and the
		// geocoded address travelled in the intent.
		assertTrue(map.textView.getText().toString().startsWith(ADDR + "\n纬度 latitude: 39.98"));

		click(kq, 0);
		// One photo plus the new empty slot that follows it.
		assertEquals(2, ((LinearLayout) kq.findViewById(R.id.imgcontainer)).getChildCount());
		((EditText) kq.findViewById(R.id.et_remark)).setText("拜访客户");
		clock(kq, R.id.btn_qd, "签到成功");
		clock(kq, R.id.btn_qt, "签退成功");
		// Only one user has clocked in, so the first list in clockRecords holds both records, in
		// the order they were made.
		List<Kqjl_info> stored = rule.server.getData().clockRecords.values().iterator().next();
		assertEquals(2, stored.size());
		assertEquals("签到", stored.get(0).type);
		assertEquals("签退", stored.get(1).type);
		assertEquals(ADDR, stored.get(0).locName);
		// The stored coordinate is longitude first, then latitude.
		assertEquals("116.31,39.98", stored.get(0).coord);
		assertEquals("拜访客户", stored.get(0).remark);
		// The photo was uploaded, and the record keeps its URL on the local server rather than a
		// device path.
		assertTrue(stored.get(0).photosPath.startsWith("http://127.0.0.1"));

		// The right button of the success alert closes the clock screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_right).performClick();
		assertTrue(kq.isFinishing());
	}

	@Test
	public void withoutLoginOrLocation() throws Exception {
		// Built without open(): no login and no location fix.
		Kq_dk kq = Robolectric.buildActivity(Kq_dk.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你好，", ((TextView) kq.findViewById(R.id.tv_hello)).getText().toString());
		kq.findViewById(R.id.btn_map).performClick();
		// With no location the map is never started; the screen shows a toast instead.
		assertEquals(null, shadowOf(kq).getNextStartedActivity());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals("无位置信息", toast.getText().toString());
		// The request still reaches the server, which answers with an error, and nothing is
		// stored.
		clock(kq, R.id.btn_qd, "签到账号不存在");
		assertTrue(rule.server.getData().clockRecords.isEmpty());
		// relocating indoors with no fix: the loading dialog closes at the timeout
		kq.findViewById(R.id.btn_reloc).performClick();
		// Relocating first offers a choice of method; picking the base-station option shows a
		// loading dialog.
		AAAOfficeTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "室内定位（基站）");
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AAAOfficeTest.idle(55);
		assertFalse(loading.isShowing());
	}

	@Test
	public void photosPreviewDeleteAndSlots() throws Exception {
		// The photo slots need neither a login nor a location fix.
		Kq_dk kq = Robolectric.buildActivity(Kq_dk.class).setup().get();
		LinearLayout slots = kq.findViewById(R.id.imgcontainer);
		click(kq, 0);
		click(kq, 1);
		// preview the first photo and delete it through ImageActivity
		IntentForResult preview = click(kq, 0);
		assertEquals(ImageActivity.class.getName(), preview.intent.getComponent().getClassName());
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, preview.intent).setup().get();
		image.btn_delete.performClick();
		// Hands ImageActivity's result code and intent back to Kq_dk, as the platform would when
		// ImageActivity finishes.
		shadowOf(kq).receiveResult(preview.intent, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
		assertEquals(2, slots.getChildCount());
		assertEquals(1, kq.imgpaths.size());
		// The first capture was deleted, so only the second capture's file, img2.jpg, remains.
		assertTrue(kq.imgpaths.get(0).endsWith("img2.jpg"));
		// a new photo must not overwrite the one kept
		click(kq, 1);
		// Two distinct paths: the new capture got a file of its own instead of reusing img2.jpg.
		assertEquals(2, new java.util.HashSet<>(kq.imgpaths).size());
		// ten photos at most: the tenth fills the last slot and no empty one follows
		for (int i = 2; i < 10; i++) click(kq, i);
		assertEquals(10, slots.getChildCount());
		assertEquals(10, kq.imgpaths.size());
	}
}
