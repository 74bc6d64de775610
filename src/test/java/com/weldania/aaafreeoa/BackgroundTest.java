/*
 * Robolectric tests of the background parts: the boot and time-tick receivers, AAABgService's sync
 * and track upload, and the shutdown traffic record. logIn writes the login state straight into
 * AAComShare's temp store, and at() moves the clock by changing the default time zone. Track
 * points are counted in DBGps's table_gps and read back from the server's tracks under "8001/001".
 * The service runs on worker threads, so tests poll the "LOC_ALL_IDS" value or server data until a
 * run has finished.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.db.DBGps;
import com.weldania.aaafreeoa.db.DBSynchro;
import com.weldania.aaafreeoa.db.DataSupport;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.Message_1001;
import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.webservice.DesUtil;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	@Rule public OaServerRule rule = new OaServerRule();
	Application app = RuntimeEnvironment.getApplication();

	/** Stores what Login.saveLoginInfo stores, from the server's own 1001 reply. */
	static void logIn(Context c) throws Exception {
		Message_1001 m = new Message_1001();
		m.userNum = "13800000001";
		m.password = "123456";
		// Sends a 1001 login message through MessageHelper to the rule's server and parses the
		// reply content as Message_1002.
		MessageResponse r = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(c, m));
		Message_1002 u = new Gson().fromJson(r.MsgContent, Message_1002.class);
		// The whole reply is stored hex-encoded by DesUtil.toHexByte, and the user, work and
		// company numbers are stored in plain text.
		AAComShare.setStrToTemp(c, "msg1002", DesUtil.toHexByte(r.MsgContent));
		AAComShare.setStrToTemp(c, "Login_UserName", u.userNum);
		AAComShare.setStrToTemp(c, "Work_Num", u.workNum);
		AAComShare.setStrToTemp(c, "Com_Num", u.comNum);
	}

	/** The test's clock: a default time zone in which it is now about h:m. */
	static void at(int h, int m) {
		// off is (target time of day − now) mod one day, because now's whole days drop out of the
		// modulo. An offset of 12 hours or more is made negative to stay within a valid zone. For
		// example, at 20:00 UTC with a 10:00 target, (10 − 20)h mod 24h = 14h, which becomes −10h,
		// and 20:00 − 10h = 10:00.
		long day = 86400000L, off = Math.floorMod((h * 60 + m) * 60000L - System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (off >= day / 2 ? off - day : off), "test"));
	}

	static AAABgService service() {
		return Robolectric.buildService(AAABgService.class).create().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void resetClock() {
		// Restores the real default zone so the shifted clock does not leak into other tests.
		TimeZone.setDefault(null);
	}

	List<String> trackLats() {
		// Returns an empty list when the server holds no track for that user.
		return rule.server.getData().tracks.getOrDefault("8001/001", List.of()).stream().map(p -> p.Latitude)
				.collect(Collectors.toList());
	}

	long gpsRows() {
		SQLiteDatabase db = new DBGps(app).getReadableDatabase();
		// The database is closed even if the count throws.
		try {
			return DatabaseUtils.queryNumEntries(db, "table_gps");
		} finally {
			db.close();
		}
	}

	@Test
	public void bootTickStartsServiceThatSyncsRecordsAndUploadsTheTrack() throws Exception {
		logIn(app);
		// Work days 1 to 7 make 10:00 fall in work time on any weekday.
		rule.server.getData().companies.get(0).workTimes.get(0).workDays = "1234567";
		at(10, 0);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.5);
		fix.setLongitude(116.25);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// The boot broadcast registers the tick receiver, and the tick then starts the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AAABgService.class.getName(), start.getComponent().getClassName());

		// 1st start: sync (no shift stored yet, so no track point); its upload finds no rows
		Robolectric.buildService(AAABgService.class, start).create().startCommand(0, 1);
		// "LOC_ALL_IDS" becoming "[]" marks the end of a run's upload step.
		OaServerRule.waitFor(() -> AAComShare.getStrFrTemp(app, "LOC_ALL_IDS").equals("[]"));
		DBSynchro syn = new DBSynchro(app);
		assertTrue(syn.getGsonData(DBSynchro.template_SYN).contains("t_visit"));
		assertTrue(syn.getGsonData(DBSynchro.config_Infos_SYN).contains("轨迹上传间隔"));
		assertTrue(syn.getGsonData(DBSynchro.workTime_SYN).contains("08:30"));
		assertTrue(syn.getGsonData(DBSynchro.hxUserInfos_SYN).contains("李四"));
		assertTrue(syn.getGsonData(DBSynchro.userInfo_SYN).contains("13800000001"));
		assertEquals(0, gpsRows());

		// 2nd start: a track point in work time, filled by the location; the newest row is not sent yet
		AAComShare.setStrToTemp(app, "LOC_ALL_IDS", "");
		Robolectric.buildService(AAABgService.class, start).create().startCommand(0, 2);
		OaServerRule.waitFor(() -> AAComShare.getStrFrTemp(app, "LOC_ALL_IDS").equals("[]"));
		assertEquals(1, gpsRows());
		assertTrue(trackLats().isEmpty());

		// 3rd start: the next point is recorded and the earlier one is uploaded (3003) and deleted
		Robolectric.buildService(AAABgService.class, start).create().startCommand(0, 3);
		// Both the uploaded point and the one remaining row must be seen before the assertions.
		OaServerRule.waitFor(() -> trackLats().size() == 1 && gpsRows() == 1);
		GpsData sent = rule.server.getData().tracks.get("8001/001").get(0);
		assertEquals("39.5", sent.Latitude);
		assertEquals("116.25", sent.Longitude);
	}

	@Test
	public void mainAfterLoginRegistersOneTickWhoseServiceSyncsTheTemplates() throws Exception {
		// Main opened after login registers the tick receiver itself, with no boot broadcast.
		Robolectric.buildActivity(Main.class, MainTest.login()).setup(); // no boot broadcast
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AAABgService.class.getName(), start.getComponent().getClassName());
		// Only one service start came from the tick.
		assertNull(shadowOf(app).getNextStartedService());
		Robolectric.buildService(AAABgService.class, start).create().startCommand(0, 1);
		OaServerRule.waitFor(() -> AAComShare.getStrFrTemp(app, "LOC_ALL_IDS").equals("[]"));
		GridView grid = Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.gv_main);
		// After the sync, the grid holds 7 items, with the 客户拜访 template at position 5.
		assertEquals("客户拜访", ((Map<?, ?>) grid.getItemAtPosition(5)).get("itemText"));
		assertEquals(7, grid.getCount());

		// A boot broadcast after login must not register a second tick receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // a later boot: still one receiver
		idle();
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction(Intent.ACTION_TIME_TICK)).count());
	}

	@Test
	public void nothingStartsBeforeLogin() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(w -> w.intentFilter.hasAction(Intent.ACTION_TIME_TICK)));
		// Without a stored login, a tick delivered straight to the receiver starts no service.
		new AAABgReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void shutdownRecordsTrafficCounters() {
		// Total traffic is received plus sent: 3000 + 1000 = 4000, stored under "zll". Mobile
		// received bytes, 200, go under "g3ll".
		ShadowTrafficStats.setTotalRxBytes(3000);
		ShadowTrafficStats.setTotalTxBytes(1000);
		ShadowTrafficStats.setMobileRxBytes(200);
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		idle();
		assertEquals(4000, new DataSupport(app).selectNow("zll"));
		assertEquals(200, new DataSupport(app).selectNow("g3ll"));
	}

	@Test
	public void syncStoresOnlyPartsWhoseMd5Changed() throws Exception {
		logIn(app);
		AAABgService service = service();
		// synchro is called directly on the service and is expected to have finished when it
		// returns.
		service.synchro();
		DBSynchro syn = new DBSynchro(app);
		String templates = syn.getGsonData(DBSynchro.template_SYN), md5 = syn.getMd5(DBSynchro.template_SYN);
		assertFalse(md5.isEmpty());

		// Only the work time changes on the server, so the template part keeps its data and md5
		// while the work-time part is updated.
		rule.server.getData().companies.get(0).workTimes.get(0).amInTime = "09:05";
		service.synchro();
		assertEquals(templates, syn.getGsonData(DBSynchro.template_SYN));
		assertEquals(md5, syn.getMd5(DBSynchro.template_SYN));
		assertTrue(syn.getGsonData(DBSynchro.workTime_SYN).contains("09:05"));
	}

	@Test
	public void uploadSendsTheUsersRowsButTheLastAndDeletesThemOnlyOnSuccess() throws Exception {
		logIn(app);
		DBGps gps = new DBGps(app);
		for (String lat : new String[] { "1", "2", "3", "4" }) {
			// Rows 1, 3 and 4 are saved under work number 001 and row 2 under 999.
			AAComShare.setStrToTemp(app, "Work_Num", lat.equals("2") ? "999" : "001"); // row 2: another user's
			GpsData d = new GpsData();
			d.Latitude = lat;
			gps.addGpsData(d);
		}
		AAABgService service = service();
		// The server refuses work number 999, and a failed upload deletes nothing, so all 4 rows
		// remain.
		AAComShare.setStrToTemp(app, "Work_Num", "999"); // the server refuses an unknown work number
		service.uploadTrack();
		assertEquals(4, gpsRows());

		AAComShare.setStrToTemp(app, "Work_Num", "001");
		// For user 001, rows 1 and 3 are sent and deleted. Row 4 is kept because it is the newest,
		// and row 2 belongs to another user, which leaves 2 rows.
		service.uploadTrack();
		assertEquals(List.of("1", "3"), trackLats());
		assertEquals(2, gpsRows());
	}
}
