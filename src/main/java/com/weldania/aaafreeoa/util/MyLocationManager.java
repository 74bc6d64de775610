/*
 * Runs one location fix through the Baidu location client and delivers the result in the way that
 * the scenario string given to the constructor selects. getLocation chooses GPS or network mode.
 * checkGpsAndLocate and checkGpsUsable may show dialogs asking the user to go outdoors or to
 * enable GPS, and startLocationWait then shows a progress dialog, schedules a timeout runnable and
 * starts a polling runnable. The poller and the listener fill the shared gpsData object and post
 * THREAD_EXECUTE to handlerBaidu once an acceptable result with an address exists. The timeout
 * posts TIMER_EXECUTE, which either falls back from GPS to network mode and restarts the checks,
 * or finishes. Both paths end in onLocationDone, which stops the client and, guarded by
 * isLastAction, copies the result into reGpsData, views, the database or a follow-up AsyncTask.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.db.DBGps;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.message.CellID;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.myview.AA_Loc;

import java.util.ArrayList;
import java.util.List;

public class MyLocationManager {
	/**
	 * Message codes for handlerBaidu: TIMER_EXECUTE comes from the timeout runnable, and
	 * THREAD_EXECUTE comes once the poller or the listener has an acceptable result with an
	 * address.
	 */
	public final int TIMER_EXECUTE = 1;
	public final int THREAD_EXECUTE = 2;
	/**
	 * Working result. getLocation returns this same object, so the caller sees its fields change
	 * after the call has returned.
	 */
	GpsData gpsData ;
	/**
	 * Starts from the config. It is cleared by the user's indoor choice, by missing GPS hardware,
	 * by disabled GPS in silent modes and by the GPS timeout fallback.
	 */
	public boolean ifGPS ;
	public boolean ifOnlyGps;
	public Context mycontext;
	public String qdjlInfo;
	public String serviceTime;
	String type;// 定位场景：getLoc、around、yinshen、noWin、kqgl、map 等；noWin 与 kqgl 不弹出对话框

	LocationClient locClientBaidu ;
	private MyLocationListenner locListennerBaidu;
	
	/**
	 * Every message stops the location client first, so no further requests run while the result
	 * is finished or the mode is restarted.
	 */
	Handler handlerBaidu = new Handler(){
		public void handleMessage(android.os.Message msg) {
            try{
            	if(locClientBaidu!=null){
            	locClientBaidu.stop();
            	}
            }catch(Exception e){
        		e.printStackTrace();
        	}

            switch (msg.what) {
			case TIMER_EXECUTE:
				try{
					// Ends the polling loop. The timer has already fired, so it needs no removal
					// here.
					handlerBaidu.removeCallbacks(runnable);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// With inGps 3 there is no network fallback: the run finishes with whatever the
				// listener stored, possibly no coordinates at all.
				if(inGps==3){
					
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					onLocationDone();
					return;
				}
				// GPS定位超时后改用基站定位重新开始
				if(MyLocationManager.this.ifGPS){
				
				// Clearing ifGPS makes checkGpsAndLocate skip the GPS dialog and pass through
				// checkGpsUsable into startLocationWait in network mode, which reschedules both
				// runnables with a 50 s timeout. The client was only stopped, so
				// requestBaiduLocation restarts it with Battery_Saving options.
				MyLocationManager.this.ifGPS = false;
				if(!type.equals("around")){
					try{
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				checkGpsAndLocate();
				}else{
					if (gpsData.Addr == null) {
					if(!type.equals("around")){
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				
				}
					// In network mode a timeout is final, and onLocationDone runs even if no
					// coordinate arrived.
					onLocationDone();
				}
				break;
			case THREAD_EXECUTE:
				// around and yinshen leave the dialog showing here; onLocationDone then runs atMr
				// or shows a timeout alert for them.
				if(!type.equals("around")&&!type.equals("yinshen")){
					try{
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				try{
					// Cancels the pending timeout so it cannot post TIMER_EXECUTE after the result
					// has been handled.
					handlerBaidu.removeCallbacks(runnableTimer);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				onLocationDone();
				break;
			}
		}
	};
	
	TextView tv;
	TextView tv2;
	EditText et;
	private boolean isSSDM = false;// 为true时GPS定位超时固定为60秒

	/**
	 * Each constructor calls initWithType first, because it resets shared state and reads the mode
	 * from config, and then stores what its scenario needs.
	 */
	public MyLocationManager(Activity context,TextView tv, TextView tv2,GpsData reGpsData){
		this.initWithType("getLoc", context);
		this.context = context;
		this.tv = tv;
		this.tv2 = tv2;
		progressDialog = new LoadingDialog(context);
		this.reGpsData = reGpsData;
	}
	
	
	public MyLocationManager(Activity context,TextView tv,GpsData reGpsData){
		this.initWithType("getLoc", context);
		this.context = context;
		this.tv = tv;
		progressDialog = new LoadingDialog(context);
		this.reGpsData = reGpsData;
	}
	
	Gson gson = new Gson();
	private String guijiGpsData;
	private int guijiType;
	AsyncTask<Object, Integer, String> at;
	/**
	 * Silent mode with a follow-up task: the result goes into reGpsData and then at is executed.
	 * context and progressDialog stay null; every dialog branch is skipped for noWin.
	 */
	public MyLocationManager(Context context,GpsData reGpsData,AsyncTask<Object, Integer, String> at){
		this.isSSDM = true;
		this.initWithType("noWin", context);
	this.reGpsData = reGpsData;
	this.at = at;
	}
	
	public MyLocationManager(Context context,String guiJi,int type_jibu){
		this.initWithType("noWin", context);
		// Set after initWithType, which clears this field. A non-null value makes
		// startLocationWait read the GPS timeout from a different config key.
		this.guijiGpsData = guiJi;
		this.guijiType = type_jibu;
		this.at = null;
		}
	/**
	 * Uses the caller's loading dialog, and atMr is the task that onLocationDone runs for around
	 * and yinshen.
	 */
	public MyLocationManager(Activity context,String type,GpsData reGpsData,AsyncTask<Object, Integer, MessageResponse> atMr,LoadingDialog progressDialog){
	this.initWithType(type, context);
	this.context = context;
	this.atMr = atMr;
	this.progressDialog = progressDialog;
	this.reGpsData = reGpsData;
	}
	public GpsData reGpsData;
	/**
	 * 
	 * @param context 
	 * @param et	
	 * @param reGpsData 接收定位结果
	 * @param alertTitle  定位对话框标题 可空
	 * @param alertMsg  基站定位时的提示内容 可空
	 */
	public MyLocationManager(Activity context,EditText et,GpsData reGpsData,String alertTitle,String alertMsg){
		this.initWithType("getLoc", context);
		this.context = context;
		this.et = et;
		progressDialog = new LoadingDialog(context);
		this.reGpsData = reGpsData;
		this.alertTitle = alertTitle;
		this.alertMsg = alertMsg;
	}
	
	public MyLocationManager(Activity context, String type) {
		this.initWithType(type, context);
		this.context = context;
		progressDialog = new LoadingDialog(context);
	}

	List<AA_Loc> listAa_Locs;
	/**
	 * For kqgl, onLocationDone hands gpsData to each AA_Loc, and handlerTv animates every AA_Loc
	 * label during the wait.
	 */
	public MyLocationManager(Activity context, List<AA_Loc> listAa_Locs,GpsData reGpsData,String type) {
		this.initWithType(type, context);
		this.context = context;
		this.listAa_Locs = listAa_Locs;
		progressDialog = new LoadingDialog(context);
		this.reGpsData = reGpsData;
	}
	
	public Activity context;
	private String alertTitle;
	private String alertMsg;
	public MyLocationManager(Activity context,TextView tv,GpsData reGpsData,String type){
		this.initWithType(type, context);
		this.context = context;
		this.tv = tv;
		progressDialog = new LoadingDialog(context);
		this.reGpsData = reGpsData;
	}
	
	AsyncTask<Object, Integer, MessageResponse> atMr;
	
	/**
	 * Resets per-run state: it clears the alert texts and track data, re-arms isLastAction and
	 * replaces gpsData with a fresh object. A null type becomes an empty string so the later
	 * equals checks cannot throw.
	 */
	private void initWithType(String type, Context context) {
		alertTitle =null;
		alertMsg = null;
		
		guijiGpsData = null;
		
		isLastAction = true;
		mycontext = context;
		gpsData = new GpsData();
		this.type = type == null ? "" : type;
		String value = AAComMethod_3.getConfigValue(mycontext,
				AAComMethod_3.config_marks[4]);
		ifGPS = value.equals("GPS优先");
		ifOnlyGps =  value.equals("仅用GPS");
	}

	/**
	 * Cycles from 0 to 6 and is shared by every label that handlerTv updates.
	 */
	int dotCount;// “正在定位”后面显示的点数
	int inGps;// 为3时只能用GPS定位
	MyAlertDialog mad3;
	MyAlertDialog mad2;
	MyAlertDialog mad1;
	LoadingDialog progressDialog;
	/**
	 * 开始定位，返回的对象在定位完成后才填入数据。
	 * @param inGps
	 *            1、3使用GPS优先，3只能用GPS，4不用GPS。
	 */
	public GpsData getLocation(int inGps){
		// Only 3 is stored in the inGps field. For any value other than 1, 3 or 4, ifGPS keeps
		// the value from the config. The returned object is filled in later by the listener.
		if(inGps==1){
			this.ifGPS = true;
		}else if(inGps== 3){
			this.ifGPS = true;
			this.inGps = inGps;
		}else if(inGps==4){
			this.ifGPS = false;
		}
		checkGpsAndLocate();
		return gpsData;
	}
	/**
     * 检查GPS设备与定位模式，GPS优先时提示用户选择室外GPS定位或室内基站定位
     */
    final void checkGpsAndLocate() {
    	// Missing hardware forces network mode first. openGps is called only if GPS mode survives
    	// that check.
    	if (!AAComMethod_2.hasGPSDevice(mycontext)) {
			ifGPS = false;
		}
		if(ifGPS){
			AAComMethod_2.openGps(mycontext);
		}
    	// inGps 3 skips the choice dialog and forces GPS even without hardware, going straight to
    	// the usability check.
    	if(inGps == 3){
    		ifGPS = true;
    		this.checkGpsUsable();
    		return;
    	}
        // Both buttons continue in checkGpsUsable. The indoor choice clears ifGPS first, so that
        // check skips the enable-GPS prompt.
        if (ifGPS&& !type.equals("noWin")&& !type.equals("kqgl") ) {
            try {
    			progressDialog.dismiss();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	            mad2 = new MyAlertDialog(context);
	            mad2.setTitle("温馨提示");
	            mad2.setMessage("当前为GPS优先定位模式，你必须到室外露天场所才能获取GPS位置信息");
	            mad2.setPositiveButton("室外定位（GPS）", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mad2.dismiss();
						checkGpsUsable();
					}
	            });
	            mad2.setNegativeButton("室内定位（基站）", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ifGPS = false;
						mad2.dismiss();
						checkGpsUsable();
					}
	            });
	            mad2.show();
            
        } else {
            checkGpsUsable();
        }
    }

    /** 
     * GPS未开启时提示用户开启GPS（或改用基站定位），否则直接开始定位
     * */
    final void checkGpsUsable() {
        
    	// With inGps 3 and GPS disabled, no location request is started on this path; the button
    	// only opens the settings screen.
    	if (inGps == 3&&!AAComMethod_2.isGpsUseful(mycontext)) {
            try {
    			progressDialog.dismiss();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            // noWin shows no dialog: the run ends at once without a position.
            if(type.equals("noWin")){
            	onLocationDone();
            	return;
            }
            mad1 = new MyAlertDialog(context);
	            mad1.setTitle("温馨提示");
	            mad1.setMessage("只能用GPS定位,请开启GPS");
	            mad1.setPositiveButton("开启GPS", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						AAComMethod_2.startGpsSetting(mycontext);
					}
	            });
	            mad1.show();
            
        } else {
            // GPS mode with GPS disabled offers the settings or a network fallback. noWin and kqgl
            // skip the prompt, and startLocationWait then switches them to network mode.
            if(ifGPS&&!AAComMethod_2.isGpsUseful(mycontext)&&!type.equals("noWin")&& !type.equals("kqgl") ){
            	try {
        			progressDialog.dismiss();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            	 mad1 = new MyAlertDialog(context);
    	            mad1.setTitle("温馨提示");
    	            mad1.setMessage("请开启GPS，或进行基站定位");
    	            mad1.setPositiveButton("开启GPS", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						AAComMethod_2.startGpsSetting(mycontext);
					}
    	            });
    	            mad1.setNegativeButton("室内基站定位", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						ifGPS = false;// GPS未开启，改用基站
						startLocationWait();
					}
	                });
	                mad1.show();
            }else{
            	startLocationWait();
            }
        }
    }

    final void startLocationWait() {
    	// Interactive types get a progress dialog whose cancel stops the client and both
    	// runnables. noWin and kqgl show nothing.
    	if(!type.equals("noWin")&& !type.equals("kqgl") ){
    	try {
    		if(alertTitle==null){
    			progressDialog.setTitle("获取位置");
    		}else{
    			progressDialog.setTitle(alertTitle);
    		}
    		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopAllBaidu();
				}
			});
			if(ifGPS){
				String msg=((inGps==3)?"正在进行GPS定位……\n(如在室内，请到室外露天场所)":"正在进行GPS定位……\n(如在室内，请到室外露天场所,否则稍后将会自动切换为基站定位)");
				progressDialog.setMsgNoShowCancel(msg);
			}else{
				if(alertMsg==null){
					progressDialog.setMsgNoShowCancel("正在进行基站定位……");
				}else{
					progressDialog.setMsgNoShowCancel(alertMsg);
				}
				
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	}else{
    		if(!AAComMethod_2.isGpsUseful(mycontext)){
    			ifGPS = false;
    	}
    	}
		// Both runnables are created anew on each call, and stopAllBaidu and the handler remove
		// the current instances by reference.
		runnableTimer = new Runnable() {
			@Override
			public void run() {
				// 超时：按已取得的结果结束定位
		handlerBaidu.sendMessage(Message.obtain(handlerBaidu, TIMER_EXECUTE));
			}
		};
		// Polling loop: it refreshes the dots, requests a fix only while no latitude is stored,
		// and reposts itself until a result is accepted.
		runnable = new Runnable() {
			@Override
			public void run() {
				handlerTv.sendEmptyMessage(0);// 刷新“正在定位”的动画
				boolean ifRequest = false;
				if(gpsData.Latitude==null){
	ifRequest = requestBaiduLocation();
				}
				// For example, a request that went out gives a 5000 ms wait; a failed start of the
				// client gives 2000 ms.
				int delay = (ifRequest?5000:2000);
				
				// In GPS mode a network fix with an address keeps the loop going, but no new
				// request is made once a latitude is stored; after that, only the listener or the
				// timeout can end the run.
				if(MyLocationManager.this.ifGPS){
					if(gpsData.Latitude==null){
						
					}else {
						
						if(gpsData.Addr==null){
							
						}else{
							if(gpsData.locType.equals("GPS定位")){// GPS优先时只接受GPS结果
handlerBaidu.sendMessage(Message.obtain(handlerBaidu, THREAD_EXECUTE));
								return;
							}
						}
					}
					
				}else{
					if(gpsData.Latitude==null){
						
					}else {
						if(gpsData.Addr==null){
							
						}else{
handlerBaidu.sendMessage(Message.obtain(handlerBaidu, THREAD_EXECUTE));
							return;
						}
						
					}
				}
				handlerBaidu.postDelayed(runnable, delay);
			}
		};
		int delay;
		// Timeout in ms. GPS mode reads seconds from config, uses 60 for isSSDM and replaces
		// values of 10 or less with 50. For example, 8 gives 50000 ms and 30 gives 30000 ms;
		// network mode waits 50000 ms.
		if(ifGPS){
			int timeCount = 50;// 超时秒数，读取失败时用50秒
			if(this.guijiGpsData==null){
			try {
				timeCount = Integer.parseInt(AAComMethod_3.getConfigValue(mycontext, AAComMethod_3.config_marks[5]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			}else{
				try {
					timeCount = Integer.parseInt(AAComMethod_3.getConfigValue(mycontext, AAComMethod_3.config_marks[6]));
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			if(isSSDM){
				timeCount = 60;
			}
			if(timeCount<=10){
				timeCount = 50;
			}
			delay = timeCount* 1000;
		}else{
			delay = 50*1000;
		}
		// The timer is scheduled before the first poll; the poll runs on the handler's next pass
		// rather than inline.
		handlerBaidu.postDelayed(runnableTimer, delay);
    	handlerBaidu.post(runnable);
	}
	Runnable runnableTimer;
	Runnable runnable;

    /**
     * 发出百度定位请求
     */
    final boolean requestBaiduLocation() {
    	try {
		// Listener and client are created once and reused. stopAllBaidu nulls the client, so the
		// next request builds and registers a new one.
		if(locListennerBaidu==null){
			locListennerBaidu = new MyLocationListenner();
		}
		if (locClientBaidu==null) {
			locClientBaidu = new LocationClient(mycontext.getApplicationContext());
			locClientBaidu.registerLocationListener(locListennerBaidu);
		}
		try {
			System.out.println("定位方式gps:" + ifGPS + "是否仅用GPS："+ifOnlyGps+"-------------------------------");
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIgnoreKillProcess(false);
		option.setIsNeedLocationPoiList(true);
		option.setCoorType(mycontext.getResources().getString(R.string.textCoorType));
		option.setNeedDeviceDirect(false);// 不需要设备方向
		option.setProdName(mycontext.getResources().getString(R.string.textProdName));
		// GPS mode uses device sensors when GPS-only is configured and high accuracy otherwise;
		// network mode turns GPS off and uses battery saving.
		if(ifGPS){
			option.setOpenGps(true);
			if(ifOnlyGps){
				option.setLocationMode(LocationMode.Device_Sensors);
			}else{
				option.setLocationMode(LocationMode.Hight_Accuracy);
			}
		}else{
			option.setOpenGps(false);
			option.setLocationMode(LocationMode.Battery_Saving);
		}
		// Options are applied again on every poll, so a change of ifGPS takes effect on the next
		// request.
		locClientBaidu.setLocOption(option);
		} catch (Exception er) {
			er.printStackTrace();
		}
			
		if (locClientBaidu != null) {
			if(!locClientBaidu.isStarted()){
				locClientBaidu.start();
			}
		}
		// Returns true only when a request was sent; false, including after any exception, makes
		// the poller retry after 2 s.
		if(locClientBaidu!=null&&locClientBaidu.isStarted()){
			locClientBaidu.requestLocation();// 必须在start()之后调用
			return true;
		}
		Log.d("boot", "locClient为空或未启动");
    	} catch (Exception e) {
		e.printStackTrace();
	}
		return false;
    }
    
    
    	/**
    	 * 将当前定位数据（含基站信息）写入数据库
    	 */
	final void saveGpsDataToDb() {
		try{
				// Stamps the current time and attaches at most one cell record, skipped when its
				// cid is null or the lookup throws.
				gpsData.GpsTime = AADate.getTime();
       		List<CellID> list = new ArrayList<CellID>();
       		try {
            	if(AAComMethod_2.getCellID(mycontext).cid!=null){
                    list.add(AAComMethod_2.getCellID(mycontext));
            	}
			} catch (Exception e) {
				e.printStackTrace();
			}
           gpsData.cid = list;
           DBGps dbGps = new DBGps(mycontext);
           // guijiGpsData goes to DBGps and is then replaced by the JSON of gpsData, so the next
           // save receives the latest point.
           guijiGpsData = dbGps.updateGpsData(gpsData,guijiGpsData);
           guijiGpsData = AACom.getGson().toJson(gpsData);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * initWithType sets this back to true for a new run.
	 */
	boolean isLastAction = true;// 保证定位结果只处理一次
	 /**
     * 百度定位监听器
     *
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
			System.out.println(location.getAddrStr()+"----------"+(location.getLocType()==BDLocation.TypeNetWorkLocation)+"-----------"+(location.getLocType()==BDLocation.TypeGpsLocation));
			try{
    		// A stored GPS fix is kept when a later non-GPS result arrives. Any coordinate that is
    		// taken is first tagged as a network fix and retagged as GPS below when the location
    		// type says so.
    		if(gpsData.Latitude!=null&& gpsData.locType.equals("GPS定位")&&location.getLocType()!=BDLocation.TypeGpsLocation){
    			// 已有GPS坐标时不用非GPS结果覆盖
         		}else{
         			gpsData.Latitude = String.valueOf(location.getLatitude());
       				gpsData.Longitude = String.valueOf(location.getLongitude());
       				gpsData.locType = "基站定位";
         		}
        	
         		// The address is only overwritten by a non-empty string, so an earlier address
         		// survives a later callback without one. The description is appended after a
         		// comma.
         		if(!AACom.isEmpty(location.getAddrStr())){
         			gpsData.Addr = location.getAddrStr();
         			if(!AACom.isEmpty(location.getLocationDescribe())){
         				gpsData.Addr = gpsData.Addr + "," + location.getLocationDescribe();
         			}
         		}
				if(location.getLocType()==BDLocation.TypeGpsLocation){
					gpsData.locType = "GPS定位";
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
			try {
				// POI names are appended on each callback without clearing the list first.
				List<Poi> locationPoiList = location.getPoiList();
				if (locationPoiList!=null) {
					for (Poi poi : locationPoiList) {
						gpsData.aroundAddrs.add(poi.getName());
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
         	if(gpsData.Latitude!=null){
         		// 无效坐标（科学计数法或空）丢弃
         		if(!gpsData.Latitude.contains("E")&&!gpsData.Latitude.equals("")){
		        	gpsData.GpsTime = location.getTime();
		        	
	                    // Completion needs an address, and in GPS mode also a GPS fix, the same
	                    // rule the poller uses. Extra THREAD_EXECUTE messages change nothing
	                    // because onLocationDone acts once.
	                    if(gpsData.Addr!=null){
	                    	if(ifGPS){
		                    	if(gpsData.locType.equals("GPS定位")){
		                    		handlerBaidu.sendMessage(Message.obtain(handlerBaidu, THREAD_EXECUTE));
		                        	}
	                    	}else{
	                    		handlerBaidu.sendMessage(Message.obtain(handlerBaidu, THREAD_EXECUTE));
	                    	}
	                    	
	                    }
         		}else{
         			gpsData.Latitude = null;
         			gpsData.Longitude = null;
         		}
         	}
         	gpsData.GpsTime = location.getTime();
        	
			// Track mode without a task saves each valid callback at once, apart from the final
			// result.
			if(type.equals("noWin")){
				if(at==null&&gpsData.Latitude!=null){
				saveGpsDataToDb();
				}
        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
       }
    }

    
    /**
     * Stops and discards the client and cancels both runnables. It is used by the dialog's cancel
     * and at the start of onLocationDone, and it tolerates null fields.
     */
    public void stopAllBaidu(){
    	try{
			if(locClientBaidu!=null){
				locClientBaidu.stop();
				locClientBaidu = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(handlerBaidu!=null){
			handlerBaidu.removeCallbacks(runnable);
			handlerBaidu.removeCallbacks(runnableTimer);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * 定位期间显示“正在定位”及循环增加的点
     */
	Handler handlerTv = new Handler(){
    	 @Override
          public void handleMessage(Message msg) {
    		 try{
        		 String strPre = "正在定位";
    			 // Each label shows the current dot count and then advances it, so the labels
    			 // differ. For example, with dotCount 5 and two labels, the first shows 5 dots,
    			 // the second 6, and the counter resets to 0.
    			 if(listAa_Locs!=null){
    				 for(AA_Loc aa_Loc : listAa_Locs){
    					 try{
    					 String endStr =strPre;
    					 for(int index=0;index<dotCount;index++){
    						 endStr += "•" + " ";
    					 }
    					 dotCount++;
    					 if(dotCount>6){
    						 dotCount = 0;
    					 }
    					 aa_Loc.tv_loc.setText(endStr);
    					 }catch(Exception e){
    						 e.printStackTrace();
    					 }
    				 }
    			 }
    			 if(tv!=null){
    				 try{
        			 String strPre2 = "正在定位";
        			 String endStr2 =strPre2;
	 					 for(int index=0;index<dotCount;index++){
	 						endStr2 += "•" + " ";
	 					 } 
	 					 dotCount++;
	    				 if(dotCount>6){
	    					dotCount = 0;
	    				 }
        			 tv.setText(endStr2);
    			 }catch(Exception e){
    					e.printStackTrace();
    			 }
    			 }
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		 }
    };
    /**
     * 定位结束后按场景处理结果，只执行一次
     */
    private void onLocationDone(){
    	// Runs before the guard, so every call stops the client, while only the first call
    	// delivers the result.
    	stopAllBaidu();
    	
    	if(isLastAction){
    		isLastAction = false;
    	// kqgl: each AA_Loc receives gpsData itself and shows the address or a fallback text.
    	// reGpsData gets the coordinates even when they are null.
    	if(type.equals("kqgl")){
    		try{
        		for(AA_Loc aa_Loc : listAa_Locs){
        			aa_Loc.setGpsData(gpsData);
        			aa_Loc.tv_loc.setText("已获取地理坐标");
        			if(gpsData.Addr!=null){
        				aa_Loc.tv_loc.setText(gpsData.Addr);
        			}
        		}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	
    		try {
    			if(gpsData.Addr==null&&  gpsData.Latitude!=null){
    				try{
    					if(tv!=null){
    						tv.setText("已获取基站位置");
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    			}
    			if(gpsData.Addr!=null){
    				try{
        				if(tv!=null){
        					tv.setText(gpsData.Addr);
        				}
        				
        			}catch(Exception e){
        				e.printStackTrace();
        			}
    				reGpsData.Addr	= gpsData.Addr;
    			}
    			if(gpsData.Latitude==null&&tv!=null){
    				tv.setText("未获取到位置信息");
    			}
   				reGpsData.Latitude = gpsData.Latitude;
   				reGpsData.Longitude = gpsData.Longitude;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// getLoc: tv, tv2 and et show the address. Without one, the text views show a base-station
    	// message only if coordinates exist; otherwise they keep the last dots text.
    	if(type.equals("getLoc")){
    		try {
    			if(gpsData.Addr==null&&  gpsData.Latitude!=null){
    				try{
    					if(tv!=null){
    						tv.setText("已获取基站位置");
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    				try{
    					if(tv2!=null){
    						tv2.setText("已获取基站位置");
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
				
    			}
    			if(gpsData.Addr!=null){
    				try{
        				if(tv!=null){
        					tv.setText(gpsData.Addr);
        				}
        			}catch(Exception e){
        				e.printStackTrace();
        			}
    				try{
        				if(tv2!=null){
        					tv2.setText(gpsData.Addr);
        				}
        			}catch(Exception e){
        				e.printStackTrace();
        			}
    				try{
    					if(et!=null){
    						et.setText(gpsData.Addr);
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    				 
    				reGpsData.Addr	= gpsData.Addr;
    				
    			}
   				reGpsData.Latitude = gpsData.Latitude;
   				reGpsData.Longitude = gpsData.Longitude;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// Without coordinates, yinshen still runs atMr while around shows a timeout alert. With
    	// coordinates, both copy them and a never-null address into reGpsData before running atMr.
    	if(type.equals("around") || type.equals("yinshen")){
    		try{
    			if(gpsData.Latitude==null){
    				if(type.equals("yinshen")){
    					atMr.execute();
    				}else{
    					mad3 = new MyAlertDialog(context);
    					mad3.setTitle("温馨提示");
    					mad3.setMessage("获取位置信息超时");
    					 mad3.setPositiveButton("关闭", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mad3.dismiss();
							}
    					 });
    					 mad3.show();
    				}
    			}else{
    				reGpsData.Latitude = gpsData.Latitude;
    				reGpsData.Longitude = gpsData.Longitude;
    				if(gpsData.Addr==null){
    					reGpsData.Addr = "";
    				}else{
    					reGpsData.Addr = gpsData.Addr;
    				}
    				atMr.execute();
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	// With a task, the result is copied, null coordinates included, and at always runs once.
    	// Without a task, only a fix is saved to the database.
    	if(type.equals("noWin")){
    		if(at==null){
    			if(gpsData.Latitude!=null){
      		saveGpsDataToDb();
    	    		}
    		}else{
    			 try{
    				 if(gpsData.Addr!=null){
   					 reGpsData.Addr	= gpsData.Addr;
       				}
    		   		
   					reGpsData.Latitude = gpsData.Latitude;
       				reGpsData.Longitude = gpsData.Longitude;
    		   		
    		   	}catch(Exception e){
    		   		e.printStackTrace();
    		   	}
    			
    			at.execute();
    		}
    	}
    	if(type.equals("map")){
    		// In GPS-only map mode, a result without an address or that is not a GPS fix is
    		// emptied in place, since the caller holds the object getLocation returned.
    		if(inGps==3){// 只接受GPS定位成功的结果
    			if(gpsData.Addr==null){
    				gpsData.Latitude = gpsData.Longitude = null;
    			}else{
    				if(!gpsData.locType.equals("GPS定位")){
    					gpsData.Latitude = gpsData.Longitude = gpsData.Addr = null;
    				}
    			}
    		}
    	}
    	}
    }
}
