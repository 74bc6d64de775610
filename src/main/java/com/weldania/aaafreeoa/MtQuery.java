/*
 * Runs the date-range query for AAAOffice_List: the background step sends a request built from the
 * activity's template table name and the two date button texts. The UI-thread step dismisses the
 * progress dialog, reports a missing or failed response, or decodes the records and replaces the
 * adapter's rows.
 */
package com.weldania.aaafreeoa;

import android.os.AsyncTask;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.entity.TemplateKeyValue;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_office_4003;
import com.weldania.aaafreeoa.message.Message_office_4004;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.List;
import java.util.Map;

class MtQuery extends AsyncTask<Object, Object, Object> {
	final AAAOffice_List activity;

	MtQuery(AAAOffice_List activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// mtQuery was assigned just before execute, so the dialog is given this running task.
		activity.progressDialog.setMsg(activity.mtQuery, "正在获取数据...");
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendQuery();
	}

	@Override
	protected void onPostExecute(Object result) {
		MessageResponse messageResponse = (MessageResponse) result;
		activity.progressDialog.dismiss();
		// A null response means sendQuery caught an exception; a non-empty ErrMsg is shown as the
		// server sent it.
		if (messageResponse == null)
			ShowDialog.showAlert(activity.myActivity, "访问超时！请重试！");
		else if (!messageResponse.ErrMsg.equals(""))
			ShowDialog.showAlert(activity.myActivity,messageResponse.ErrMsg);
		else {
			Message_office_4004 message_office_4004 = AACom.getGson().fromJson(messageResponse.MsgContent,
					Message_office_4004.class);
			// result is itself a JSON string, decoded a second time into one field-name map per
			// record, the shape the adapter reads.
			List<Map<String, TemplateKeyValue>> list = AACom.getGson().fromJson(
					message_office_4004.result, new TypeToken<List<Map<String, TemplateKeyValue>>>() {
					}.getType());
			System.out.println(list.toString() + "TTTTTTTTTTTT");
			// An empty result shows tv_alert, and resetData still runs so earlier rows disappear.
			if (list.size() == 0)
				activity.tv_alert.setVisibility(View.VISIBLE);
			else
				activity.tv_alert.setVisibility(View.GONE);
			activity.adapter.resetData(list);
		}
	}

	private MessageResponse sendQuery() {
		MessageResponse messageResponse = null;
		Message_office_4003 message_office_4003 = new Message_office_4003();
		message_office_4003.tableName = activity.aaaTemplate.tableName;
		// The dates are sent as the button texts, in whatever format they were written there.
		message_office_4003.startDate = activity.btn_start_date.getText().toString();
		message_office_4003.endDate = activity.btn_end_date.getText().toString();
		try {
			messageResponse = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(activity.myActivity, message_office_4003));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return messageResponse;
	}
}
