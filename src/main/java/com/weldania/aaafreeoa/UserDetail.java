/*
 * Displays a contact passed in the "hxuser" intent extra as JSON, parsed into HxUserContact, and
 * offers buttons that open the dialer or an SMS composer for the shown phone number. Both buttons
 * read the number back from tv_telephone, so they act on the telephone value set from the parsed
 * entity.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.entity.HxUserContact;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;

public class UserDetail extends Activity implements OnClickListener {
	Gson		gson;
	TextView	tv_realname;
	TextView	tv_telephone;
	TextView	tv_sex;
	TextView	tv_departmentname;
	TextView	tv_rolename;
	TextView	tv_addr;
	Button		btn_call;
	Button		btn_send_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		gson = new Gson();
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_departmentname = (TextView) findViewById(R.id.tv_departmentname);
		tv_rolename = (TextView) findViewById(R.id.tv_rolename);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = tv_telephone.getText().toString();
				if (tel.equals("")) {
					AAComMethod_1.toastShow(UserDetail.this, "无号码");
				} else {
					// ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
					// leaving the call itself to the user.
					Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
					startActivity(call);
				}
			}
		});
		btn_send_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = tv_telephone.getText().toString();
				if (tel.equals("")) {
					AAComMethod_1.toastShow(UserDetail.this, "无号码");
				} else {
					Intent intentMsg = new Intent();
					// ACTION_SENDTO with an smsto: URI targets messaging apps and fills in the
					// recipient.
					intentMsg.setAction(Intent.ACTION_SENDTO);
					intentMsg.setData(Uri.parse("smsto:" + tel));
					startActivity(intentMsg);
				}
			}
		});
		// Listeners are set before this parse, but clicks only arrive after onCreate returns, so
		// the buttons see the filled-in number; the extra must hold JSON for an HxUserContact, as
		// its fields are read from the parsed object directly.
		HxUserContact entity = AACom.getGson().fromJson(getIntent().getStringExtra("hxuser"),
				HxUserContact.class);
		tv_realname.setText(entity.realName);
		tv_telephone.setText(entity.telephone);
		tv_sex.setText(entity.sex);
		tv_departmentname.setText(entity.departmentName);
		tv_rolename.setText(entity.roleName);
		tv_addr.setText(entity.addr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
	}
}
