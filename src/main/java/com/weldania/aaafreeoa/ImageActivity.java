/*
 * Shows the image file named by the path extra above an optional delete button, with the layout
 * built in code. The activity never deletes the file itself. Pressing delete returns RESULT_OK
 * with the same path so the caller can remove it, while leaving by back gives the default
 * cancelled result.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图片预览：显示 extra path 指向的图片文件；未设置 show 时可删除，
 * 删除以 RESULT_OK 返回，结果中带回 path。
 */
public class ImageActivity extends Activity {
	ImageView iv_image;
	Button btn_delete;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		iv_image = new ImageView(this);
		// decodeFile yields null for a missing or unreadable file, which leaves the view empty
		// instead of failing.
		iv_image.setImageBitmap(BitmapFactory.decodeFile(path));
		// Zero height with weight 1 lets the image take all the height left over after the button.
		root.addView(iv_image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (getIntent().getStringExtra("show") == null) {
			btn_delete = new Button(this);
			btn_delete.setText("删除");
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("path", path);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			root.addView(btn_delete);
		}
		setContentView(root);
	}
}
