/*
 * Builds a labelled location field with a text line and two buttons. The locate button creates a
 * location manager and gives it tv_loc and the current gpsData object. The map button opens a map
 * screen with gpsData's coordinates and address once a longitude is present. getValue serializes
 * gpsData to JSON with Gson, and setValue parses such JSON back and shows its address. The value
 * therefore travels both ways through GpsData's fields.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.MyLocationManager;

public class AA_Loc {
	View view;
	public TemplateModel templateModel;
	GradientDrawable pressedDrawable;
	GradientDrawable normalDrawable;
	public TextView tv_loc;
	TextView tv_name;
	Button btn_loc;
	Button btn_map;
	// Starts empty, so a form sent before the location lookup ends stores an empty location
	// (not "null", which setValue could not read back) and the map button says "无位置信息".
	GpsData gpsData = new GpsData();

	int strokeWidth = 1;
	int roundRadius = 5;

	MyLocationManager mlm;

	public AA_Loc(final Activity activity, TemplateModel templateModel, String color, String name) {
		this.templateModel = templateModel;

		view = LayoutInflater.from(activity).inflate(R.layout.view_location, null);

		int strokeColor = Color.parseColor(color);
		// For a "#RRGGBB" colour this gives "#32RRGGBB", the pressed fill with alpha 0x32.
		int fillColor = Color.parseColor(color.replace("#", "#32"));

		pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(fillColor);
		pressedDrawable.setCornerRadius(roundRadius);
		pressedDrawable.setStroke(strokeWidth, strokeColor);

		normalDrawable = new GradientDrawable();
		normalDrawable.setColor(activity.getResources().getColor(R.color.white));
		normalDrawable.setCornerRadius(roundRadius);
		normalDrawable.setStroke(strokeWidth, strokeColor);

		tv_loc = (TextView) view.findViewById(R.id.tv_loc);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		btn_loc = (Button) view.findViewById(R.id.btn_loc);
		btn_map = (Button) view.findViewById(R.id.btn_map);

		tv_name.setText(name + "：");

		btn_loc.setBackgroundDrawable(normalDrawable);
		// Both buttons share the same two drawable objects. Returning false leaves each event
		// unconsumed, so the click listeners below still fire.
		btn_loc.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_loc.setBackgroundDrawable(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_loc.setBackgroundDrawable(normalDrawable);
				}
				return false;
			}
		});

		btn_map.setBackgroundDrawable(normalDrawable);
		btn_map.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_map.setBackgroundDrawable(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_map.setBackgroundDrawable(normalDrawable);
				}
				return false;
			}
		});

		btn_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only Longitude is checked here, but Latitude is also parsed below. Once
				// Longitude is set, both must be numeric strings or parseDouble throws.
				if (gpsData.Longitude == null) {
					AAComMethod_1.toastShow(activity, "无位置信息");
				} else {
					Intent i = new Intent(activity, BaiduMapActivity.class);
					// The coordinates are sent as double extras under "longitude" and "latitude",
					// and the address as a string extra under "address".
					i.putExtra("longitude", Double.parseDouble(gpsData.Longitude));
					i.putExtra("latitude", Double.parseDouble(gpsData.Latitude));
					i.putExtra("address", gpsData.Addr);
					activity.startActivity(i);
				}
			}
		});

		btn_loc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap makes a new manager and gives it the gpsData instance held at that
				// moment, together with tv_loc. Whatever the manager writes into that instance is
				// what getValue later serializes.
				mlm = new MyLocationManager(activity, tv_loc, gpsData);
				mlm.getLocation(1);
			}
		});
	}

	public String getValue() {
		// The JSON comes from the gpsData object held now, so it reflects the latest location
		// lookup, setValue or setGpsData, whichever replaced or filled it last.
		return AACom.getGson().toJson(gpsData);
	}

	public void setValue(String value) {
		// This replaces the gpsData object rather than filling the old one. A manager created by
		// an earlier tap keeps the old object, so its results no longer reach getValue.
		gpsData = AACom.getGson().fromJson(value, GpsData.class);
		// Without an address the text sends the user to the map button, which still works whenever
		// Longitude was parsed.
		if (gpsData.Addr == null) {
			tv_loc.setText("无位置描述，请查看地图");
		} else {
			tv_loc.setText(gpsData.Addr);
		}
	}

	public void setGpsData(GpsData gd) {
		try {
			// Storing the clone instead of gd means later changes to gd do not reach this field.
			// If cloning is refused, the exception is printed and gpsData keeps its earlier
			// object.
			gpsData = (GpsData) gd.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public View getView() {
		return view;
	}

}
