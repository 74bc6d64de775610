/*
 * Lists the records saved under one form template, filtered by a start and end date. onCreate
 * reads the theme color and the serialized template from the launching intent, decodes the
 * template's field definitions to choose up to two fields for each row, then builds the list
 * adapter and styles the buttons. The query button starts a MtQuery, which reads the template and
 * the date buttons from this activity and later refills the adapter, so these package fields are
 * shared with that task. Tapping a row opens the update screen with that row's data.
 */
package com.weldania.aaafreeoa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.entity.TemplateKeyValue;
import com.weldania.aaafreeoa.message.AaaTemplate;
import com.weldania.aaafreeoa.message.AddTemplate;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AADateTimePickDialog;
import com.weldania.aaafreeoa.util.AAComAdapter;
import com.weldania.aaafreeoa.util.AADate;
import com.weldania.aaafreeoa.util.AAViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AAAOffice_List extends BaseActivity {
	LoadingDialog progressDialog;
	RelativeLayout rel_title;
	LinearLayout line_root;
	TextView tv_title;
	Button btn_start_date, btn_end_date,btn_query;
	ListView lv_data;
	TextView tv_alert;
	GradientDrawable gd1, gd2,gd3,gd4;
	/**
	 * Stroke width and corner radius shared by all four button backgrounds, in pixels as
	 * GradientDrawable takes them.
	 */
	int strokeWidth = 1, roundRadius = 5;
	String themcolor;
	MtQuery mtQuery;
	AaaTemplate aaaTemplate;
	AddTemplate addTemplate;
	/**
	 * Keeps the template's field order; templateMap indexes the same models by name, and a later
	 * duplicate name replaces the earlier entry.
	 */
	List<TemplateModel> listTemplateModels = new ArrayList<TemplateModel>();
	Map<String, TemplateModel> templateMap = new HashMap<String, TemplateModel>();
	/**
	 * Backs the adapter: each map is one record, keyed by field name, which convert reads through
	 * itemShow1, itemShow2, "addtime" and "realname".
	 */
	List<Map<String, TemplateKeyValue>> listTemplateKeyValueItems = new ArrayList<Map<String, TemplateKeyValue>>();
	AAComAdapter<Map<String, TemplateKeyValue>> adapter;
	/**
	 * Names of the fields shown on the two detail lines of each row; an empty name means no field
	 * was chosen.
	 */
	String itemShow1 = "", itemShow2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaaoffice_les);
		progressDialog = new LoadingDialog(this);
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		line_root = (LinearLayout) findViewById(R.id.line_root);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_start_date = (Button) findViewById(R.id.btn_start_date);
		btn_end_date = (Button) findViewById(R.id.btn_end_date);
		btn_query = (Button) findViewById(R.id.btn_query);
		lv_data = (ListView) findViewById(R.id.lv_data);
		tv_alert = (TextView) findViewById(R.id.tv_alert);

		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AAAOffice_List.this, AAAOffice_Update.class);
				// The row map is sent as JSON, together with the template and theme color that the
				// update screen also needs.
				intent.putExtra("templateData", AACom.getGson().toJson(adapter.getItem(position)));
				intent.putExtra("AaaTemplate", aaaTemplate);
				intent.putExtra("color", themcolor);

				startActivity(intent);
			}

		});
		btn_start_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is handed to the picker, and its text is what MtQuery later sends as
				// the start date.
				AADateTimePickDialog.getInstance().show(AAAOffice_List.this, btn_start_date, "年月日");
			}
		});
		btn_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AADateTimePickDialog.getInstance().show(AAAOffice_List.this, btn_end_date, "年月日");
			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is made for every query because an AsyncTask can be executed only
				// once; it is stored before execute so MtQuery can reach it through the activity.
				mtQuery = new MtQuery(AAAOffice_List.this);
				mtQuery.execute();
			}
		});
		// The color must be parseable and in "#RRGGBB" form, since the pressed color below is
		// derived from it.
		themcolor = getIntent().getStringExtra("color");
		rel_title.setBackgroundColor(Color.parseColor(themcolor));
		aaaTemplate = (AaaTemplate) getIntent().getSerializableExtra("AaaTemplate");
		tv_title.setText(aaaTemplate.name);
		// arraytemplate holds one JSON string per form field, each decoded into a TemplateModel
		// below.
		addTemplate = AACom.getGson().fromJson(aaaTemplate.templateGson, AddTemplate.class);
		try {
			// Pick the first two plain-text fields to show in each list row
			for (String s_templateModel : addTemplate.arraytemplate) {
				TemplateModel templateModel = AACom.getGson().fromJson(s_templateModel, TemplateModel.class);
				listTemplateModels.add(templateModel);
				templateMap.put(templateModel.name, templateModel);
				// The test is a substring check, so a type is skipped when it appears anywhere in
				// that string, and an empty type is always skipped. Because of the else-if, the
				// field that fills itemShow1 is never also taken as itemShow2.
				if (itemShow1.equals("")) {
					if (!"addtimeid日期图片录音位置".contains(templateModel.type))
						itemShow1 = templateModel.name;
				} else if (itemShow2.equals("")) {
					if (!"addtimeid日期图片录音位置".contains(templateModel.type))
						itemShow2 = templateModel.name;
				}
			}
			// Example: fields A (date), B (text), C (location) give itemShow1 = B and no
			// itemShow2, so this pass sets itemShow2 = A, the first date or location field.
			if (AACom.isEmpty(itemShow2)) {
				// Not enough text fields: fall back to date and location fields
				for (TemplateModel templateModel : listTemplateModels) {
					if (itemShow1.equals("")) {
						if ("日期位置".contains(templateModel.type))
							itemShow1 = templateModel.name;
					} else if (itemShow2.equals("")) {
						if ("日期位置".contains(templateModel.type))
							itemShow2 = templateModel.name;
					}
				}
			}
		} catch (Exception ex) {
			// A malformed field entry stops the scan at that point; names already chosen are kept
			// and the screen still opens.
			ex.printStackTrace();
		}

		adapter = new AAComAdapter<Map<String, TemplateKeyValue>>(this, R.layout.aaaoffice_les_item,
				listTemplateKeyValueItems) {

			@Override
			public void convert(AAViewHolder holder, Map<String, TemplateKeyValue> item) {
				TemplateKeyValue dateInfo = item.get("addtime");
				// A recycled row keeps its old texts, so a field this record lacks is cleared.
				holder.setText(R.id.address, dateInfo != null ? dateInfo.value : "");
				TemplateKeyValue nameInfo = item.get("realname");
				holder.setText(R.id.name, nameInfo != null ? "上传人：" + nameInfo.value : "");
				// When itemShow1 is empty or this record lacks that field, tv1 is left blank.
				TemplateKeyValue tkv1 = item.get(itemShow1);
				holder.setText(R.id.tv1, "");
				if (tkv1 != null) {
					String value = tkv1.value;
					// Location values hold GpsData JSON. Only its address is shown, with a
					// placeholder when the value or its address is absent.
					if (tkv1.type.contains("位置")) {
						GpsData gpsData = AACom.getGson().fromJson(tkv1.value, GpsData.class);
						value = (gpsData == null || gpsData.Addr == null ? "无位置描述" : gpsData.Addr);
					}
					holder.setText(R.id.tv1, tkv1.key + "：" + value);
				}
				holder.setText(R.id.tv2, "");
				// Equal names, such as both empty, leave tv2 blank so one field is never shown
				// twice.
				if (!itemShow1.equals(itemShow2)) {
					TemplateKeyValue tkv2 = item.get(itemShow2);
					if (tkv2 != null) {
						String value = tkv2.value;
						if (tkv2.type.contains("位置")) {
							GpsData gpsData = AACom.getGson().fromJson(tkv2.value, GpsData.class);
							value = (gpsData == null || gpsData.Addr == null ? "无位置描述" : gpsData.Addr);
						}
						holder.setText(R.id.tv2, tkv2.key + "：" + value);
					}
				}
			}
		};
		lv_data.setAdapter(adapter);
		int themColor = Color.parseColor(themcolor);
		// Inserts an alpha byte into the ARGB string: "#3F51B5" becomes "#323F51B5", the theme
		// color at alpha 0x32 (about 20% opacity). This only parses when the theme color has six
		// hex digits.
		int pressColor = Color.parseColor(themcolor.replace("#", "#32"));
		// gd2 and gd4 are the pressed look (tinted fill), gd1 and gd3 the idle look (R.color.alpha
		// fill); both pairs share the theme-colored border.
		gd2 = new GradientDrawable();
		gd2.setColor(pressColor);
		gd2.setCornerRadius(roundRadius);
		gd2.setStroke(strokeWidth, themColor);

		gd4 = new GradientDrawable();
		gd4.setColor(pressColor);
		gd4.setCornerRadius(roundRadius);
		gd4.setStroke(strokeWidth, themColor);
		
		gd1 = new GradientDrawable();
		gd1.setColor(getResources().getColor(R.color.alpha));
		gd1.setCornerRadius(roundRadius);
		gd1.setStroke(strokeWidth, themColor);
		
		gd3 = new GradientDrawable();
		gd3.setColor(getResources().getColor(R.color.alpha));
		gd3.setCornerRadius(roundRadius);
		gd3.setStroke(strokeWidth, themColor);
		
		// Both dates start with the text from AADate.getDate, which MtQuery sends unchanged if the
		// user never picks a date.
		btn_start_date.setText(AADate.getDate());
		btn_end_date.setText(AADate.getDate());
		btn_start_date.setBackgroundDrawable(gd1);
		btn_end_date.setBackgroundDrawable(gd1);
		btn_query.setBackgroundDrawable(gd3);
		btn_start_date.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_start_date.setBackgroundDrawable(gd2);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_start_date.setBackgroundDrawable(gd1);
				}
				// Returning false leaves the touch unconsumed, so the click listener that opens
				// the picker still runs.
				return false;
			}
		});
		btn_end_date.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_end_date.setBackgroundDrawable(gd2);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_end_date.setBackgroundDrawable(gd1);
				}
				return false;
			}
		});
		btn_query.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_query.setBackgroundDrawable(gd4);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_query.setBackgroundDrawable(gd3);
				}
				return false;
			}
		});
	}
}
