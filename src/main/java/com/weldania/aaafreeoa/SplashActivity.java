/*
 * Shows a fading-in splash with the version name, then on a background thread routes to Main when
 * an SDK login exists and a stored login password is non-empty, or to Login otherwise. It finishes
 * itself either way.
 */
package com.weldania.aaafreeoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComShare;

public class SplashActivity extends BaseActivity {
	private static final int	sleepTime	= 2000;
	private LinearLayout		rootLayout;
	private TextView			versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash_layout);
		super.onCreate(savedInstanceState);
		rootLayout = (LinearLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(AAComMethod_1.getVersionName(this));
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		// The root fades from 30% to full opacity over 1.5 s, shorter than the 2 s minimum splash
		// time.
		animation.setDuration(1500);
		rootLayout.startAnimation(animation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			public void run() {
				if (DemoHXSDKHelper.getInstance().isLogined()
						&& !AAComShare.getStrFrTemp(SplashActivity.this, "Login_Pw").equals("")) {
					// Times the group and conversation loading so that the total wait before Main
					// comes to about sleepTime; e.g. 500 ms of loading leaves a 1500 ms sleep,
					// while 2500 ms of loading skips the sleep.
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// 保证进入主页面的时间差不会太快
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					// 进入主页面
					startActivity(new Intent(SplashActivity.this, Main.class));
					finish();
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}
					startActivity(new Intent(SplashActivity.this, Login.class));
					finish();
				}

			}
		}).start();

	}

}
