/*
 * Builds a labelled multiple-choice field. Each item label becomes a CheckBox in a custom group
 * view and in listCheckBoxs. Checked boxes take the full colour and unchecked ones a translucent
 * version. The value is the checked labels joined with ";", and setValue splits such a string back
 * to tick the matching boxes.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class AA_CheckBox {
	View view;
	public TemplateModel templateModel;
	TextView tv_name;
	AA_ViewGroup cb_value;
	int fillColor, strokeColor;
	public List<CheckBox> listCheckBoxs = new ArrayList<CheckBox>();

	public AA_CheckBox(Activity activity, TemplateModel templateModel, String color, String name, String[] items) {
		this.templateModel= templateModel;

		view = LayoutInflater.from(activity).inflate(R.layout.view_checkbox, null);
		strokeColor = Color.parseColor(color);
		fillColor = Color.parseColor(color.replace("#", "#7d"));

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		cb_value = (AA_ViewGroup) view.findViewById(R.id.cb_value);

		tv_name.setText(name + "：");
		for (int i = 0; i < items.length; i++) {
			// Every box starts unchecked, so every box starts in the translucent colour.
			cb_value.addView(getCheckBox(activity, items[i], fillColor));
		}

	}

	/**
	 * The fillColor parameter hides the field of the same name. The listener below names the field
	 * explicitly for the unchecked colour.
	 */
	public View getCheckBox(Activity activity, String str, final int fillColor) {
		final CheckBox box = new CheckBox(activity);
		box.setText(str);
		box.setTextColor(fillColor);
		box.setPadding(5, 0, 20, 0);
		box.setButtonDrawable(R.drawable.redw);
		box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					box.setTextColor(strokeColor);
				} else {
					box.setTextColor(AA_CheckBox.this.fillColor);
				}
			}
		});
		listCheckBoxs.add(box);
		return box;
	}

	public String getValue() {
		String str = "";
		for (CheckBox btn : listCheckBoxs) {
			if (btn.isChecked()) {
				// Example: with items A, B and C, and A and C checked, this builds "A;C;", and the
				// trim below turns it into "A;C".
				str += btn.getText().toString() + ";";
			}
		}
		// The test is > 1, so a lone ";" coming from a single empty label is returned as is. With
		// nothing checked the result is "".
		if (str.length() > 1) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	public void setValue(String value) {
		try {
			String[] values = value.split(";");
			for (CheckBox btn : listCheckBoxs) {
				// Labels are compared exactly, so extra spaces around a part of value prevent a
				// match.
				for (String s : values) {
					if (s.equals(btn.getText().toString())) {
						// Boxes whose labels are not in value are left as they were, not
						// unchecked, so setValue adds to any ticks already present.
						btn.setChecked(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public View getView() {
		return view;
	}

	public void setDisabled() {
		for (CheckBox btn : listCheckBoxs) {
			btn.setEnabled(false);
		}
	}

}
