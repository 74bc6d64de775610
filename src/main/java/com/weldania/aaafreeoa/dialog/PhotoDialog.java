/*
 * Title-less dialog with three buttons in the theme colour: take a photo, pick one from the
 * gallery, or cancel. Each button closes the dialog first. The camera result reaches the
 * activity's onActivityResult with the caller's requestCode, with the photo written to path. The
 * gallery result arrives with PICK_PHOTO, so a requestCode other than 42 is needed to tell the two
 * apart.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldania.aaafreeoa.util.AACamera;

/**
 * 选择照片来源：拍照（结果用requestCode返回）或从相册选择（结果用请求码42返回，见AA_Photo.setResult）。
 * 界面用代码生成。
 */
public class PhotoDialog extends Dialog {
	/** 从相册选择的请求码 */
	public static final int PICK_PHOTO = 42;

	/**
	 * @param color 主题色，"#RRGGBB"
	 * @param path 拍照保存路径
	 * @param requestCode 拍照的请求码
	 */
	public PhotoDialog(final Activity activity, String color, final String path, final int requestCode) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		// Parsed once and shared by all three buttons; an unparseable colour string makes the
		// constructor throw.
		int themeColor = Color.parseColor(color);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		Button btn_camera = addButton(activity, root, "拍照", themeColor, pad);
		Button btn_album = addButton(activity, root, "从相册选择", themeColor, pad);
		Button btn_cancel = addButton(activity, root, "取消", themeColor, pad);

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				AACamera.cameraMethod(activity, requestCode, path);
			}
		});
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Restricts the picker to images in shared external storage. The chosen item comes
				// back as a content Uri in the result data, not as a file path.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, PICK_PHOTO);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(root);
	}

	private static Button addButton(Activity activity, LinearLayout root, String text, int color, int margin) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Half the padding goes above and below each button, so neighbours sit a full padding
		// apart, e.g. with a padding of 32 px, 16 plus 16 gives 32 between two buttons.
		lp.setMargins(0, margin / 2, 0, margin / 2);
		root.addView(button, lp);
		return button;
	}
}
