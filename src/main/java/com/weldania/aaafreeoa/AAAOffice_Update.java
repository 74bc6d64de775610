/*
 * Builds an editable form for one stored record from a serialized template and the record's
 * current values, both passed in the launching intent. Each entry of the template's
 * field-descriptor array becomes a field widget. The widget is appended to line_root in template
 * order, prefilled from itemMap by field name, and kept in a list for its type. When the record's
 * allowupdate entry is not "y", the submit button is hidden and the text, date and choice widgets
 * are disabled. Submit starts MtSubmit, which reads those per-type lists back. Query opens
 * AAAOffice_List with the same color and template, and activity results are forwarded to every
 * photo widget.
 */
package com.weldania.aaafreeoa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.entity.TemplateKeyValue;
import com.weldania.aaafreeoa.message.AaaTemplate;
import com.weldania.aaafreeoa.message.AddTemplate;
import com.weldania.aaafreeoa.message.GpsData;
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
import com.weldania.aaafreeoa.util.MyLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AAAOffice_Update extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout rel_title;
	LinearLayout line_root;
	TextView tv_title;
	AaaTemplate aaaTemplate;
	
	/**
	 * MtSubmit walks these lists in declaration order: text, date, spinner, radio, checkbox,
	 * photo, location, record. The submitted items are therefore grouped by widget type, not in
	 * template order.
	 */
	List<AA_Et> listaaEts = new ArrayList<AA_Et>();
	List<AADate_Btn> listAaDate_Btns = new ArrayList<AADate_Btn>();
	List<AA_Spinner> listAa_Spinners = new ArrayList<AA_Spinner>();
	List<AARadio_Btn> listAaRadio_Btns = new ArrayList<AARadio_Btn>();
	List<AA_CheckBox> listAa_CheckBoxs = new ArrayList<AA_CheckBox>();
	List<AA_Photo> listAa_Photos = new ArrayList<AA_Photo>();
	List<AA_Loc> listAa_Locs = new ArrayList<AA_Loc>();
	List<AA_Record> listAa_Records = new ArrayList<AA_Record>();
	
	MtSubmit mtSubmit;
	private String themcolor;
	LoadingDialog progressDialog;
	
	private MyLocationManager mlm;
	private GpsData gpsData;

	/**
	 * Record values keyed by field name, plus the "id" and "allowupdate" entries that onCreate
	 * reads directly.
	 */
	Map<String, TemplateKeyValue> itemMap;
	public boolean allow_update;
	/**
	 * Taken from the itemMap "id" entry and sent by MtSubmit as the record to update.
	 */
	public String updateId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_office_aaa_update);
		progressDialog = new LoadingDialog(this);
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		line_root = (LinearLayout) findViewById(R.id.line_root);
		tv_title= (TextView) findViewById(R.id.tv_title);
		
		btn_title_submit = (Button) findViewById(R.id.btn_title_submit);
		btn_title_query = (Button) findViewById(R.id.btn_title_query);
		btn_title_submit.setOnClickListener(this);
		btn_title_query.setOnClickListener(this);
		
		aaaTemplate = (AaaTemplate) getIntent().getSerializableExtra("AaaTemplate");
		
		// The templateData extra must hold an allowupdate entry, because the next line
		// dereferences it without a null check.
		itemMap=AACom.getGson().fromJson(
				getIntent().getStringExtra("templateData"), 
				new TypeToken<Map<String, TemplateKeyValue>>(){}.getType());
		// Only the exact value "y" enables editing; any other value leaves the record read-only.
		if (itemMap.get(allowupdate).value.equals(allowYes)) {
			allow_update=true;
		}else {
			allow_update=false;
		}
		if (!allow_update) {
			btn_title_submit.setVisibility(View.INVISIBLE);
		}
		
		themcolor =getIntent().getStringExtra("color");
		// Color.parseColor throws IllegalArgumentException unless the color extra is a parsable
		// color string such as "#RRGGBB".
		rel_title.setBackgroundColor(Color.parseColor(themcolor));
		
		tv_title.setText(aaaTemplate.name);
		
		AddTemplate addTemplate = AACom.getGson().fromJson(aaaTemplate.templateGson, AddTemplate.class);
		
		TemplateModel templateModel;
		
		updateId = itemMap.get("id").value;
		
		// Counts every descriptor from 1, not just photos and recordings. If the third descriptor
		// is the first photo, it still gets 3.
		int imgindex_rp=0;
		
		for (String str : addTemplate.arraytemplate) {
			imgindex_rp++;
			templateModel = AACom.getGson().fromJson(str, TemplateModel.class);
			// Each type is matched against an exact literal. A descriptor whose type matches none
			// of them produces no widget and is never submitted.
			if (templateModel.type.equals("文本")) {
				AA_Et aaEt=new AA_Et(this, templateModel, themcolor, templateModel.name, "", templateModel.typevalue);
				if (itemMap.get(templateModel.name)!=null) {
					aaEt.setValue(itemMap.get(templateModel.name).value);
				}
				if (!allow_update) {
					aaEt.setDisabled();
				}
				line_root.addView(aaEt.getView());
				listaaEts.add(aaEt);
			}
			if (templateModel.type .equals( "日期")) {
				AADate_Btn aaDate_Btn=new AADate_Btn(this, templateModel, themcolor, templateModel.name, templateModel.typevalue);
				if (itemMap.get(templateModel.name)!=null) {
					aaDate_Btn.setValue(itemMap.get(templateModel.name).value);
				}
				if (!allow_update) {
					aaDate_Btn.setDisabled();
				}
				line_root.addView(aaDate_Btn.getView());
				listAaDate_Btns.add(aaDate_Btn);
			}
			if (templateModel.type .equals( "选择项")) {
				// Full-width commas become ASCII commas before the split, so "A，B,C" yields three
				// items: A, B and C.
				templateModel.value=templateModel.value.replace("，", ",");
				String[] items=templateModel.value.split(",");
				// The typevalue picks the choice widget; a choice descriptor with any other
				// typevalue produces nothing.
				if (templateModel.typevalue .equals( "下拉选择")) {
					AA_Spinner aa_Spinner=new AA_Spinner(this, templateModel, themcolor, templateModel.name, items);
					if (itemMap.get(templateModel.name)!=null) {
						// Keeps the last matching position, so items [A, B, A] with stored value
						// "A" give 2. If nothing matches, it stays 0 and the first item is
						// selected.
						int index=0;
						try {
							int i=0;
							for (String str2 : items) {
								if (str2.equals( itemMap.get(templateModel.name).value)) {
									index=i;
								}
								i++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						aa_Spinner.setValue(index);
					}
					if (!allow_update) {
						aa_Spinner.setDisabled();
					}
					line_root.addView(aa_Spinner.getView());
					listAa_Spinners.add(aa_Spinner);
				}
				if (templateModel.typevalue .equals( "单选框")) {
					AARadio_Btn aaRadio_Btn=new AARadio_Btn(this, templateModel, themcolor, templateModel.name, items);
					if (itemMap.get(templateModel.name)!=null) {
						aaRadio_Btn.setValue(itemMap.get(templateModel.name).value);
					}
					
					if (!allow_update) {
						aaRadio_Btn.setDisabled();
					}
					line_root.addView(aaRadio_Btn.getView());
					listAaRadio_Btns.add(aaRadio_Btn);
				}
				if (templateModel.typevalue .equals( "多选框")) {
					AA_CheckBox aa_CheckBox=new AA_CheckBox(this, templateModel, themcolor, templateModel.name, items);
					if (itemMap.get(templateModel.name)!=null) {
						aa_CheckBox.setValue(itemMap.get(templateModel.name).value);
					}
					if (!allow_update) {
						aa_CheckBox.setDisabled();
					}
					line_root.addView(aa_CheckBox.getView());
					listAa_CheckBoxs.add(aa_CheckBox);
				}
				
			}
			// Photo, location and recording widgets are prefilled but never disabled, even when
			// allow_update is false.
			if (templateModel.type .equals( "图片")) {
				AA_Photo aa_Photo=new AA_Photo(this, templateModel, themcolor, templateModel.name, imgindex_rp);
				if (itemMap.get(templateModel.name)!=null) {
					aa_Photo.setValue(itemMap.get(templateModel.name).value);
				}
				line_root.addView(aa_Photo.getView());
				listAa_Photos.add(aa_Photo);
			}
			if (templateModel.type .equals( "位置")) {
				AA_Loc aa_Loc=new AA_Loc(this, templateModel, themcolor, templateModel.name);
				if (itemMap.get(templateModel.name)!=null) {
					aa_Loc.setValue(itemMap.get(templateModel.name).value);
				}
				line_root.addView(aa_Loc.getView());
				listAa_Locs.add(aa_Loc);
			}
			if (templateModel.type .equals( "录音")) {
				AA_Record aa_Record=new AA_Record(this, templateModel, themcolor, templateModel.name, imgindex_rp);
				if (itemMap.get(templateModel.name)!=null) {
					aa_Record.setValue(itemMap.get(templateModel.name).value);
				}
				line_root.addView(aa_Record.getView());
				listAa_Records.add(aa_Record);
			}
		
		
		}	
		
	}
	
	
	private Button btn_title_submit;
	private Button btn_title_query;
	
	@Override
	public void onClick(View v) {
		
		if (btn_title_submit == v) {
			// A new task is created per click and stored in the field before execute, because
			// MtSubmit.onPreExecute hands mtSubmit to the progress dialog.
			mtSubmit = new MtSubmit(this);
			mtSubmit.execute();
		}
		if (btn_title_query == v) {
			Intent intent = new Intent(AAAOffice_Update.this,AAAOffice_List.class);
			intent.putExtra("color", themcolor);
			intent.putExtra("AaaTemplate", aaaTemplate);
			startActivity(intent);
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every photo widget receives every result; nothing here filters on requestCode.
		for (AA_Photo aa_Photo : listAa_Photos) {
			aa_Photo.setResult(requestCode, resultCode, data);
		}
		
	}
	
	
	/**
	 * Key and value checked in itemMap to decide whether the record may be edited.
	 */
	private static final String allowupdate = "allowupdate";
	private static final String allowYes = "y";
	private static final String allowNo = "n";
	
}
