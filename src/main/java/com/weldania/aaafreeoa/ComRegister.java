/*
 * Company registration form that collects name, contact, phone, QQ and a staff-count choice.
 * Submitting checks that the company name is not empty, then runs MtRegister. That task reads
 * these fields straight from the activity and reports the result.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;

public class ComRegister extends Activity implements View.OnClickListener {
	EditText et_comname;
	EditText et_contact;
	EditText et_tel;
	EditText et_qq;
	RadioGroup rg_staff_count;
	Button btn_title_submit;
	
	/**
	 * Assigned before execute, because MtRegister.onPreExecute passes this field to the progress
	 * dialog.
	 */
	MtRegister mtRegister;

	Gson gson;
	LoadingDialog progressDialog;

	/**
	 * Results from other activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {

		if (btn_title_submit == v) {

			// Only the company name is required; the other fields may be sent empty.
			if (AACom.getStrFrEdit(et_comname).equals("")) {
				AAComMethod_1.toastShow(this, "请输入企业全称");
			} else {
				mtRegister = new MtRegister(this);
				mtRegister.execute();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_com_register);
		gson = new Gson();
		progressDialog = new LoadingDialog(this);

		et_comname = (EditText) findViewById(R.id.et_comname);
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_qq = (EditText) findViewById(R.id.et_qq);
		rg_staff_count = (RadioGroup) findViewById(R.id.rg_staff_count);

		btn_title_submit = (Button) findViewById(R.id.btn_title_submit);
		btn_title_submit.setOnClickListener(this);

	}

}
