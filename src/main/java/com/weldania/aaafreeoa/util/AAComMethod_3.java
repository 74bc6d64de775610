/*
 * Helpers around synced configuration, network traffic counting, process identity and files.
 * Config and sync reads open DBSynchro on every call, so values reflect the latest saved sync.
 * insertLiuLiang turns the platform's cumulative byte counters into per-call increments stored
 * through DataSupport, and fileChannelCopy prints failures instead of throwing.
 */
package com.weldania.aaafreeoa.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.TrafficStats;
import android.os.Process;

import com.weldania.aaafreeoa.db.DBSynchro;
import com.weldania.aaafreeoa.db.DataSupport;
import com.weldania.aaafreeoa.message.Config_Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 配置、同步数据、流量统计与文件的公共方法。
 */
public class AAComMethod_3 {

	/**
	 * 常用配置名（Config_Info.confMark）。
	 * 1 是否允许隐身（"否"时登录后清除隐身）；4 定位方式（"GPS优先"、"仅用GPS"、其他为基站定位）；
	 * 5 定位超时秒数；6 轨迹定位超时秒数。
	 */
	public static final String[] config_marks = { "轨迹上传间隔", "是否允许隐身", "考勤是否拍照",
			"轨迹定位间隔", "定位方式", "定位超时", "轨迹定位超时" };

	/** 常用配置的值，没有时返回"" */
	public static String getConfigValue(Context context, String confMark) {
		// Loads the whole config map for each lookup; a missing mark or a null value gives "".
		Config_Info config_Info = new DBSynchro(context).getConfigList().get(confMark);
		if (config_Info == null || config_Info.confValue == null) {
			return "";
		}
		return config_Info.confValue;
	}

	/** 同步保存的数据（*_SYN），没有时返回"" */
	public static String getSynValue(Context context, String myname) {
		return new DBSynchro(context).getGsonData(myname);
	}

	/**
	 * 统计流量：总流量zll、移动网络流量g3ll、本应用流量myll，各记一条与上次计数的差；
	 * 今天以前的记录按天汇总到yueliuliang。
	 */
	public static void insertLiuLiang(Context context) {
		try {
			DataSupport dataSupport = new DataSupport(context);
			String[] types = { "zll", "g3ll", "myll" };
			int uid = Process.myUid();
			// Each counter is received plus sent bytes since boot, counted for the whole device,
			// for the mobile network, and for this app's uid.
			long[] nows = {
					count(TrafficStats.getTotalRxBytes()) + count(TrafficStats.getTotalTxBytes()),
					count(TrafficStats.getMobileRxBytes()) + count(TrafficStats.getMobileTxBytes()),
					count(TrafficStats.getUidRxBytes(uid)) + count(TrafficStats.getUidTxBytes(uid)) };
			// 先取上次计数，再汇总今天以前的记录（汇总会删除旧记录）
			long[] lasts = new long[types.length];
			for (int i = 0; i < types.length; i++) {
				lasts[i] = dataSupport.selectNow(types[i]);
			}
			dataSupport.selectTodayBef();
			for (int i = 0; i < types.length; i++) {
				long used;
				// Example: a last count of 1000 and a current count of 1500 store 500, and a
				// current count of 300 after a reboot stores 300. In every case the current count
				// is stored as the base for the next call.
				if (lasts[i] < 0) {
					used = 0;	//第一次只记录计数
				} else if (nows[i] < lasts[i]) {
					used = nows[i];	//重启后计数从0开始
				} else {
					used = nows[i] - lasts[i];
				}
				dataSupport.insertNow(nows[i], used, types[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 不支持时TrafficStats返回-1，按0算 */
	private static long count(long bytes) {
		// TrafficStats reports -1 when unsupported, so a device without mobile counters adds 0
		// instead of lowering the total.
		return bytes < 0 ? 0 : bytes;
	}

	/** 当前进程是否为本应用的主进程 */
	public static boolean isfromMyProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					// The first entry with this pid decides the answer. Only a process named
					// exactly after the package counts, so a secondary process with a suffix on
					// its name gives false.
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		// Also false when the running process list is unavailable or holds no entry for this pid.
		return false;
	}

	/** 通知媒体库扫描文件，使图库能看到 */
	public static void updateGallery(Context context, String[] paths) {
		// Scanning runs asynchronously, and completion is reported to a new MediaScanListener.
		MediaScannerConnection.scanFile(context, paths, null, new MediaScanListener());
	}

	/** 删除文件 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// A missing path is a no-op, and the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}

	/** 复制文件 */
	public static void fileChannelCopy(File source, File target) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			// Opening the target truncates any existing file before the copy.
			out = new FileOutputStream(target);
			FileChannel inChannel = in.getChannel();
			// A single transferTo call copies from offset 0 up to the source size read at this
			// moment.
			inChannel.transferTo(0, inChannel.size(), out.getChannel());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
