/*
 * Holds the DES key and IV as static fields and builds file paths under an app folder on external
 * storage. The photo or voice folder is created the first time it is needed.
 */
package com.weldania.aaafreeoa.util;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * 公共数据：加密密钥（由 DesUtil.initKey 设置）和本地文件路径。
 */
public class AACommon {

	public static String MyKey;	//DES密钥，DesUtil.initKey 赋值
	public static String MySeed;	//DES向量，DesUtil.initKey 赋值

	private static final String APP_DIR = "aaafreeoa";

	/** 返回存在的目录 */
	private static File getDir(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 照片路径 */
	public static String getPathPhoto(String name) {
		return new File(getDir("photo"), name).getPath();
	}

	/**
	 * 第index个照片（img1.jpg 至 img10.jpg，名称后加suffix）的路径。删除照片后后面的照片前移一格，
	 * 该名称可能仍属于保留的照片（kept），这时顺延到下一个空闲的名称。
	 */
	public static String getFreePathPhoto(List<String> kept, String name, int index, String suffix) {
		String path = getPathPhoto(name + suffix);
		while (kept.contains(path)) {
			// Cycles index through 1 to 10, e.g. 10 becomes 1 and 3 becomes 4. The first candidate
			// uses name, and later ones use the img pattern with suffix.
			index = index % 10 + 1;
			path = getPathPhoto("img" + index + ".jpg" + suffix);
		}
		return path;
	}

	/** 录音控件的录音路径，按控件编号 */
	public static String getPathVoice(int componentID) {
		// For example, component 5 gives voice5.mp3 in the voice folder.
		return getPathVoice("voice" + componentID);
	}

	/** 录音路径，按名称 */
	public static String getPathVoice(String name) {
		return new File(getDir("voice"), name + ".mp3").getPath();
	}
}
