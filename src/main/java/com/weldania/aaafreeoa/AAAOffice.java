/*
 * Builds a fill-in form from a template passed in the intent, checks the input when the user
 * submits, and uploads the values on a background thread. onCreate parses the template's JSON
 * field list with Gson. For each field it creates a matching widget wrapper, adds its view to
 * line_root and stores it in one list per kind. Those lists are the shared state: onActivityResult
 * forwards camera results to the photo wrappers, onClick checks them, and MtSubmit reads them to
 * fill a Message_office_4001. The query button opens AAAOffice_List with the same template and
 * color.
 */
package com.weldania.aaafreeoa;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.AaaTemplate;
import com.weldania.aaafreeoa.message.AddTemplate;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_office_4001;
import com.weldania.aaafreeoa.message.Office_Item;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.myview.AADate_Btn;
import com.weldania.aaafreeoa.myview.AARadio_Btn;
import com.weldania.aaafreeoa.myview.AA_CheckBox;
import com.weldania.aaafreeoa.myview.AA_Et;
import com.weldania.aaafreeoa.myview.AA_Loc;
import com.weldania.aaafreeoa.myview.AA_Photo;
import com.weldania.aaafreeoa.myview.AA_Record;
import com.weldania.aaafreeoa.myview.AA_Spinner;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.MyLocationManager;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 此Activity，处理传入的模版数据，并用于显示给用户填写模版
 */
public class AAAOffice extends BaseActivity implements View.OnClickListener{

	private Button btn_title_query;
	private Button btn_title_submit;
	TextView tv_title;
	RelativeLayout rel_title;
	LinearLayout line_root;

	/**
	 * Kept in a field because onPreExecute hands this running task to the loading dialog.
	 */
	MtSubmit mtSubmit;
	LoadingDialog progressDialog;
	/**
	 * Color string read from the intent; it is parsed for the title bar background and passed to
	 * every widget and to the list screen.
	 */
	private String themcolor;

	/**
	 * Each list holds its widgets in template order. Submission walks the lists kind by kind, so
	 * items are grouped by kind, not in template order.
	 */
	List<AA_Et> listaaEts=new ArrayList<AA_Et>();
	List<AADate_Btn> listAaDate_Btns=new ArrayList<AADate_Btn>();
	List<AA_Spinner> listAa_Spinners=new ArrayList<AA_Spinner>();
	List<AARadio_Btn> listAaRadio_Btns=new ArrayList<AARadio_Btn>();
	List<AA_CheckBox> listAa_CheckBoxs=new ArrayList<AA_CheckBox>();
	List<AA_Photo> listAa_Photos=new ArrayList<AA_Photo>();
	List<AA_Loc> listAa_Locs=new ArrayList<AA_Loc>();
	List<AA_Record> listAa_Records=new ArrayList<AA_Record>();

