/*
 * Lets the user change their password: onClick checks the three input fields, then starts
 * MtUpdatePw, which sends the current and new password in a Message_1007 on a background thread.
 * Its onPostExecute either shows an error alert or confirms success and closes the screen. The
 * task reads the EditText fields and the shared progressDialog straight from the enclosing
 * activity.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_1007;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.webservice.MessageHelper;

public class PwSetting extends Activity implements OnClickListener {
	Gson				gson;
	LoadingDialog		progressDialog;
	EditText			et_nowpw;
	EditText			et_newpw;
	EditText			et_renewpw;
	Button				btn_title_submit;
	MtUpdatePw			mtUpdatePw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_setting);
		gson = new Gson();
		progressDialog = new LoadingDialog(this);
		et_nowpw = (EditText) findViewById(R.id.et_nowpw);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_renewpw = (EditText) findViewById(R.id.et_renewpw);
		btn_title_submit = (Button) findViewById(R.id.btn_title_submit);
		btn_title_submit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order and stop at the first failure with a toast: all three fields
		// non-empty, new password equal to the confirmation, then a new length of 6 to 20; for
		// example "abc12" (5 characters) is rejected and "abc123" passes.
		if (btn_title_submit == v) {
			if (AACom.getStrFrEdit(et_nowpw).equals("")) {
				AAComMethod_1.toastShow(this, "请输入当前密码");
				return;
			}
			if (AACom.getStrFrEdit(et_newpw).equals("")) {
				AAComMethod_1.toastShow(this, "请输入新密码");
				return;
			}
			if (AACom.getStrFrEdit(et_renewpw).equals("")) {
				AAComMethod_1.toastShow(this, "请输入确认密码");
				return;
			}
			if (!AACom.getStrFrEdit(et_newpw).equals(AACom.getStrFrEdit(et_renewpw))) {
				AAComMethod_1.toastShow(this, "确认密码和新密码不一致");
				return;
			}
			if (AACom.getStrFrEdit(et_newpw).length() < 6 || AACom.getStrFrEdit(et_newpw).length() > 20) {
				AAComMethod_1.toastShow(this, "密码长度必须6~20");
				return;
			}
			// The field is assigned before execute because onPreExecute reads pwSetting.mtUpdatePw
			// to hand this task to the loading dialog; each valid click creates a fresh task,
			// since an AsyncTask instance can run only once.
			mtUpdatePw = new MtUpdatePw(this);
			mtUpdatePw.execute();
		}
	}

	class MtUpdatePw extends AsyncTask<Object, Integer, Object> {
		String			downApkUrl;
		final PwSetting	pwSetting;
		MyAlertDialog	mad1, mad2;

		MtUpdatePw(PwSetting pwSetting) {
			this.pwSetting = pwSetting;
		}

		/**
		 * Any exception while building or sending the request is logged and leaves msg null, which
		 * onPostExecute reports as a timeout.
		 */
		private MessageResponse requestPasswordChange() {
			Message_1007 msg1007 = new Message_1007();
			// Only the current and new passwords are sent; the confirmation field is checked
			// locally only.
			msg1007.nowPw = AACom.getStrFrEdit(et_nowpw);
			msg1007.newPw = AACom.getStrFrEdit(et_newpw);
			MessageResponse msg = null;
			try {
				msg = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(pwSetting, msg1007));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return requestPasswordChange();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object o) {
			MessageResponse msgRes = (MessageResponse) o;
			try {
				progressDialog.dismiss();
				// A null response means the request threw or returned nothing; a non-empty ErrMsg
				// keeps the screen open with that message, and an empty ErrMsg counts as success
				// and finishes the activity.
				if (msgRes == null) {
					ShowDialog.showAlert(pwSetting, "访问超时！请重试！");
				} else {
					if (!msgRes.ErrMsg.equals("")) {
						ShowDialog.showAlert(pwSetting, msgRes.ErrMsg);
						return;
					} else {
						AAComMethod_1.toastShow(pwSetting, "密码修改成功");
						pwSetting.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMsg(pwSetting.mtUpdatePw, "正在上传数据...");
		}
	}
}
