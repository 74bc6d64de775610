/*
 * Background update task for AAAOffice_Update. It builds a Message_office_4005 with the record id,
 * the template's table name and one Office_Item per field widget, then sends it through
 * MessageHelper. Items are added in fixed widget-type order: text, date, spinner, radio, checkbox,
 * photo, location, record. Each item carries its name, current value and template type, except
 * spinner items, whose type is sent empty. On completion the progress dialog is closed before any
 * branch. A null response is reported with a timeout alert and a non-empty ErrMsg is shown as-is.
 * Otherwise a success dialog appears, and its OK button finishes the activity. All dialogs are
 * shown on updateActivity.myActivity.
 */
package com.weldania.aaafreeoa;

import android.os.AsyncTask;
import android.view.View;

import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_office_4005;
import com.weldania.aaafreeoa.message.Office_Item;
import com.weldania.aaafreeoa.myview.AADate_Btn;
import com.weldania.aaafreeoa.myview.AARadio_Btn;
import com.weldania.aaafreeoa.myview.AA_CheckBox;
import com.weldania.aaafreeoa.myview.AA_Et;
import com.weldania.aaafreeoa.myview.AA_Loc;
import com.weldania.aaafreeoa.myview.AA_Photo;
import com.weldania.aaafreeoa.myview.AA_Record;
import com.weldania.aaafreeoa.myview.AA_Spinner;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.ArrayList;
import java.util.List;

class MtSubmit extends AsyncTask {

	final AAAOffice_Update updateActivity;
	MtSubmit(AAAOffice_Update activity) {
		updateActivity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return submitUpdate();
	}

	@Override
	protected void onPostExecute(Object result) {
		MessageResponse messageResponse = (MessageResponse) result;
		// Dismissed first, so progress ends whichever outcome follows.
		updateActivity.progressDialog.dismiss();
		if (messageResponse == null) {
			ShowDialog.showAlert(updateActivity.myActivity, "访问超时！请重试！");
		} else {
			if (!messageResponse.ErrMsg.equals("")) {
				ShowDialog.showAlert(updateActivity.myActivity, messageResponse.ErrMsg);
			} else {
				
				
				MyAlertDialog alertDialog=new MyAlertDialog(updateActivity.myActivity);
				alertDialog.setMessage("上传成功");
				alertDialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						updateActivity.myActivity.finish();
					}
				});
				alertDialog.show();
				
			}
		}

	}

	@Override
	protected void onPreExecute() {
		// Reads updateActivity.mtSubmit, which onClick stores before calling execute.
		updateActivity.progressDialog.setMsg(updateActivity.mtSubmit, "正在提交数据...");
	}

	private MessageResponse submitUpdate() {
		Message_office_4005 message = new Message_office_4005();
		// Identifies the record to overwrite; it was taken from the "id" entry of the record data.
		message.updateId=updateActivity.updateId;
		message.tableName=updateActivity.aaaTemplate.tableName;
		
		List<Office_Item> listOffice_Items=new ArrayList<Office_Item>();
		
		for (AA_Et aa_Et : updateActivity.listaaEts) {
			listOffice_Items.add(new Office_Item(aa_Et.templateModel.name, aa_Et.getValue(), aa_Et.templateModel.type));
		}
		
		for (AADate_Btn aaDate_Btn : updateActivity.listAaDate_Btns) {
			listOffice_Items.add(new Office_Item(aaDate_Btn.templateModel.name, aaDate_Btn.getValue(), aaDate_Btn.templateModel.type));
		}
		
		for (AA_Spinner aa_Spinner : updateActivity.listAa_Spinners) {
			// Unlike every other widget type, spinner items carry an empty type string.
			listOffice_Items.add(new Office_Item(aa_Spinner.templateModel.name, aa_Spinner.getValue(), ""));
		}
		
		for (AARadio_Btn aaRadio_Btn : updateActivity.listAaRadio_Btns) {
			listOffice_Items.add(new Office_Item(aaRadio_Btn.templateModel.name, aaRadio_Btn.getValue(), aaRadio_Btn.templateModel.type));
		}
		
		for (AA_CheckBox aa_CheckBox : updateActivity.listAa_CheckBoxs) {
			listOffice_Items.add(new Office_Item(aa_CheckBox.templateModel.name, aa_CheckBox.getValue(), aa_CheckBox.templateModel.type));
		}
		
		for (AA_Photo aa_Photo : updateActivity.listAa_Photos) {
			listOffice_Items.add(new Office_Item(aa_Photo.templateModel.name, aa_Photo.getValue(), aa_Photo.templateModel.type));
		}
		
		for (AA_Loc aa_Loc : updateActivity.listAa_Locs) {
			listOffice_Items.add(new Office_Item(aa_Loc.templateModel.name, aa_Loc.getValue(), aa_Loc.templateModel.type));
		}
		
		for (AA_Record aa_Record : updateActivity.listAa_Records) {
			listOffice_Items.add(new Office_Item(aa_Record.templateModel.name, aa_Record.getValue(), aa_Record.templateModel.type));
		}
		
		message.listOffice_Items=listOffice_Items;
		
		// Stays null if the request throws, and onPostExecute reports that as a timeout.
		MessageResponse messageResponse = null;
		try {
			messageResponse = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(updateActivity.myActivity,message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageResponse;
	}

}