	/**
	 * Supplies the title name, the tableName for submission and the templateGson field list. It
	 * must be present in the intent, or onCreate fails at the first use.
	 */
	AaaTemplate aaaTemplate;
	/**
	 * 位置服务和数据模型
	 */
	private MyLocationManager mlm;
	/**
	 * Created in every onCreate, but handed to MyLocationManager only when the template has a
	 * location field.
	 */
	private GpsData gpsData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for(AA_Photo photo:listAa_Photos){
			photo.setResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onClick(View v) {
		// ********************************************点击提交按钮************************************
		if (btn_title_submit == v) {
			//---先检查所有值是否合法
			for(AA_Et et:listaaEts){
				// required is compared with the string "true", so any other value, including
				// "True", counts as optional.
				if(et.templateModel.required.equals("true") && AACom.isEmpty(et.getValue())){
					AAComMethod_1.toastShow(this,"'"+et.templateModel.name+"'不能为空");
					return;
				}
			}
			for(AA_Photo photo:listAa_Photos){
				// The photo field's value holds "min|max"; the pipe is escaped because split takes
				// a regex. For example, "1|3" accepts 1 to 3 photos and rejects 0 or 4 with a
				// toast.
				String[] temp=photo.templateModel.value.split("\\|");
				int min=Integer.valueOf(temp[0]);
				int max=Integer.valueOf(temp[1]);
				if(photo.imgpaths.size()< min || photo.imgpaths.size()>max){
					AAComMethod_1.toastShow(this,"'"+photo.templateModel.name+"'必须"+min+"~"+max+"张");
					return;
				}
			}
			for(AA_Record record:listAa_Records){
				if(record.templateModel.required.equals("true") && AACom.isEmpty(record.getValue())){
					AAComMethod_1.toastShow(this,"'"+record.templateModel.name+"'必须录音");
					return;
				}
			}
			//数据都合法，开始提交数据
			mtSubmit=new MtSubmit();
			mtSubmit.execute();
		}
		//********************************************点击查询按钮************************************
		else if(btn_title_query==v){
			Intent intent = new Intent(this,AAAOffice_List.class);
			intent.putExtra("color",themcolor);
			intent.putExtra("AaaTemplate",aaaTemplate);
			startActivity(intent);
		}
	}

	//********************************************提交数据***************************************
	class MtSubmit extends AsyncTask<Object, Integer, MessageResponse>{

		@Override
		protected void onPreExecute() {
			// Shows the loading dialog on the main thread before doInBackground starts.
			progressDialog.setMsg(mtSubmit,"正在提交数据...");
		}

		//**********************子线程******************
		@Override
		protected MessageResponse doInBackground(Object... params) {
			return sendRequest();
		}
		//*****************完成主线程*******************
		@Override
		protected void onPostExecute(MessageResponse result){
			// The dialog is dismissed first, so it closes on every outcome.
			progressDialog.dismiss();

			// A null result means GetReturnMsg threw, the exception was printed in sendRequest, or
			// the helper itself returned null.
			if(result==null){
				ShowDialog.showAlert(myActivity, "访问超时！请重试！");
				return;
			}
			// An empty ErrMsg is treated as success; any other text is shown as the error.
			if(!result.ErrMsg.equals("")){
				ShowDialog.showAlert(myActivity,result.ErrMsg);
				return;
			}
			MyAlertDialog dialog = new MyAlertDialog(myActivity);
			dialog.setMessage("上传成功");
			dialog.setPositiveButton("确定",new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Closing the form only after the user confirms keeps the success message
					// visible.
					myActivity.finish();
				}
			});
			dialog.show();
		}
		//********************************子线程方法***********************************
		//**************************************访问网络
		private MessageResponse sendRequest() {

			// Runs on the worker thread and reads the widget lists filled in onCreate. The form
			// must not be rebuilt while this runs.
			Message_office_4001 message=new Message_office_4001();
			message.tableName=aaaTemplate.tableName;

			List<Office_Item> listOffice_Items=new ArrayList<Office_Item>();

			for(AA_Et et:listaaEts){
				listOffice_Items.add(new Office_Item(et.templateModel.name, et.getValue(), et.templateModel.type));
			}

			for(AADate_Btn dateBtn:listAaDate_Btns){
				listOffice_Items.add(new Office_Item(dateBtn.templateModel.name, dateBtn.getValue(), dateBtn.templateModel.type));
			}

			for(AA_Spinner spinner:listAa_Spinners){
				// Spinner items carry an empty type string, while every other kind passes its
				// template type.
				listOffice_Items.add(new Office_Item(spinner.templateModel.name, spinner.getValue(),""));
			}

			for(AARadio_Btn radioBtn:listAaRadio_Btns){
				listOffice_Items.add(new Office_Item(radioBtn.templateModel.name, radioBtn.getValue(), radioBtn.templateModel.type));
			}

			for(AA_CheckBox checkBox:listAa_CheckBoxs){
				listOffice_Items.add(new Office_Item(checkBox.templateModel.name, checkBox.getValue(), checkBox.templateModel.type));
			}

			for(AA_Photo photo:listAa_Photos){
				listOffice_Items.add(new Office_Item(photo.templateModel.name, photo.getValue(),photo.templateModel.type));
			}

			for(AA_Loc loc:listAa_Locs){
				listOffice_Items.add(new Office_Item(loc.templateModel.name, loc.getValue(), loc.templateModel.type));
			}

			for(AA_Record record:listAa_Records){
				listOffice_Items.add(new Office_Item(record.templateModel.name, record.getValue(), record.templateModel.type));
			}

			message.listOffice_Items=listOffice_Items;

			// Stays null if building or sending the request throws, which onPostExecute reports as
			// a timeout.
			MessageResponse msg=null;
			try {
				msg=MessageHelper.GetReturnMsg(
						AACom.getStrMsgRequest(myActivity, message));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}
	}



