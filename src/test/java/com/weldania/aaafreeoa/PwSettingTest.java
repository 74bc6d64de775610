/*
 * Tests the password-change screen PwSetting with LoginTest's helpers. open() fills the current,
 * new and confirm fields and taps submit without waiting. Local checks answer at once with a
 * toast, while the server's answer needs waitFor. A successful change is then proved by logging in
 * with the new password.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.LoginTest.alert;
import static com.weldania.aaafreeoa.LoginTest.login;
import static com.weldania.aaafreeoa.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwSettingTest {
	@Rule public OaServerRule rule = new OaServerRule();

	PwSetting open(String now, String pw, String again) throws Exception {
		PwSetting screen = Robolectric.buildActivity(PwSetting.class).setup().get();
		screen.et_nowpw.setText(now);
		screen.et_newpw.setText(pw);
		screen.et_renewpw.setText(again);
		// No waiting here: the caller either reads a local toast at once or polls for the server's
		// answer.
		screen.btn_title_submit.performClick();
		return screen;
	}

	@Test
	public void changedPasswordThenLogsIn() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		PwSetting screen = open("123456", "abc123", "abc123");
		OaServerRule.waitFor(screen::isFinishing);
		assertEquals("密码修改成功", toast());
		assertTrue(login("13800000001", "abc123").isFinishing());
		// A successful change also updates the saved password that Login fills in.
		assertEquals("abc123", Robolectric.buildActivity(Login.class).setup().get().et_pw.getText().toString());
	}

	@Test
	public void localRulesRunInOrderThenAWrongCurrentPasswordShowsTheServersMessage() throws Exception {
		login("13800000001", "123456");
		// Each row holds current, new, confirm and the expected toast; the rows show the order of
		// the checks. Lengths 5 and 21 are refused, while 20 is accepted below.
		String[][] cases = { { "", "", "", "请输入当前密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "abcdef", "", "请输入确认密码" }, { "123456", "abc", "abd", "确认密码和新密码不一致" },
				{ "123456", "abcde", "abcde", "密码长度必须6~20" },
				{ "123456", "abcdefghij0123456789x", "abcdefghij0123456789x", "密码长度必须6~20" } };
		for (String[] c : cases) {
			PwSetting screen = open(c[0], c[1], c[2]);
			assertEquals(c[3], toast());
			assertNull(alert());
			assertFalse(screen.isFinishing());
		}
		PwSetting screen = open("654321", "abcdefghij0123456789", "abcdefghij0123456789");
		OaServerRule.waitFor(() -> alert() != null);
		assertEquals("原密码输入不正确", alert());
		assertFalse(screen.isFinishing());
		// A wrong current password leaves the stored password unchanged on the server.
		assertEquals("123456", rule.server.getData().companies.get(0).users.get(0).password);
	}
}
