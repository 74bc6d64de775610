/*
 * Starts the system camera so that it writes its picture to a given file path, with the result
 * reported back through onActivityResult.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用相机拍照。
 */
public class AACamera {

	/** 打开相机，照片保存到path，结果以requestCode返回 */
	public static void cameraMethod(Activity activity, int requestCode, String path) {
		// 7.0以后默认不允许在Intent中传file://地址，这里取消该限制
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// An empty VmPolicy replaces every VM check for the whole process, not just the file
			// Uri check.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}
}
