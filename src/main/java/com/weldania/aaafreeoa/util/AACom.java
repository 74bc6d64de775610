/*
 * Utility helpers shared across the app, centred on preparing camera photos and building signed
 * request envelopes. zoomPhoto is the core image path: it reads the photo's bounds, subsamples and
 * scales it so the short side becomes 320 px, applies the EXIF rotation from readPictureDegree,
 * stamps the current time with watermarkBitmap, and overwrites the original file as JPEG.
 * readImage runs that pass first and then returns the file's bytes, so reading a photo also
 * rewrites it on disk. getStrMsgRequest wraps any message object in a MessageRequest with ID,
 * time, company and work numbers and an MD5 of the JSON body.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.db.DBTemp;
import com.weldania.aaafreeoa.message.MessageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class AACom {

	/**
	 * Lazily filled by getGson; being public, it can also be set directly.
	 */
	public static Gson gson;

	public static String getCloudPhotoPath() {
		// Each call yields a new random name, so two calls never return the same path for the same
		// upload.
		String path = "/photos/" + UUID.randomUUID().toString() + ".JPG";
		return path;
	}

	public static String getDbTemp(Context context, String key) {
		// A new DBTemp is opened on every call; nothing is cached between reads.
		DBTemp dbTemp = new DBTemp(context);
		return dbTemp.getTemp(key);
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public static String getMsgName(Object msg) {
		// Takes the last four characters of the fully qualified class name, e.g. "com.x.Req1001"
		// gives "1001"; names shorter than four characters throw.
		String string = msg.getClass().getName();
		return string.substring(string.length() - 4);
	}

	public static String getStrFrEdit(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static String getStrMsgRequest(Context context, Object msg) {

		MessageRequest msgRequest = new MessageRequest();

		// 发送请求固定ID
		msgRequest.MsgID = AACom.getMsgName(msg);
		// 客户端发送消息时间
		msgRequest.ClientTime = AADate.getTime();
		msgRequest.comNum = AAComShare.getComNum(context);

		Gson gson = new Gson();
		// The body is serialized once and this exact string is both stored and hashed, so the
		// receiver must hash MsgContent as sent to match MD5.
		String msgString = gson.toJson(msg);
		// 消息请求报文：消息体内容
		msgRequest.MsgContent = msgString;
		// 消息请求报文验证码 MD5 算法
		String MD5String = MD5Util.getMD5String(msgString);
		msgRequest.MD5 = MD5String;
		// 工号
		msgRequest.workNum = AAComShare.getWorkNum(context);
		gson = new Gson();
		// The whole envelope is serialized again, so MsgContent appears as an escaped JSON string
		// inside the outer JSON.
		return gson.toJson(msgRequest);
	}

	public static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty.
		if (string == null || string.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFileExist(String filepath) {
		boolean isExist = false;
		try {
			File file = new File(filepath);
			isExist = file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	public static byte[] readImage(String path, Activity context) {
		try {

			// Shrinks, rotates, watermarks and overwrites the file in place before reading it, so
			// the bytes returned are the processed JPEG.
			zoomPhoto(path, context);
			File f = new File(path);
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fis.close();
			baos.close();
			byte[] result = baos.toByteArray();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty array, never null, signals any read failure.
		return new byte[0];
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			// Other orientations, including the mirrored ones, and a failed EXIF read all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static void setDbTemp(Context context, String key, String value) {
		DBTemp dbTemp = new DBTemp(context);
		dbTemp.updateTemp(key, value);
	}

	public static Bitmap watermarkBitmap(Bitmap src, String watermark) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		// create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// draw watermark into
		if (watermark != null) {
			Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(android.graphics.Color.RED);
			textPaint.setTypeface(typeface);
			textPaint.setTextSize(22);
			// The text wraps at the bitmap width and is drawn from the top-left corner; a null
			// watermark yields a plain copy.
			StaticLayout layout = new StaticLayout(watermark, textPaint, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			layout.draw(cv);

		}
		// save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newb;
	}

	public static void zoomPhoto(String path, Activity context) {
		File file = new File(path);
		// A missing file only shows a toast (skipped when context is null), yet the gallery update
		// at the end still runs.
		if (!file.exists()) {
			if (context != null) {
				Toast.makeText(context, "未能获取照片，请检查内存卡是否插好",
						Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile only fills outWidth/outHeight and
				// decodes no pixels.
				options.inJustDecodeBounds = true;
				Bitmap photo = BitmapFactory.decodeFile(path, options);
				// 图像预期高度
				int desireHeight = 320;
				if (desireHeight == (options.outWidth < options.outHeight ? options.outWidth
						: options.outHeight)) {
					// Early return when the short side is already 320 and the file is under 200
					// KB; this also skips the gallery update below.
					if (file.length() / 1024 < 200) {
						return;
					}
				}
				// 图像原尺寸的短边
				int tempH = options.outHeight < options.outWidth ? options.outHeight
						: options.outWidth;
				float size = 1;
				try {
					if (tempH < desireHeight) {
						size = 1;
					} else if (options.outHeight < options.outWidth) {
						size = options.outHeight / (float) desireHeight;
					} else {
						size = options.outWidth / (float) desireHeight;
					}
				} catch (Exception e) {
					e.printStackTrace();
					size = 1;
				}
				if (size < 1) {
					size = 1;
				}
				// Truncated to an int, e.g. a 3000x4000 photo gives 3000/320 = 9.375, so
				// inSampleSize 9.
				options.inSampleSize = (int) size;
				options.inJustDecodeBounds = false;
				photo = BitmapFactory.decodeFile(path, options);
				int width = photo.getWidth();
				int height = photo.getHeight();
				float scale = 1.0f;
				// 按比例大小选择scale
				if (width > height) {
					// The scale maps the decoded short side to exactly 320 while keeping the
					// aspect ratio.
					scale = desireHeight / (float) height;
				} else {
					scale = desireHeight / (float) width;
				}
				// 旋转角度
				int degree = readPictureDegree(path);
				// 缩放图片动作
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				if (degree != 0) {
					matrix.postRotate(degree);
				}
				Bitmap rotated = Bitmap.createBitmap(photo, 0, 0, width, height, matrix,
						false);
				String time = AADate.getTime();
				Bitmap marked = watermarkBitmap(rotated, time);
				File file2 = new File(path);
				if (file2.exists()) {
					// The original is deleted and rewritten at the same path with JPEG quality 70.
					file2.delete();
				}
				try (FileOutputStream fos = new FileOutputStream(file2)) {
					if (marked.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
						fos.flush();
					}
				}
				try {
					photo.recycle();
					marked.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				// Any decode or write failure is only logged, and control still reaches the
				// gallery update.
				e.printStackTrace();
			}
		}
		AAComMethod_3.updateGallery(context, new String[] { path });
	}

}
