/*
 * Builds a labelled text input for a form field. The template's required flag chooses the hint.
 * The type string chooses three-line input or signed decimal input. A focus listener swaps between
 * a white outlined background and one tinted in the template colour. getValue reads the text
 * through a shared helper, and setDisabled stops editing.
 */
package com.weldania.aaafreeoa.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;
import com.weldania.aaafreeoa.util.AACom;

public class AA_Et {
	View view;
	public TemplateModel templateModel;
	TextView tv_name;
	EditText et_value;
	GradientDrawable pressedDrawable;
	GradientDrawable normalDrawable;
	int strokeWidth = 1;
	int roundRadius = 5;

	public AA_Et(Activity activity, TemplateModel templateModel, String color, String name, String valid, String type) {
		this.templateModel= templateModel;

		view = LayoutInflater.from(activity).inflate(R.layout.view_ets, null);

		int strokeColor = Color.parseColor(color);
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
		et_value = (EditText) view.findViewById(R.id.et_value);

		tv_name.setText(name + "：");

		et_value.setBackgroundDrawable(normalDrawable);
		// The null check comes first, so a template without a required flag gets the optional hint
		// instead of failing. Only the exact string "true" counts as required.
		if(templateModel.required!=null&&templateModel.required.equals("true")){
			et_value.setHint("必填项");
		}else{
			et_value.setHint("选填项");
		}
		
		// Any type other than these two strings keeps the layout's default input settings.
		if(type.equals("多行文本")){
			et_value.setLines(3);
		}
		if(type.equals("数字")){
			// These flags allow a minus sign and a decimal point, so "-3.5" can be typed on the
			// number keyboard.
			et_value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		// The tinted background marks the field that has focus, and losing focus restores the
		// white one.
		et_value.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					et_value.setBackgroundDrawable(pressedDrawable);
				}else{
					et_value.setBackgroundDrawable(normalDrawable);
				}
				
			}
		});
	}


	public String getValue() {
		return AACom.getStrFrEdit(et_value);
	}

	public void setValue(String value) {
		et_value.setText(value);
	}


	public View getView() {
		return view;
	}

	public void setDisabled() {
		et_value.setEnabled(false);
	}

}
