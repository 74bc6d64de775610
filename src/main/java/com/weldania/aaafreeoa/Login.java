package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.entity.PhoneStatus;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_1001;
import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.message.Message_1003;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.util.GetPhoneStatus;
import com.weldania.aaafreeoa.webservice.DesUtil;
import com.weldania.aaafreeoa.webservice.MessageHelper;

public class Login extends Activity {	
	LinearLayout line_login;
	EditText et_name, et_pw;
	Button btn_login, btn_register;
	
	LoadingDialog progressDialog;
	Gson gson;
	
	PhoneStatus phoneStatus;
	String myapplist;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if(requestCode==1){
    	   try{
        		String username = AAComShare.getStrFrTemp(this, "Login_UserName");
        		String pw = AAComShare.getStrFrTemp(this, "Login_Pw");
        		if(!"".equals(pw)){
        			DesUtil.initKey();
        			pw = DesUtil.decrypt(pw);
        		}
    			if(!"".equals(username))
    				et_name.setText(username);
    			if(!"".equals(pw))
    				et_pw.setText(pw);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
       }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_login);	
		gson = new Gson();
		progressDialog = new LoadingDialog(this);

		try {
			line_login = (LinearLayout) findViewById(R.id.line_login);
			et_name = (EditText) findViewById(R.id.et_name);	
			et_pw = (EditText) findViewById(R.id.et_pw);
			btn_login = (Button) findViewById(R.id.btn_login);
			btn_register = (Button) findViewById(R.id.btn_register);			
			
			String username = AAComShare.getStrFrTemp(this, "Login_UserName");
			String pw = AAComShare.getStrFrTemp(this, "Login_Pw");
			if(!"".equals(pw)){
				DesUtil.initKey();
				pw = DesUtil.decrypt(pw);
			}
			if(!"".equals(username))
				et_name.setText(username);
			if(!"".equals(pw))
				et_pw.setText(pw);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isInputValid())
						login(et_name.getText().toString().trim(), 
								et_pw.getText().toString().trim());
				}
			});
			btn_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Login.this, ComRegister.class);
					startActivityForResult(intent, 1);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			phoneStatus = new PhoneStatus();
			GetPhoneStatus.loadPhoneStatus(phoneStatus, Login.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	boolean isInputValid(){
		try{
			if(et_name.getText().toString().trim().equals("")){
				AAComMethod_1.toastShow(this, "请输入用户名");
				return false;
			}
			if(et_pw.getText().toString().trim().equals("")){
				AAComMethod_1.toastShow(this, "请输入密码");
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	return true;
    }
	
	void login(String name, String pw) {		
		try {
			AAComShare.setStrToTemp(this, "Login_UserName",
					AACom.getStrFrEdit(et_name));			
			Message_1001 msg = new Message_1001();
			msg.userNum = name;
			msg.password = pw;
			msg.deviceId = phoneStatus.DeviceId;
			msg.imsi = (phoneStatus.IMSI == null) ? "" : phoneStatus.IMSI;
			msg.sysVersion = phoneStatus.SysVersion;
			msg.phoneModel = phoneStatus.PhoneModel;
			msg.versionNumber = AAComMethod_1.getVersionName(Login.this);
			
			myapplist = AAComMethod_1.getPhoneAppInfos(Login.this);			
			msg.appList = myapplist;
			
			mtLogin = new MtLogin();
			mtLogin.execute(AACom.getStrMsgRequest(Login.this, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**保存登录返回的用户信息*/
	private void saveLoginInfo(MessageResponse result) {
		try{
			if(AAComMethod_3.getConfigValue(Login.this, AAComMethod_3.config_marks[1]).equals("否"))
				AAComShare.setStrToTemp(Login.this, "SHARE_LOGIN_GET_LOC", "");
		}catch(Exception e){
 			e.printStackTrace();
 		}
		
		try{
			AAComShare.setStrToTemp(Login.this, "msg1002", DesUtil.toHexByte(result.MsgContent));
			AAComShare.setStrToTemp(Login.this, "Login_UserName", msg1002.userNum);
			AAComShare.setStrToTemp(Login.this, "Work_Num", msg1002.workNum);
			AAComShare.setStrToTemp(Login.this, "Com_Num", msg1002.comNum);
			
			if(msg1002.password == null)
				AAComShare.setStrToTemp(Login.this, "Login_Pw", DesUtil.toHexByte(AACom.getStrFrEdit(et_pw)));
			else AAComShare.setStrToTemp(Login.this, "Login_Pw", DesUtil.toHexByte(msg1002.password));
		}catch(Exception e){
 			e.printStackTrace();
 		}
	}
	
	MtLogin mtLogin;
	class MtLogin extends AsyncTask<String, Void, MessageResponse> {
		MyAlertDialog mad1, mad2;
		String downApkUrl;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMsg(mtLogin, "正在登录...");
		}
		
		@Override
		protected MessageResponse doInBackground(String... params) {					
			return sendLoginRequest(params);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			try {				
				progressDialog.dismiss();
				if (result == null) {
					ShowDialog.showAlert(Login.this, "访问超时！请重试！");
				}else if(!result.ErrMsg.equals("")){
					ShowDialog.showAlert(Login.this, result.ErrMsg);
				} else {		
					try{
						if(!myapplist.equals(""))
							AAComShare.setStrToTemp(Login.this, "AppList", myapplist);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						msg1002 = gson.fromJson(result.MsgContent, Message_1002.class);
						saveLoginInfo(result);
					}catch(Exception e){
			 			e.printStackTrace();
			 			ShowDialog.showAlert(Login.this, "数据解析失败！请重试！");
			 			return;
			 		}
					Intent intent = new Intent(Login.this, Main.class);
		  			startActivity(intent);
		  			finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private MessageResponse sendLoginRequest(String... msgRequest) {
			try {
				return MessageHelper.GetReturnMsg(msgRequest[0]);
			} catch (Exception e) {
				// a failed request is logged and reported as a timeout
				e.printStackTrace();
			}
			return null;
		}
	}
	
	MtRegister mtRegister;
	class MtRegister extends AsyncTask<Object, Void, MessageResponse> {
		MyAlertDialog mad1, mad2;

		String downApkUrl;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMsg(mtRegister, "正在注册...");
		}
		
		@Override
		protected MessageResponse doInBackground(Object... p1) {					
			return sendRegisterRequest();
		}

		@Override
		protected void onPostExecute(final MessageResponse result) {
			try {				
				progressDialog.dismiss();
				if (result == null) {
					ShowDialog.showAlert(Login.this, "访问超时！请重试！");
				}else if(!result.ErrMsg.equals("")){
					ShowDialog.showAlert(Login.this, result.ErrMsg);
				} else {		
					msg1002 = gson.fromJson(result.MsgContent, Message_1002.class);
					if(AACom.isEmpty(msg1002.newVersion)) {
						handleRegisterResult(result);
					}
					else{					
						downApkUrl = msg1002.downloadurl;
						
						if(msg1002.updateLevel.equals("1")){
					        mad1 = new MyAlertDialog(Login.this);
					        mad1.setTitle("必要更新提醒");
					        mad1.setMessage("（版本号："+msg1002.newVersion+"）新版本特性：\n"+msg1002.updateInfo);
					        mad1.setPositiveButton("下载新版本", new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	mad1.dismiss();
					            }
					        });
					        mad1.show();						
					    }else {
					    	mad2 = new MyAlertDialog(Login.this);
					    	mad2.setTitle("可选更新提醒");
					    	mad2.setMessage("（版本号："+msg1002.newVersion+"）新版本特性：\n"+msg1002.updateInfo);
					    	mad2.setPositiveButton("下载新版本", new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	mad2.dismiss();
					            }
					        });
					        mad2.setNegativeButton("暂时不更新", new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	mad2.dismiss();
					            	handleRegisterResult(result);
					            }
					        });
					        mad2.show();
					    }					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private MessageResponse sendRegisterRequest() {
			Message_1003 msg = new Message_1003();
			msg.deviceId = phoneStatus.DeviceId;
			msg.imsi = (phoneStatus.IMSI == null) ? "" : phoneStatus.IMSI;
			msg.sysVersion = phoneStatus.SysVersion;
			msg.phoneModel = phoneStatus.PhoneModel;
			
			try {
				String url = AACom.getStrMsgRequest(Login.this, msg);
				return MessageHelper.GetReturnMsg(url);
			} catch (Exception e) {
				// a failed request is logged and reported as a timeout
				e.printStackTrace();
			}
			return null;
		}
		
		void handleRegisterResult(MessageResponse result){
			if(AACom.isEmpty(msg1002.isRegister)){
				saveLoginInfo(result);
				Intent intent = new Intent(Login.this, Main.class);
	  			startActivity(intent);
	  			finish();
			}else{
				ShowDialog.showAlert(Login.this, 
						"检测到你的手机已经注册，用户名为："+msg1002.userNum+
						"\n请直接登录（默认密码为1）");
				et_name.setText(msg1002.userNum);
			}
		}
	}

	/**1002信息*/
	Message_1002 msg1002;
	
}
