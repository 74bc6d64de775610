package com.weldania.aaafreeoa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.db.DBSynchro;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.keepclass.Help_Question;
import com.weldania.aaafreeoa.message.AaaTemplate;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_2003;
import com.weldania.aaafreeoa.message.Message_2004;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**OA主界面 */
public class Main extends ActivityBase {	
	Button btn_dk, btn_sjsb;
	TextView tv_weather;
	GridView gv_main;
	LoadingDialog progressDialog;	
	Gson gson;
	
	List<String> titlesList = new ArrayList<String>();//item标题
	List<Integer> imagesList = new ArrayList<Integer>();//item图标
	List<AaaTemplate> templateList = new ArrayList<AaaTemplate>();//同步的表单模板
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.init(R.layout.act_main, R.layout.title_bar, "OA");
		BootReceiver.registerTick(this);
		
		gson = new Gson();
		progressDialog = new LoadingDialog(this);
		
		btn_dk = (Button) findViewById(R.id.btn_dk);
		btn_sjsb = (Button) findViewById(R.id.btn_sjsb);
		gv_main = (GridView) findViewById(R.id.gv_main);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		
		btn_dk.setOnClickListener(this);
		btn_sjsb.setOnClickListener(this);
		
		imagesList.add(R.drawable.kqjl);
		titlesList.add("考勤记录");
		imagesList.add(R.drawable.kqjl);
		titlesList.add("修改密码");
		imagesList.add(R.drawable.kqjl);
		titlesList.add("工作时间");
		imagesList.add(R.drawable.kqjl);
		titlesList.add("流量统计");
		imagesList.add(R.drawable.kqjl);
		titlesList.add("操作说明");
		String templates = new DBSynchro(this).getGsonData(DBSynchro.template_SYN);
		if(!templates.equals("")){
			templateList = gson.fromJson(templates, new TypeToken<List<AaaTemplate>>(){}.getType());
		}
		for(AaaTemplate template : templateList){
			imagesList.add(R.drawable.kqjl);
			titlesList.add(template.name);
		}
		
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for(int i=0 ; i<titlesList.size() ; i++){
			HashMap<String, Object> tempHM = new HashMap<String, Object>();
			tempHM.put("itemImage", imagesList.get(i));
			tempHM.put("itemText", titlesList.get(i));
			data.add(tempHM);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(Main.this, data, 
				R.layout.gridview_item, new String[]{"itemImage", "itemText"}, 
				new int[]{R.id.itemimage, R.id.itemtext});
		gv_main.setAdapter(adapter);
		gv_main.setOnItemClickListener(new gridViewOnClickListener());
	}
	
	class gridViewOnClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent manageIntent = null;
            try
            {
            	if(titlesList.get(position).equals("考勤记录")){
            		manageIntent = new Intent(Main.this, Kqjl.class);
            	}else if(titlesList.get(position).equals("修改密码")){
            		manageIntent = new Intent(Main.this, PwSetting.class);
            	}else if(titlesList.get(position).equals("工作时间")){
            		manageIntent = new Intent(Main.this, Worktime_Appstate.class);
            	}else if(titlesList.get(position).equals("流量统计")){
            		manageIntent = new Intent(Main.this, XiTongLiuLiang.class);
            	}else if(titlesList.get(position).equals("操作说明")){
            		manageIntent = new Intent(Main.this, Help_Question.class);
            	}else if(position >= titlesList.size() - templateList.size()){
            		manageIntent = new Intent(Main.this, AAAOffice.class);
            		manageIntent.putExtra("AaaTemplate", templateList.get(position - titlesList.size() + templateList.size()));
            		manageIntent.putExtra("color", "#3F8FD2");
            	}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(manageIntent != null)
            	startActivity(manageIntent);
        }

    }

	@Override
	public void onClick(View view) {
		if (view == btn_dk)
			startActivity(new Intent(Main.this, Kq_dk.class));
	}
	
	MT mt;
	class MT extends AsyncTask<Object, Void, MessageResponse> {
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMsg(mt, "正在获取数据...");
		}
		
		@Override
		protected MessageResponse doInBackground(Object... p1) {					
			return sendRecordsRequest();
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			progressDialog.dismiss();
			if (result == null) {
				ShowDialog.showAlert(Main.this, "访问超时！请重试！");
			}else if(!result.ErrMsg.equals("")){
				ShowDialog.showAlert(Main.this, result.ErrMsg);
			} else {
				Message_2004 msg2004 = gson.fromJson(result.MsgContent, Message_2004.class);
				MyAlertDialog mad = new MyAlertDialog(Main.this);
				mad.setMessage("记录数量："+msg2004.list.size());
				mad.setPositiveButton("查看", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mtPhoto = new MtPhoto();
					}
				});
				mad.show();
			}
		}
		
		private MessageResponse sendRecordsRequest() {
			Message_2003 msg = new Message_2003();
			msg.startDate = "2015-02-01";
			msg.endDate = "2015-03-05";			
			
			try {
				String url = AACom.getStrMsgRequest(Main.this, msg);
				return MessageHelper.GetReturnMsg(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	MtPhoto mtPhoto;
	class MtPhoto extends AsyncTask {
		@Override
		protected void onPreExecute() {
			progressDialog.setMsg(mt, "正在获取数据...");
		}
		
		@Override
		protected String doInBackground(Object... objs) {					
			return null;
		}

		@Override
		protected void onPostExecute(Object result1) {
			String result = (String) result1;
			progressDialog.dismiss();
			if (result == null) {
				ShowDialog.showAlert(Main.this, "访问超时！请重试！");
			}else {
				Intent imageIntent = new Intent(Main.this, ImageActivity.class);
				imageIntent.putExtra("photo", result);
				startActivity(imageIntent);
			}
		}
	}
}
