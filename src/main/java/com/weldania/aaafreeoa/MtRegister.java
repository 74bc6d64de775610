/*
 * Background registration task for ComRegister. onPreExecute shows progress, and doInBackground
 * builds a Message_1005 from the form and sends it through MessageHelper. onPostExecute dismisses
 * progress, then alerts on a null response or a non-empty ErrMsg. Otherwise it parses MsgContent
 * as a Message_1006, stores the returned login credentials, and shows registerInfo with an OK
 * button that finishes the activity.
 */
package com.weldania.aaafreeoa;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioButton;

import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_1005;
import com.weldania.aaafreeoa.message.Message_1006;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.webservice.DesUtil;
import com.weldania.aaafreeoa.webservice.MessageHelper;

class MtRegister extends AsyncTask {
	final ComRegister registerActivity;
	MyAlertDialog alertDialogOne;
	MyAlertDialog alertDialogTwo;
	String downApkUrl;

	MtRegister(ComRegister activity) {
		registerActivity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return submitRegister();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {

		MessageResponse messageResponse = (MessageResponse) result;
		// Any exception while handling the result, such as unparsable MsgContent, is printed and
		// no dialog appears.
		try {
			registerActivity.progressDialog.dismiss();

			if (messageResponse == null) {
				ShowDialog.showAlert(registerActivity, "访问超时！请重试！");
			} else {
				if (!messageResponse.ErrMsg.equals("")) {
					ShowDialog.showAlert(registerActivity, messageResponse.ErrMsg);
				} else {

					final Message_1006 message = AACom.getGson().fromJson(messageResponse.MsgContent,
							Message_1006.class);
					// These are stored under the keys Login_UserName and Login_Pw (encrypted, as Login reads it).
					AAComShare.setStrToTemp(registerActivity, "Login_UserName", message.adminUserNum);
					AAComShare.setStrToTemp(registerActivity, "Login_Pw", DesUtil.toHexByte(message.adminPw));

					MyAlertDialog alertDialog = new MyAlertDialog(registerActivity);
					alertDialog.setPositiveButton("确 定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							registerActivity.finish();
						}
					});
					alertDialog.setMessage(message.registerInfo);
					alertDialog.show();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		registerActivity.progressDialog.setMsg(registerActivity.mtRegister, "正在注册...");
	}

	private MessageResponse submitRegister() {
		Message_1005 message = new Message_1005();
		message.comName = AACom.getStrFrEdit(registerActivity.et_comname);
		message.contact = AACom.getStrFrEdit(registerActivity.et_contact);
		message.tel = AACom.getStrFrEdit(registerActivity.et_tel);
		message.qq = AACom.getStrFrEdit(registerActivity.et_qq);

		// Sends the visible label of the checked staff-count button; getCheckedRadioButtonId
		// returns -1 when none is checked.
		RadioButton radioButton = (RadioButton) registerActivity.findViewById(registerActivity.rg_staff_count
				.getCheckedRadioButtonId());
		message.staffCount = radioButton.getText().toString();

		MessageResponse messageResponse = null;
		try {
			// Failures are logged and leave the response null, which onPostExecute reports as a
			// timeout.
			messageResponse = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(registerActivity, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageResponse;
	}

}
