/*
 * Builds a labelled single-choice field from an array of item labels. Each label becomes a
 * RadioButton, added to a custom group view and kept in listRadioButtons. The listeners and
 * getValue/setValue use that list to keep one selection by comparing labels. The first item starts
 * checked in the full colour, and the rest use a translucent version of it.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class AARadio_Btn {
	View view;
	public TemplateModel templateModel;
	TextView tv_name;
	AA_ViewGroup rg_value;
	int fillColor, strokeColor;
	public List<RadioButton> listRadioButtons = new ArrayList<RadioButton>();

	public AARadio_Btn(Activity activity, TemplateModel templateModel, String color, String name, String[] items) {
		this.templateModel= templateModel;

		view = LayoutInflater.from(activity).inflate(R.layout.view_radiobtn, null);
		strokeColor = Color.parseColor(color);
		// With "#RRGGBB" input, the "#7d" prefix gives the translucent text colour (alpha 0x7d)
		// used for unchecked items.
		fillColor = Color.parseColor(color.replace("#", "#7d"));

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rg_value = (AA_ViewGroup) view.findViewById(R.id.rg_value);

		tv_name.setText(name + "：");
		// An empty items array adds no buttons, and getValue then returns "".
		for (int i = 0; i < items.length; i++) {
			if (i == 0) {
				rg_value.addView(getRadio(activity, true, items[i], strokeColor));
			} else {
				rg_value.addView(getRadio(activity, false, items[i], fillColor));
			}
		}

	}

	public View getRadio(Activity activity, boolean isChecked, String str, int textColor) {
		final RadioButton btn = new RadioButton(activity);
		btn.setText(str);
		btn.setTextColor(textColor);
		// The checked state is set before the listener is attached, so the first item's initial
		// check never runs the clearing loop.
		btn.setChecked(isChecked);
		btn.setPadding(5, 0, 20, 0);
		btn.setButtonDrawable(R.drawable.redw_bbottom);

		btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					// Exclusion is done by hand over listRadioButtons, matching buttons by label.
					// Two items with equal text do not clear each other.
					for (RadioButton r : listRadioButtons) {
						if (!r.getText().toString().equals(btn.getText().toString())) {
							r.setChecked(false);
						}
					}
					btn.setTextColor(strokeColor);
				} else {
					btn.setTextColor(fillColor);
				}
			}
		});
		// Registering here puts every built button into the exclusion loop and into getValue,
		// setValue and setDisabled.
		listRadioButtons.add(btn);
		return btn;
	}

	/**
	 * Returns the label of the first checked button in list order, or "" when none is checked.
	 */
	public String getValue() {
		for (RadioButton r : listRadioButtons) {
			if (r.isChecked()) {
				return r.getText().toString();
			}
		}
		return "";
	}

	public void setValue(String value) {
		for (RadioButton r : listRadioButtons) {
			if (r.getText().toString().equals(value)) {
				// setChecked fires the listener above, which clears the other buttons and
				// recolours this one. A value that matches no label leaves the selection as it
				// was.
				r.setChecked(true);
				break;
			}
		}
	}

	public View getView() {
		return view;
	}

	public void setDisabled() {
		for (RadioButton r : listRadioButtons) {
			r.setEnabled(false);
		}
	}

}
