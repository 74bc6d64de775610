/*
 * Runs one background pass per start request. It may record a single track point on the calling
 * thread. A new worker thread then synchronises cached server data and uploads stored track
 * points, in that order. Synchronisation sends the local md5 of seven cached sections in a 3001
 * request and stores only the sections whose md5 in the 3002 reply differs. Track upload sends all
 * stored points in a 3003 request and removes them only after a reply with an empty error message.
 * Failures are printed and end that step without retry.
 */
package com.weldania.aaafreeoa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.db.DBGps;
import com.weldania.aaafreeoa.db.DBSynchro;
import com.weldania.aaafreeoa.entity.PhoneStatus;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_3001;
import com.weldania.aaafreeoa.message.Message_3002;
import com.weldania.aaafreeoa.message.Message_3003;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.util.GetPhoneStatus;
import com.weldania.aaafreeoa.util.GpsUpdateCommon;
import com.weldania.aaafreeoa.util.MyLocationManager;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.List;

/**
 * 后台服务：每次启动时同步数据(3001/3002)，工作时间内记录轨迹点，并上传轨迹(3003)
 */
public class AAABgService extends Service {
	/**
	 * Shared by synchro and saveSyn, both to parse the 3002 reply and to turn each changed section
	 * back into JSON for storage.
	 */
	Gson gson = new Gson();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the worker starts, so the new track row already exists
		// when the worker begins.
		recordTrack();
		new Thread(new Runnable() {
			public void run() {
				// Sync and upload run one after the other on the same worker thread, so the upload
				// request is built only after any sync data has been saved.
				synchro();
				uploadTrack();
			}
		}).start();
		// Not sticky: if the process is killed, the service is not recreated until something
		// starts it again, so every pass depends on an outside start request.
		return START_NOT_STICKY;
	}

	/** 同步：发送本地md5，保存有变化的部分 */
	void synchro() {
		try {
			DBSynchro db = new DBSynchro(this);
			Message_3001 msg = new Message_3001();
			// Each md5 sent is also kept in msg, so saveSyn can compare it with the server's value
			// afterwards.
			msg.hxUserInfosMd5 = db.getMd5(DBSynchro.hxUserInfos_SYN);
			msg.config_InfosMd5 = db.getMd5(DBSynchro.config_Infos_SYN);
			msg.workTimeMd5 = db.getMd5(DBSynchro.workTime_SYN);
			msg.templateMd5 = db.getMd5(DBSynchro.template_SYN);
			msg.userInfoMd5 = db.getMd5(DBSynchro.userInfo_SYN);
			msg.myCompanyInfoMd5 = db.getMd5(DBSynchro.myCompanyInfo_SYN);
			msg.myAutoUpdateMd5 = db.getMd5(DBSynchro.myAutoUpdate_SYN);
			MessageResponse response = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(this, msg));
			// A null reply or a non-empty error message skips all saving, so every section keeps
			// its cached data and md5.
			if (response == null || !response.ErrMsg.equals("")) {
				return;
			}
			// Sections are saved one by one. If an exception occurs part way, the sections already
			// written stay updated, while the rest keep their old md5 and are offered again on the
			// next pass.
			Message_3002 msg3002 = gson.fromJson(response.MsgContent, Message_3002.class);
			saveSyn(db, DBSynchro.hxUserInfos_SYN, msg.hxUserInfosMd5, msg3002.hxUserInfosMd5, msg3002.hxUserInfos);
			saveSyn(db, DBSynchro.config_Infos_SYN, msg.config_InfosMd5, msg3002.config_InfosMd5, msg3002.config_Infos);
			saveSyn(db, DBSynchro.workTime_SYN, msg.workTimeMd5, msg3002.workTimeMd5, msg3002.workTimes);
			saveSyn(db, DBSynchro.template_SYN, msg.templateMd5, msg3002.templateMd5, msg3002.templates);
			saveSyn(db, DBSynchro.userInfo_SYN, msg.userInfoMd5, msg3002.userInfoMd5, msg3002.message_1002);
			saveSyn(db, DBSynchro.myCompanyInfo_SYN, msg.myCompanyInfoMd5, msg3002.myCompanyInfoMd5, msg3002.myCompanyInfo);
			saveSyn(db, DBSynchro.myAutoUpdate_SYN, msg.myAutoUpdateMd5, msg3002.myAutoUpdateMd5, msg3002.myAutoUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** md5有变化时保存该部分 */
	void saveSyn(DBSynchro db, String name, String oldMd5, String newMd5, Object value) {
		// A null server md5 stores nothing. Otherwise a differing value replaces both the data and
		// its md5: local "a1" with server "b2" stores the new value with "b2", while equal values
		// write nothing.
		if (newMd5 != null && !newMd5.equals(oldMd5)) {
			db.updateTempData(name, gson.toJson(value), newMd5);
		}
	}

	/** 工作时间内且未隐身时记录一个轨迹点 */
	void recordTrack() {
		// A point is recorded only when Worktime_Appstate reports tracking on and the
		// SHARE_LOGIN_GET_LOC entry is empty or absent, since getStrFrTemp returns "" for a
		// missing key.
		if (Worktime_Appstate.isTrackingEnabled(this)
				&& AAComShare.getStrFrTemp(this, "SHARE_LOGIN_GET_LOC").equals("")) {
			// An empty GpsData row is stored first, and the value returned for it is handed to
			// MyLocationManager, which is then asked for a location.
			String guiJi = new DBGps(this).addGpsData(new GpsData());
			new MyLocationManager(this, guiJi, 1).getLocation(4);
		}
	}

	/** 上传轨迹，成功后删除已上传的记录 */
	void uploadTrack() {
		try {
			List<GpsData> gpsDatas = GpsUpdateCommon.getLocation(this);
			// With no stored points, no request is sent at all.
			if (gpsDatas.size() == 0) {
				return;
			}
			Message_3003 msg = new Message_3003();
			msg.LocationList = gpsDatas;
			msg.updateType = "0";
			PhoneStatus phoneStatus = new PhoneStatus();
			// Device identifiers are filled into a fresh PhoneStatus and copied into the upload,
			// so the server receives them alongside the points.
			GetPhoneStatus.loadPhoneStatus(phoneStatus, this);
			msg.IMSI = phoneStatus.IMSI;
			msg.DeviceId = phoneStatus.DeviceId;
			msg.PhoneModel = phoneStatus.PhoneModel;
			MessageResponse response = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(this, msg));
			// Stored points are deleted only on an error-free reply; a failed or null reply keeps
			// them for the next pass.
			if (response != null && response.ErrMsg.equals("")) {
				GpsUpdateCommon.deleteGpsData(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
