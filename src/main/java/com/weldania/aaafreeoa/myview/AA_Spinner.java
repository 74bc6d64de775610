/*
 * Builds a labelled drop-down form field. The constructor inflates the layout, gives the spinner a
 * rounded background made from the given color, and fills it from the string array. getValue,
 * setValue and setDisabled then read or change that spinner afterwards.
 */
package com.weldania.aaafreeoa.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.TemplateModel;

public class AA_Spinner {
	public TemplateModel templateModel;
	View view;					//你需要的view
	GradientDrawable gd2;		//按下颜色
	GradientDrawable gd1;		//开始颜色
	TextView tv_name;
	Spinner sp_value;
	int strokeWidth=1;
	int roundRadius=5;
	@SuppressLint("ClickableViewAccessibility")
	public AA_Spinner(final Activity activity,TemplateModel templateModel,String color,String name,String[] value){
		this.templateModel=templateModel;
		view=LayoutInflater.from(activity).inflate(R.layout.aacomponent_spinner, null);
		
		int colorInt= Color.parseColor(color);	//由字符串获取颜色整型值
		// For a "#RRGGBB" color this inserts an alpha byte, so "#FF0000" becomes "#32FF0000": the
		// same hue, see-through, used for the pressed state.
		int colorLightInt= Color.parseColor(color.replace("#", "#32")); //获取透明色
		
		gd2=new GradientDrawable();//新建样式2
		gd2.setColor(colorLightInt);
		gd2.setCornerRadius(roundRadius);
		gd2.setStroke(strokeWidth, colorInt);
		
		gd1=new GradientDrawable();//样式1
 		gd1.setColor(activity.getResources().getColor(R.color.bg_light));
 		gd1.setCornerRadius(roundRadius);
 		gd1.setStroke(strokeWidth, colorInt);
 		
		//识别控件
		tv_name= (TextView) view.findViewById(R.id.AAComponent_Spinner_title);
		sp_value= (Spinner) view.findViewById(R.id.AAComponent_Spinner_spinner);
		//初始化
		tv_name.setText(name+"：");
		sp_value.setBackgroundDrawable(gd1);
		sp_value.setOnTouchListener(new View.OnTouchListener() {
			//变色
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This returns false, so the spinner still gets the touch and opens its list. Only
				// the background swaps between the pressed and resting drawables.
				if(event.getAction()==MotionEvent.ACTION_DOWN){sp_value.setBackgroundDrawable(gd2);}
				else if(event.getAction()==MotionEvent.ACTION_UP){sp_value.setBackgroundDrawable(gd1);}
				return false;
			}
		});
		// The items show in array order. Each position here is the index that setValue takes.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,value);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_value.setAdapter(adapter);	//加载适配器
	}

	/**
	 * 获取内容
	 * @return String
	 */
	public String getValue() {
		// Needs a non-empty value array, since an empty one leaves no selected item.
		return sp_value.getSelectedItem().toString();
		
	}
	/**
	 * 获取控件
	 * @return View
	 */
	public View getView() {
		return view;
	}
	/**
	 * 禁用控件
	 */
	public void setDisabled() {
		sp_value.setEnabled(false);
	}
	/***
	 * 设置选择项
	 * @param select 下标
	 */
	public void setValue(int select) {
     	// select is an index into the value array that was given to the constructor.
     	sp_value.setSelection(select);
	}
}
