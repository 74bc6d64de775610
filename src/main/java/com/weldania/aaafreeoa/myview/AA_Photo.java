/*
 * Builds a form field that collects photos as 100-pixel thumbnail slots in a row, ending with a
 * plus-icon slot that starts either the camera or a PhotoDialog. Results come back through
 * setResult, which the host activity is expected to call. Three request codes pick the branch
 * there: photomark for a capture, photomark + 90 for a deletion from ImageActivity, and
 * PhotoDialog.PICK_PHOTO for a gallery image. imgpaths and lsimg stay index-aligned, so the i-th
 * path belongs to the i-th slot. getValue returns the stored files as a JSON array of Base64
 * strings. setValue instead shows each comma-separated URL as a button that fetches the image with
 * DownLoadTask before opening it.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.aaafreeoa.ImageActivity;
import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.dialog.DownLoadDialog;
import com.weldania.aaafreeoa.dialog.PhotoDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AACamera;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AACommon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.kobjects.base64.Base64;

public class AA_Photo {
	TextView tv_name;
	/**
	 * Request code for camera results; it also feeds the "_" + photomark suffix of new photo file
	 * paths.
	 */
	public int photomark = 0;
	public int photo_delete_mark = 0;
	ImageView curimgv;
	AA_ViewGroup photo_value;
	/**
	 * Slot views in display order, with the add slot last while it exists; index i here matches
	 * index i of imgpaths.
	 */
	List<ImageView> lsimg=new ArrayList<ImageView>();
	Drawable imgdraw;
	Uri uri;
	public List<String> imgpaths=new ArrayList<String>();
	String curimgpath;
	View view;
	Activity activity;
	public TemplateModel templateModel;
	DownLoadDialog downLoadingDialog;
	DownLoadTask downloadTask;
	/**
	 * Maps each URL given to setValue to the random local file its image is downloaded into; a
	 * repeated URL overwrites its earlier path.
	 */
	Map<String,String> showImgMapPath=new HashMap<String,String>();
	GradientDrawable pressedDrawable;
	GradientDrawable normalDrawable;
	String color;
	public AA_Photo(Activity activity, TemplateModel template, String color,
			String textname, int photomark) {
		this.color=color;
		this.templateModel=template;
		this.activity = activity;
		this.photomark = photomark;
		// For example, photomark 3 gives 93, so results from the viewer can be told apart from
		// camera results.
		this.photo_delete_mark = photomark + 90;
		view = LayoutInflater.from(AA_Photo.this.activity).inflate(
				R.layout.column_photo, null);
		
		strokeColor = Color.parseColor(color);
		// "#RRGGBB" becomes "#7dRRGGBB", the same color with an alpha byte, so the pressed fill is
		// see-through while the stroke stays opaque.
		fillColor = Color.parseColor(color.replace("#", "#7d"));
		tv_name = (TextView) view.findViewById(R.id.column_name);
		photo_value = (AA_ViewGroup) view.findViewById(R.id.column_value);
		tv_name.setText(textname+"：");
		// The same Drawable instance is put on every add slot, which lets onClick tell an empty
		// slot from a photo with equals.
		imgdraw = this.activity.getResources().getDrawable(
				R.drawable.action_add);
		addImageView();

	}

	/**
	 * 压缩图片
	 * @param filePath
	 * @param sampleSize
	 */
	public static void compressImg(String filePath, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the image size; the pixels are decoded in the second pass.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// Zero falls back to 2, which halves width and height.
		opts.inSampleSize = sampleSize == 0 ? 2 : sampleSize;
		opts.inJustDecodeBounds = false;
		Bitmap img = BitmapFactory.decodeFile(filePath, opts);
		try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
			// The scaled image is written as JPEG at quality 100 over the same path, e.g. sample
			// size 4 turns 4000x3000 into 1000x750.
			if (img.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static int getFileSize(String filePath){
		// 图片大小
		File file=new File(filePath);
		long fileSize=file.length();
		// Integer division rounds down to whole kilobytes, e.g. 3000 bytes gives 2.
		return (int) (fileSize/1024);
	}
	View.OnClickListener imgclk = new View.OnClickListener() {

		public void onClick(View v) {

			curimgv = (ImageView) v;
			int position = 0;			
			// A placeholder slot starts a new photo; any other slot opens the stored photo.
			if (((ImageView) v).getDrawable().equals(imgdraw)) {
				// The position is 1-based here, e.g. with two photos taken the add slot is third
				// and gets "img3.jpg".
				for (int i = 1; i <= lsimg.size(); i++) {
					if (lsimg.get(i - 1) == v) {
						position = i;
					}
				}
				;
				// 将照片路径名保存至curimgpath
				String filename = "";
				switch (position) {
				case 1:
					filename = "img1.jpg";
					break;
				case 2:
					filename = "img2.jpg";
					break;
				case 3:
					filename = "img3.jpg";
					break;
				case 4:
					filename = "img4.jpg";
					break;
				case 5:
					filename = "img5.jpg";
					break;
				case 6:
					filename = "img6.jpg";
					break;
				case 7:
					filename = "img7.jpg";
					break;
				case 8:
					filename = "img8.jpg";
					break;
				case 9:
					filename = "img9.jpg";
					break;
				case 10:
					filename = "img10.jpg";
					break;
				default:
					break;
				}

				curimgpath = AACommon.getFreePathPhoto(imgpaths, filename, position, "_" + photomark);
				uri = Uri.fromFile(new File(curimgpath));
				// typevalue "true" goes straight to the camera; any other value lets the user
				// choose through PhotoDialog.
				if(templateModel.typevalue.equals("true")){
					AACamera.cameraMethod(activity, photomark, curimgpath);
				}else{
					new PhotoDialog(AA_Photo.this.activity,
						AA_Photo.this.color,curimgpath,AA_Photo.this.photomark).show();
				}
				
				
			} else {
				// The index is 0-based here so it can read imgpaths directly.
				for (int i = 0; i < lsimg.size(); i++) {
					if (lsimg.get(i) == v) {
						position = i;
					}
				}
				;
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("path", imgpaths.get(position));
				// The viewer returns with photo_delete_mark, which setResult uses to remove the
				// slot.
				activity.startActivityForResult(intent, photo_delete_mark);
			}
		}
	};
	private void addImageView() {
		// Each new slot is appended at the end and starts as the add placeholder.
		ImageView imageview = new ImageView(activity);
		lsimg.add(imageview);
		imageview.setOnClickListener(imgclk);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
		lp.setMargins(10, 0, 10, 0);
		imageview.setLayoutParams(lp);
		photo_value.addView(imageview);
		imageview.setImageDrawable(imgdraw);
	}

	private void showChosenImage() {
		// The path is recorded before decoding, so its index still matches the slot if decoding
		// fails. A missing file takes it back, as no photo was taken.
		imgpaths.add(curimgpath);
		Bitmap bitmap;
		try (FileInputStream fis = new FileInputStream(uri.getPath())) {
			// 将图片按比例压缩
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A large sample size decodes only a small thumbnail, as the slot is just 100x100.
			options.inSampleSize = 40;
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis),
					null, options);
			// 将bitmap显示在image上
			curimgv.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			imgpaths.remove(imgpaths.size() - 1);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// At most ten slots are kept; once the tenth is filled, no add slot follows.
		if (lsimg.size() < 10) {
			addImageView();
		}
	}

	/**
	 * 获得照片的值（用Base64转码之后的编码）
	 */
	public String getValue() {

		List<String> arrayList = new ArrayList<String>();
		// Paths whose file no longer exists are skipped, so the array can be shorter than imgpaths
		// or empty ("[]").
		for (String path : imgpaths) {
			if (AACom.isFileExist(path)) {
				byte[] b = AACom.readImage(path, activity);
				String base64 = Base64.encode(b);
				arrayList.add(base64);
			}
		}
		String json = AACom.getGson().toJson(arrayList);
		return json;
	}

	public View getView() {
		return view;
	}

	public void setResult(int requestcode, int resultcode, Intent data) {

		if (resultcode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled; a cancelled camera or picker leaves the add slot as it
			// was.
			if (requestcode == photomark) {

				// 显示选中的图片
				showChosenImage();
				// The gallery is updated for the new file so other apps can find it.
				AAComMethod_3.updateGallery(activity, new String[]{curimgpath});
				
			} else if (requestcode == photo_delete_mark) {
				String deleteimagepath = data.getStringExtra("path");
				// Removing at index i keeps lsimg and imgpaths aligned for later clicks.
				for (int i = 0; i < imgpaths.size(); i++) {
					if (imgpaths.get(i).equals(deleteimagepath)) {
						photo_value.removeView(lsimg.get(i));
						lsimg.remove(i);
						imgpaths.remove(i);
						// With all ten slots full there was no add slot, so one comes back.
						if (lsimg.size() == imgpaths.size()) {
							addImageView();
						}
					}
				}
			}else if(requestcode == PhotoDialog.PICK_PHOTO){
				try {
					// PICK_PHOTO returns a content Uri. It is resolved through the MediaStore
					// DATA column to a file path and copied to curimgpath.
					Uri imageUri = data.getData();
					Log.e("uri", imageUri.toString());
					String[] proj = { MediaStore.Images.Media.DATA };
					// The cursor is read from its first row only, as a single picked image is
					// expected.
					Cursor cursor = activity.managedQuery(imageUri, proj,
							null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					if (!AACom.isFileExist(path)) {
						AAComMethod_1.toastShow(activity, "图片无效");
					} else {

						// The picked file is copied to curimgpath so the field owns its copy, then
						// shown like a camera photo.
						AAComMethod_3.fileChannelCopy(new File(path), new File(curimgpath));
						// 显示选中的图片
						showChosenImage();
					}
				} catch (Exception e) {
					AAComMethod_1.toastShow(activity, "图片无效");
				}
			}
		}
	}

	public void setValue(String value) {
		// Entries are URLs; an empty or one-character entry is skipped but still counts toward the
		// title number and the ten-slot check.
		String[] arrays = value.split(",");

		photo_value.removeAllViews();
		// Old slots and views are cleared before the URLs are shown as buttons.
		lsimg.clear();
		for (int i = 0; i < arrays.length; i++) {
			final String path;
			if (arrays[i] == null || arrays[i].length() <= 1) {
				continue;
			}
			final String key = arrays[i];
			final String title = "照片" + (i + 1);
			// Each entry gets a new random file name, so no download is reused across calls.
			path = AACommon.getPathPhoto(UUID.randomUUID()+".jpg");
			
			showImgMapPath.put(key, path);
			
			// The drawables are fields, so every button's listener uses the pair from the last
			// loop pass.
			pressedDrawable = new GradientDrawable();
			pressedDrawable.setColor(fillColor);
			pressedDrawable.setCornerRadius(roundRadius);
			pressedDrawable.setStroke(strokeWidth, strokeColor);

			normalDrawable = new GradientDrawable();
			normalDrawable.setColor(activity.getResources().getColor(R.color.transparent));
			normalDrawable.setCornerRadius(roundRadius);
			normalDrawable.setStroke(strokeWidth, strokeColor);

			final Button button = new Button(activity);
			
			button.setText(title);
			button.setBackgroundDrawable(normalDrawable);
			button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						button.setBackgroundDrawable(pressedDrawable);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						button.setBackgroundDrawable(normalDrawable);
					}
					// Returning false lets the click listener still run after the touch.
					return false;
				}
			});
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadTask = new DownLoadTask();
					String filePath = showImgMapPath.get(key);
					// A file already downloaded is opened at once; otherwise it is downloaded
					// first.
					if (AACom.isFileExist(filePath)) {
						Intent intent = new Intent(activity,
								ImageActivity.class);
						intent.putExtra("path", showImgMapPath.get(key));
						intent.putExtra("show", "show");
						activity.startActivity(intent);
					} else {
						// The URL goes first and the local path second, the order downloadFile
						// reads.
						downloadTask.execute(new String[]{key, showImgMapPath.get(key)});
					}
				}
			});
			photo_value.addView(button);

		}
		// For example, three URLs give three buttons and then one add slot.
		if (arrays.length < 10) {
			addImageView();
		}
	}

	/**
	 * Set on the background thread by downloadFile and read in onPostExecute to open the finished
	 * file.
	 */
	String nowImagePath = "";
	int strokeColor;
	int fillColor;
	int strokeWidth = 1;
	int roundRadius = 5;

	/**
	 * Runs one download per button click while a progress dialog shows its percentage.
	 */
	class DownLoadTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				downLoadingDialog = new DownLoadDialog(activity, "正在下载...\t\t0%", AA_Photo.this.color);
				downLoadingDialog.setCancelable(true);
				downLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							// Cancelling the dialog cancels whichever task downloadTask holds,
							// that is, the latest one started.
							downloadTask.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				downLoadingDialog.setCanceledOnTouchOutside(false);
				downLoadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// params holds the URL first and the save path second.
			return downloadFile((String[]) params);
		}

		/**
		 * 下载文件
		 * 
		 * @param params
		 *            下载地址和保存路径
		 * @return 文件
		 */
		private File downloadFile(String... params) {
			String urlString = params[0];
			nowImagePath=params[1];

			InputStream in = null;
			OutputStream out = null;
			HttpURLConnection connection = null;

			File file = null;
			try {
				String img_path = params[1];
				file = new File(img_path);
				// The old file is removed first, and so is the file of a failed download, so neither a
				// stale nor a partial file is left to be shown.
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				// An empty file is created before connecting, so an early failure still leaves a
				// path that reads as length 0.
				file.createNewFile();
				URL url = new URL(urlString);
				connection = (HttpURLConnection) url
						.openConnection();
				in = connection.getInputStream();

				long total = 1;
				try {
					total = connection.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}

				out = new FileOutputStream(file);
				byte[] bytes = new byte[4096];
				int c;
				int already = 0;
				while ((c = in.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					already += c;
					try {
						// Progress is a percentage of the content length, e.g. 2048 of 8192 bytes
						// gives 25. Without a length (-1) the progress is not updated.
						if (total > 0) {
							publishProgress(new Integer[]{(int) (((float) already / total) * 100)});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				out.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
				if (file != null) {
					file.delete();
				}
			} finally {
				try {
					// Disconnecting also closes in. connection is set before out, so when it is null
					// nothing is open.
					connection.disconnect();
					out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return file;

		}

		@Override
		protected void onProgressUpdate(Object... values) {
			Integer[] ints = (Integer[]) values;
			super.onProgressUpdate(ints);
			try {
				// The same percentage goes to both the label and the progress bar.
				downLoadingDialog.setTv("正在下载...\t\t" + ints[0] + "%");
				downLoadingDialog.setProValue(ints[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			File file = (File) result;
			try {
				downLoadingDialog.dismiss();
				// A null file means failure before the file object was created. Length 0 means
				// nothing was written or the failed download's file was removed.
				if (file == null) {
					ShowDialog.showAlert(activity, "访问超时！请重试！");
				} else if(file.length()==0){
					ShowDialog.showAlert(activity, "文件下载失败，请重试！");
				} else {
					Intent intent = new Intent(activity,
							ImageActivity.class);
					intent.putExtra("path", nowImagePath);
					intent.putExtra("show", "show");
					// Request code 22 is not one that setResult handles, so nothing is deleted
					// when the viewer closes.
					activity.startActivityForResult(intent, 22);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

}
