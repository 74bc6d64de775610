/*
 * Starts the splash screen, checks that it shows the app's version name, then polls until it
 * starts Login. The Login screen is built from that intent, and the test checks that its fields
 * and buttons exist.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weldania.aaafreeoa.util.AAComMethod_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionThenOpensLogin() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		assertEquals(AAComMethod_1.getVersionName(splash), ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

		Intent next = null;
		// Sleeps up to 100 × 50 ms = 5 s for the splash to start Login, since it does not do so at
		// once.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());

		// Built from the splash's own intent; only the presence of the views is checked.
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.et_name));
		assertNotNull(login.findViewById(R.id.et_pw));
		assertNotNull(login.findViewById(R.id.btn_login));
		assertNotNull(login.findViewById(R.id.btn_register));
	}
}
