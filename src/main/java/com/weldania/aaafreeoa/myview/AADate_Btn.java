/*
 * Builds one labelled date field of a form: a label, plus a button whose text is the field's
 * value. The constructor inflates the layout and gives the button two outlined backgrounds in the
 * template colour, swapped on touch. It presets the current date or date-time according to type.
 * Tapping the button opens the shared picker dialog with the button and the type. getValue only
 * reads back the text the button shows at that moment.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AADate;
import com.weldania.aaafreeoa.util.AADateTimePickDialog;

import java.text.DateFormat;

public class AADate_Btn {
	View view;
	public TemplateModel templateModel;
	TextView tv_name;
	Button btn_value;
	DateFormat dateFormat;
	GradientDrawable pressedDrawable;
	GradientDrawable normalDrawable;
	int strokeWidth = 1;
	int roundRadius = 5;

	public AADate_Btn(final Activity activity, TemplateModel templateModel, String color, String name, final String type) {
		this.templateModel= templateModel;

		view = LayoutInflater.from(activity).inflate(R.layout.view_date, null);

		// The colour must be in "#RRGGBB" form. The replace turns "#FF0000" into "#32FF0000", the
		// same colour with alpha 0x32, for the pressed fill. An input that already has an alpha
		// byte would give ten digits, and parseColor would throw.
		final int strokeColor = Color.parseColor(color);
		int fillColor = Color.parseColor(color.replace("#", "#32"));

		pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(fillColor);
		pressedDrawable.setCornerRadius(roundRadius);
		pressedDrawable.setStroke(strokeWidth, strokeColor);

		normalDrawable = new GradientDrawable();
		normalDrawable.setColor(activity.getResources().getColor(R.color.white));
		normalDrawable.setCornerRadius(roundRadius);
		normalDrawable.setStroke(strokeWidth, strokeColor);

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		btn_value = (Button) view.findViewById(R.id.btn_value);

		tv_name.setInputType(InputType.TYPE_NULL);
		tv_name.setText(name + "：");

		btn_value.setBackgroundDrawable(normalDrawable);

		// Only these two type strings preset the text. Any other type keeps the layout's text
		// until the picker or setValue changes it.
		if (type.equals("年月日")) {
			btn_value.setText(AADate.getDate());
		} else if (type.equals("年月日时分")) {
			btn_value.setText(AADate.getMinTime());
		}

		btn_value.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_value.setBackgroundDrawable(pressedDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_value.setBackgroundDrawable(normalDrawable);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires after ACTION_UP.
				return false;
			}
		});

		btn_value.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same type string goes to the picker as was used for the preset above. The
				// button itself is handed over, and getValue reads nothing but its text.
				AADateTimePickDialog.getInstance().show(activity, btn_value, type);
			}
		});

	}

	/**
	 * The value is the displayed, formatted string, not a parsed date.
	 */
	public String getValue() {
		return btn_value.getText().toString();
	}

	public void setValue(String value) {
		btn_value.setText(value);
	}

	public View getView() {
		return view;
	}

	public void setDisabled() {
		btn_value.setEnabled(false);
	}

}
