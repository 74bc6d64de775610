/*
 * Robolectric tests of the form's photo field. Photos are added through the camera or a fake
 * gallery provider, opened in ImageActivity to be deleted, and checked by what the rule's server
 * finally stores. Field 5's column_value row holds one thumbnail per photo, followed by the add
 * slot. In the update screen, stored photos are listed as 照片1 and so on, and are downloaded on
 * first tap.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.AAAOfficeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowContentResolver;

/** The photo field: camera and gallery through PhotoDialog, thumbnails, preview/delete, stored photos. */
@RunWith(RobolectricTestRunner.class)
public class AAPhotoTest {
	@Rule
	public OaServerRule rule = new OaServerRule();

	static ViewGroup slots(Activity form) {
		return field(form, 5, ViewGroup.class).findViewById(R.id.column_value);
	}

	/** Opens the photo in the slot in ImageActivity and deletes it there. */
	static void deletePhoto(Activity form, int slot) {
		// A thumbnail tap starts ImageActivity. The test builds it, presses 删除, and hands its
		// result back to the form; without receiveResult the form would never learn of the
		// deletion.
		slots(form).getChildAt(slot).performClick();
		Intent preview = shadowOf(form).getNextStartedActivity();
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, preview).setup().get();
		click(image.getWindow().getDecorView(), "删除");
		shadowOf(form).receiveResult(preview, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
	}

	@Test
	public void photoAddedAfterADeleteKeepsTheOthers() throws Exception {
		AAAOffice form = openForm("客户拜访");
		field(form, 0, EditText.class).setText("甲公司");
		// Widths 41, 42 and 43 mark the three photos, so the one deleted next (41) can be told
		// apart after upload.
		for (int width = 41; width <= 43; width++) takePhoto(form, 5, width);
		deletePhoto(form, 0);
		takePhoto(form, 5, 44);
		assertEquals("上传成功", submit(form));
		Set<Integer> sent = new TreeSet<>();
		// Each URL is downloaded and decoded, and the photo is identified by its width.
		for (String url : rule.server.getData().formRecords.get(0).values.get("现场照片").value.split(",")) {
			sent.add(BitmapFactory.decodeStream(new URL(url).openStream()).getWidth());
		}
		assertEquals(Set.of(448, 459, 469), sent); // widths 42, 43, 44 after zoomPhoto's scaling to a short side of 320
	}

	@Test
	public void deleteFromTenFullSlotsBringsBackTheAddSlot() throws Exception {
		AAAOffice form = openForm("客户拜访");
		// Ten photos fill every slot and leave no add slot. Deleting one brings it back: 9
		// thumbnails plus the add slot is 10 children, and adding again gives 10 thumbnails and no
		// add slot, which is still 10.
		for (int i = 0; i < 10; i++) takePhoto(form, 5);
		deletePhoto(form, 0);
		takePhoto(form, 5); // through the add slot that came back
		assertEquals(10, slots(form).getChildCount());
	}

	@Test
	public void galleryPickIsCopiedIntoTheField() throws Exception {
		// A real JPEG in a temp file stands in as the gallery picture.
		String picked = jpeg(File.createTempFile("gallery", ".jpg").getPath(), 40);
		// Any query to the "media" authority returns one row whose DATA column is the temp file's
		// path, whatever Uri is asked.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() { // the gallery
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { picked });
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		AAAOffice form = openForm("客户拜访");
		field(form, 0, EditText.class).setText("甲公司");
		// With no photos yet, child 0 is the add slot.
		slots(form).getChildAt(0).performClick();
		click(dialog().getWindow().getDecorView(), "从相册选择");
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned content Uri is resolved through the fake provider to the temp path.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// One thumbnail plus the add slot.
		assertEquals(2, slots(form).getChildCount());
		assertEquals("上传成功", submit(form));
		assertEquals(1, rule.server.getData().formRecords.get(0).values.get("现场照片").value.split(",").length);
	}

	@Test
	public void job11_cameraThumbnailsPreviewDeleteThenStoredPhotoDownloadedAndShown() throws Exception {
		AAAOffice form = fillVisit(); // one photo taken
		takePhoto(form, 5);
		assertEquals(3, slots(form).getChildCount()); // two thumbnails and the add slot
		// Each thumbnail carries its own drawable, not a shared one.
		assertNotEquals(((ImageView) slots(form).getChildAt(2)).getDrawable(), ((ImageView) slots(form).getChildAt(1)).getDrawable());
		deletePhoto(form, 1);
		assertEquals(2, slots(form).getChildCount());
		submit(form);
		String url = rule.server.getData().formRecords.get(0).values.get("现场照片").value;
		// After the delete, a single URL is stored, with no comma separator.
		assertFalse(url.contains(","));

		AAAOffice_Update up = open(list(form, 1));
		click(slots(up), "照片1");
		Dialog download = dialog();
		// Tapping 照片1 shows a download dialog, which is dismissed when the download ends.
		OaServerRule.waitFor(() -> !download.isShowing());
		Intent shown = shadowOf(up).getNextStartedActivity();
		assertEquals("show", shown.getStringExtra("show"));
		// The file passed to ImageActivity must match the server's bytes exactly.
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(new File(shown.getStringExtra("path")).toPath()));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
		// In show mode, ImageActivity offers no delete button.
		assertNull(byText(image.getWindow().getDecorView(), "删除"));
		click(slots(up), "照片1"); // now on the phone: shown without downloading again
		assertEquals(shown.getStringExtra("path"), shadowOf(up).getNextStartedActivity().getStringExtra("path"));
		// No new dialog appeared, so the second tap started no download.
		assertSame(download, dialog());
	}

	@Test
	public void storedPhotoCutOffMidDownloadIsNotShown() throws Exception {
		AAAOffice_Update up = storedVisitCutOffIn(rule, "现场照片");
		click(slots(up), "照片1");
		Dialog download = dialog();
		OaServerRule.waitFor(() -> !download.isShowing());
		// A truncated download ends in an error alert instead of starting ImageActivity.
		assertEquals("文件下载失败，请重试！", text(dialog().findViewById(R.id.tv_alert))); // not shown as the photo
	}
}
