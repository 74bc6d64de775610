/*
 * Base activity that requests a custom title feature and locks portrait orientation in onCreate,
 * then stores itself in myActivity. Its init overloads set the content view and install a custom
 * title layout. requestWindowFeature must run before setContentView, so subclasses call
 * super.onCreate before init, as AAA_Modle does.
 */
package com.weldania.aaafreeoa;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityBase extends Activity implements View.OnClickListener {
	public Activity myActivity;
	/**
	 * The title layout must contain a TextView with id txtTmpTitle. Otherwise findViewById returns
	 * null and setText throws.
	 */
	protected void init(int idContent,int idTitleLayout,String textTitle){
		setContentView(idContent);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, idTitleLayout);
		((TextView)findViewById(R.id.txtTmpTitle)).setText(textTitle);
	}
	protected void init(LinearLayout idContent,int idTitleLayout,String textTitle){
		setContentView(idContent);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, idTitleLayout);
		((TextView)findViewById(R.id.txtTmpTitle)).setText(textTitle);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		myActivity = this;
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
