/*
 * Shows a MyAlertDialog with a message, and optionally a title, whose single positive button only
 * dismisses it; the overloads differ only in setTitle.
 */
package com.weldania.aaafreeoa.dialog;

import android.app.Activity;
import android.view.View;

public class ShowDialog {
	public static void showAlert(Activity context,String message){
		final MyAlertDialog dialog=new MyAlertDialog(context);
		dialog.setPositiveButton("确 定",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setMessage(message);
		dialog.show();
	}
	public static void showAlert(Activity context,String title,String message){
		final MyAlertDialog dialog=new MyAlertDialog(context);
		dialog.setPositiveButton("确 定",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
	}
}