	/**
	 * /*************************开始显示页面****************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaaoffice);

		progressDialog=new LoadingDialog(this);
		rel_title   =(RelativeLayout) findViewById(R.id.rel_title);
		line_root  =(LinearLayout)findViewById(R.id.line_root);
		tv_title    =(TextView) findViewById(R.id.tv_title);
		btn_title_submit=(Button)findViewById(R.id.btn_title_submit);
		btn_title_query=(Button)findViewById(R.id.btn_title_query);
		btn_title_submit.setOnClickListener(this);
		btn_title_query.setOnClickListener(this);

		// Both extras are read without null checks, and the color must be a string
		// Color.parseColor accepts.
		aaaTemplate=(AaaTemplate)getIntent().getSerializableExtra("AaaTemplate");
		themcolor=getIntent().getStringExtra("color");
		rel_title.setBackgroundColor(Color.parseColor(themcolor));

		tv_title.setText(aaaTemplate.name);

		/*** 以上是title的处理 ***********************************************以下是模版的处理*/
		AddTemplate myBean = AACom.getGson().fromJson(aaaTemplate.templateGson, AddTemplate.class);

		TemplateModel templateModel=null;
		AA_Et aa_et = null;
		AADate_Btn aaDate_Btn = null;
		AA_Spinner aa_spinner = null;
		String[] list;
		AARadio_Btn aaRadio_Btn = null;
		AA_CheckBox aa_CheckBox = null;
		AA_Photo aa_photo = null;
		AA_Loc aa_Loc = null;
		AA_Record aa_Record = null;
		// Counts every field, 1-based, not just camera ones. For a template of text, photo,
		// record, the photo gets 2 and the recording gets 3.
		int num=0;	//用于处理相机的返回用途

		// Each entry of arraytemplate is itself a JSON string, parsed again into a TemplateModel.
		for (String sstemplateModel : myBean.arraytemplate) {
			num++;

			templateModel=AACom.getGson().fromJson(sstemplateModel, TemplateModel.class);

			// The type checks are separate ifs rather than an else chain. A type matching none of
			// them adds no widget and is left out of submission.
			if (templateModel.type.equals("文本")) {
				aa_et=new AA_Et(this,templateModel,themcolor, templateModel.name, "", templateModel.typevalue);
				line_root.addView(aa_et.getView());
				listaaEts.add(aa_et);
			}
			if (templateModel.type.equals("日期")) {
				aaDate_Btn=new AADate_Btn(this,templateModel,themcolor, templateModel.name, templateModel.typevalue);
				line_root.addView(aaDate_Btn.getView());
				listAaDate_Btns.add(aaDate_Btn);
			}
			if (templateModel.type.equals("选择项")) {
				//把全角逗号换成半角逗号，以适应分隔符的需要
				templateModel.value=templateModel.value.replace("，", ",");

				// After the replacement, "A，B,C" becomes "A,B,C" and splits into three options.
				list = templateModel.value.split(",");

				// typevalue picks the widget for the options; any other typevalue leaves the field
				// without a widget.
				if (templateModel.typevalue.equals("下拉选择")) {
					aa_spinner=new AA_Spinner(this,templateModel,themcolor, templateModel.name, list);
					line_root.addView(aa_spinner.getView());
					listAa_Spinners.add(aa_spinner);
				}

				if (templateModel.typevalue.equals("单选框")) {
					aaRadio_Btn=new AARadio_Btn(this,templateModel,themcolor, templateModel.name,list);
					line_root.addView(aaRadio_Btn.getView());
					listAaRadio_Btns.add(aaRadio_Btn);
				}

				if (templateModel.typevalue.equals("多选框")) {
					aa_CheckBox=new AA_CheckBox(this,templateModel,themcolor, templateModel.name,list);
					line_root.addView(aa_CheckBox.getView());
					listAa_CheckBoxs.add(aa_CheckBox);
				}
			}
			if (templateModel.type.equals("图片")) {
				aa_photo=new AA_Photo(this,templateModel,themcolor, templateModel.name,num);
				line_root.addView(aa_photo.getView());
				listAa_Photos.add(aa_photo);
			}
			if (templateModel.type.equals("位置")) {
				aa_Loc=new AA_Loc(this,templateModel,themcolor, templateModel.name);
				line_root.addView(aa_Loc.getView());
				listAa_Locs.add(aa_Loc);
			}
			if (templateModel.type.equals("录音")) {
				aa_Record=new AA_Record(this,templateModel,themcolor, templateModel.name,num);
				line_root.addView(aa_Record.getView());
				listAa_Records.add(aa_Record);
			}
		}

		// Ends up true exactly when listAa_Locs is non-empty.
		boolean haveLoc=false;
		for(AA_Loc loc:listAa_Locs){
			haveLoc=true;
		}
		gpsData=new GpsData();
		if(haveLoc){
			// Given the location wrappers and gpsData so the location request covers every
			// location field at once.
			mlm= new MyLocationManager(this,listAa_Locs,gpsData,"kqgl");
			mlm.getLocation(4);
		}

	}
}
