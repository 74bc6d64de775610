/*
 * Android screen helpers: key and seed accessors that run DesUtil.initKey before reading AACommon,
 * a summary of installed user apps compared against the stored AppList value, the app's version
 * name, title-bar wiring and a custom toast. The title helpers expect the current layout to
 * contain btnBack and btnRight; initButtonTitle hands btnRight back to the caller, while initTitle
 * binds it to an exit dialog that closes every activity through ScreenManager.
 */
package com.weldania.aaafreeoa.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.webservice.DesUtil;

import java.util.List;

public class AAComMethod_1 {

	public static String getKey() {
		// initKey must run before the read, or MyKey may not be set yet.
		DesUtil.initKey();
		return AACommon.MyKey;
	}

	public static String getPhoneAppInfos(Activity context) {
		String return_Value = "";
		try {
			List<PackageInfo> packInfos = context.getPackageManager()
					.getInstalledPackages(0);
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < packInfos.size(); i++) {
				PackageInfo pkgInfo = packInfos.get(i);
				// Only non-system apps are listed, each as "label(version)," so the result ends
				// with a trailing comma, e.g. "Foo(1.2),Bar(3.0),".
				if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					stringBuffer.append(pkgInfo.applicationInfo.loadLabel(
							context.getPackageManager()).toString()
							+ "("
							+ pkgInfo.versionName + "),");
				}
			}
			return_Value = stringBuffer.toString();
			String strFrTemp = AAComShare.getStrFrTemp(context,
					AAComConstants.AppList);
			// An unchanged list returns "", so "" means either no change since the stored AppList
			// or a failure; the new list is not saved here.
			if (return_Value.equals(strFrTemp)) {
				return_Value = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_Value;
	}

	public static String getSeed() {
		// Same ordering rule as getKey: initKey runs before MySeed is read.
		DesUtil.initKey();
		return AACommon.MySeed;
	}

	public static String getVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						packageName, 0);
				return packageInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string, not null, is returned when the version cannot be found.
		return "";
	}

	@SuppressWarnings("deprecation")
	public static Button initButtonTitle(final Activity activity) {
		// Both lookups assume the current layout contains these ids; otherwise the casts yield
		// null and setVisibility throws.
		Button btnBack = (Button) activity.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		Button btnRight = (Button) activity.findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Returned so the caller attaches its own action to the right button.
		return btnRight;
	}

	public static void initTitle(final Activity activity) {
		Button btnBack = (Button) activity.findViewById(R.id.btnBack);
		Button btnRight = (Button) activity.findViewById(R.id.btnRight);
		// The listener below stays attached, so the exit dialog works if a caller later makes the
		// button visible.
		btnRight.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyAlertDialog alertDialog = new MyAlertDialog(activity);
				alertDialog.setTitle("退出");
				alertDialog.setMessage("确定退出程序吗？");
				alertDialog.setPositiveButton("确 定 ", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// Confirming closes every activity tracked by ScreenManager, not just this
						// one.
						ScreenManager.getScreenManager()
								.popAllActivity();
					}
				});
				alertDialog.setNegativeButton("取 消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
	}

	public static void toastShow(Activity activity, String strToast) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_toast, null);
		TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
		toastText.setText(strToast);
		Toast toast = new Toast(activity);
		// Centred, nudged 10 px down, using the custom layout_toast view in place of the default
		// toast text.
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

}
