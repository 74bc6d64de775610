/*
 * Tests the contact detail screen UserDetail, which is fed a JSON contact in the "hxuser" extra.
 * The first case checks that each field is shown and that the call and SMS buttons start dial and
 * send-to intents with the contact's number. The second case gives a contact with no number and
 * expects a toast and no started activity from both buttons.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {
	// A contact as the sync delivers it (message.HxUserInfo: numeric hxid).
	static final String CONTACT = "{\"hxid\":1,\"id\":1,\"realName\":\"张三\",\"telephone\":\"13800000001\",\"sex\":\"1\","
			+ "\"addr\":\"北京市海淀区\",\"roleName\":\"管理员\",\"departmentName\":\"总经办\"}";

	static UserDetail open(String json) {
		// The contact goes in as a JSON string, not a parcelable, so the screen parses it itself.
		return Robolectric.buildActivity(UserDetail.class,
				new Intent().putExtra("hxuser", json)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsContactAndStartsDialAndSms() {
		UserDetail a = open(CONTACT);
		assertEquals("张三", text(a, R.id.tv_realname));
		assertEquals("13800000001", text(a, R.id.tv_telephone));
		// Sex is shown as the raw value "1".
		assertEquals("1", text(a, R.id.tv_sex));
		assertEquals("总经办", text(a, R.id.tv_departmentname));
		assertEquals("管理员", text(a, R.id.tv_rolename));
		assertEquals("北京市海淀区", text(a, R.id.tv_addr));

		a.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Both intents are built from telephone: a tel: URI for dialling, an smsto: URI for the
		// message.
		assertEquals("tel:13800000001", dial.getDataString());
		a.findViewById(R.id.btn_send_msg).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
	}

	@Test
	public void noNumberToastsOnCallAndSms() {
		// The JSON has no telephone field.
		UserDetail a = open("{\"realName\":\"李四\"}");
		for (int id : new int[] { R.id.btn_call, R.id.btn_send_msg }) {
			// Reset so that the assertion reads this button's toast, not one left from the
			// previous pass.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("无号码", ((TextView) ShadowToast.getLatestToast().getView()
					.findViewById(R.id.toast_text)).getText().toString());
			// null means no activity was started.
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}
	}
}
