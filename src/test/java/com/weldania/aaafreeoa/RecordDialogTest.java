/*
 * Tests the voice-note field of an AAAOffice form, using AAAOfficeTest's helpers to open forms,
 * advance time and read dialogs. Before each test, player() makes every MediaPlayer report a
 * two-second file and keeps the shadow of the last one made. record() and play() tap the form's
 * record and play buttons and return the dialog that opens. The cases cover pausing and resuming,
 * a recording over the template's limit, a stored recording downloaded and played, the back key,
 * and a download that breaks off.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.AAAOfficeTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The voice field: RecordDialog with the recorder stand-in, PlayDialog, a stored recording downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	/**
	 * Set by the create listener in player(); the back-key test checks its final state.
	 */
	ShadowMediaPlayer player; // the last one made

	@Before
	public void player() {
		// MediaInfo(2000, 0): 2000 ms long, with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // every file plays 2 s
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> player = shadow);
	}

	static Dialog record(AAAOffice form) {
		form.findViewById(R.id.AAComponent_Record_Record).performClick();
		return dialog();
	}

	static Dialog play(AAAOffice form) {
		form.findViewById(R.id.AAComponent_Record_Play).performClick();
		idle(0);
		return dialog();
	}

	@Test
	public void job10_recordPauseContinueThenPlay() throws Exception {
		AAAOffice form = openForm("客户拜访");
		play(form);
		// Playing before anything is recorded only shows a toast.
		assertEquals("请录音", toast());
		Dialog rec = record(form);
		idle(2);
		rec.findViewById(R.id.btn_pause).performClick();
		idle(10);
		// idle(n) gives n + 1 ticks, so idle(2) shows 00：03. The time stays at 3 while paused
		// through idle(10), and the button now reads 继续.
		assertEquals("继\t\t续 00：03", text(rec.findViewById(R.id.btn_pause)) + " " + text(rec.findViewById(R.id.tv_time)));
		rec.findViewById(R.id.btn_pause).performClick();
		idle(1);
		// Resumed, idle(1) adds 2 ticks, 3 + 2 = 5, and the button reads 暂停 again.
		assertEquals("暂\t\t停 00：05", text(rec.findViewById(R.id.btn_pause)) + " " + text(rec.findViewById(R.id.tv_time)));
		rec.findViewById(R.id.btn_stop).performClick();
		assertFalse(rec.isShowing());

		Dialog player = play(form);
		assertEquals("1秒", text(player.findViewById(R.id.tv_playtime)));
		assertEquals(3, ((ProgressBar) player.findViewById(R.id.progress_play)).getMax());
		player.findViewById(R.id.btn_playdlg_stop).performClick();
		assertFalse(player.isShowing());
	}

	@Test
	public void recordingLongerThanTemplateMinutesIsDiscarded() throws Exception {
		AAAOffice form = openForm("客户拜访");
		Dialog rec = record(form);
		idle(180); // 181 ticks: over the template's 0|3 minutes
		rec.findViewById(R.id.btn_stop).performClick();
		// The recording is discarded, so playing still asks for one.
		assertEquals("录音时间不在0~3分钟内，录音无效", toast());
		play(form);
		assertEquals("请录音", toast());
	}

	@Test
	public void storedRecordingIsDownloadedThenPlayedAndNotSentByTheNextForm() throws Exception {
		AAAOffice form = fillVisit();
		// Records and stops at once, so the first visit is stored with a recording.
		record(form).findViewById(R.id.btn_stop).performClick();
		submit(form);
		form = openForm("客户拜访"); // the next visit, not recorded
		field(form, 0, EditText.class).setText("乙公司");
		takePhoto(form, 5);
		play(form);
		assertEquals("请录音", toast());
		assertEquals("上传成功", submit(form));
		// The second stored form has an empty voice note: the first visit's recording is not
		// carried into the next form.
		assertEquals("", rule.server.getData().formRecords.get(1).values.get("语音备注").value);
		AAAOffice_Update up = open(list(form, 2)); // the first visit
		up.findViewById(R.id.AAComponent_Record_Play).performClick();
		Dialog download = dialog();
		assertTrue(download.isShowing());
		// The download dialog is replaced by the play dialog once the file has arrived.
		OaServerRule.waitFor(() -> dialog() != download);
		idle(0);
		assertEquals("1秒", text(dialog().findViewById(R.id.tv_playtime)));
	}

	@Test
	public void backCancelsTheRecordingAndEndsThePlayer() throws Exception {
		AAAOffice form = openForm("客户拜访");
		Dialog rec = record(form);
		idle(2);
		rec.onBackPressed();
		idle(5);
		// Back stopped the timer at 3 ticks (idle(2)), and it stayed there through idle(5); the
		// recording is not kept.
		assertEquals("00：03", text(rec.findViewById(R.id.tv_time)));
		play(form);
		assertEquals("请录音", toast());

		record(form).findViewById(R.id.btn_stop).performClick();
		Dialog playing = play(form);
		playing.onBackPressed();
		idle(3);
		assertEquals("1秒", text(playing.findViewById(R.id.tv_playtime)));
		// Back on the play dialog also ends the MediaPlayer, while the shown play time stays as it
		// was.
		assertEquals(State.END, player.getState());
	}

	@Test
	public void recordingCutOffMidDownloadIsNotPlayedAndIsFetchedAgain() throws Exception {
		AAAOffice_Update up = storedVisitCutOffIn(rule, "语音备注");
		// Both taps end on the failure alert, so a partly downloaded file is never played, and the
		// second tap does not reuse it.
		for (int tap = 0; tap < 2; tap++) { // the second tap downloads again
			up.findViewById(R.id.AAComponent_Record_Play).performClick();
			Dialog download = dialog();
			OaServerRule.waitFor(() -> dialog() != download);
			assertEquals("文件下载失败，请重试！", text(dialog().findViewById(R.id.tv_alert)));
		}
	}
}
