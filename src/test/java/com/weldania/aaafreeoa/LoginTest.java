/*
 * Tests the Login screen against the server. login() builds a fresh screen, fills the two fields,
 * taps login and polls until the screen finishes or an alert appears. alert() and toast() read the
 * texts these screens show, for reuse by other tests. The cases cover a successful login that
 * saves the user and the credentials, local checks on empty fields, a wrong password, and an
 * unreachable server.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.net.ConnectException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule public OaServerRule rule = new OaServerRule();

	/** The message of the alert on screen, or null. */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing MyAlertDialog counts; any other dialog gives null, so login()'s wait is
		// not ended by a progress dialog.
		return d instanceof MyAlertDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_alert)).getText().toString() : null;
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text is read from its toast_text; the result
		// is null when no toast has been shown.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Types the credentials on a new Login screen, taps 登录 and waits for Main or an alert. */
	static Login login(String user, String pw) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.et_name.setText(user);
		login.et_pw.setText(pw);
		login.btn_login.performClick();
		// Stops on either outcome: success finishes Login, failure shows an alert.
		OaServerRule.waitFor(() -> login.isFinishing() || alert() != null);
		return login;
	}

	@Test
	public void loginOpensMainStoresTheUserAndFillsTheCredentialsInAgain() throws Exception {
		Login login = login("13800000001", "123456");
		assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The raw stored msg1002 must not contain the login name, yet getMsg1002 still yields the
		// user's fields.
		assertFalse(AAComShare.getStrFrTemp(login, "msg1002").contains("13800000001"));
		assertEquals("张三", AAComShare.getMsg1002(login).realName);
		assertEquals("8001", AAComShare.getComNum(login));
		assertEquals("001", AAComShare.getWorkNum(login));

		// A new Login screen refills both fields with what the successful login saved.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("13800000001", again.et_name.getText().toString());
		assertEquals("123456", again.et_pw.getText().toString());
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.btn_login.performClick();
		// The name is checked before the password, and neither failure shows a dialog, so no
		// request is made.
		assertEquals("请输入用户名", toast());
		login.et_name.setText("13800000001");
		login.btn_login.performClick();
		assertEquals("请输入密码", toast());
		assertNull(ShadowDialog.getLatestDialog());

		login = login("13800000001", "654321");
		assertEquals("用户名或密码不正确", alert());
		assertFalse(login.isFinishing());
		// A failed login stores nothing under msg1002.
		assertEquals("", AAComShare.getStrFrTemp(login, "msg1002"));
	}

	@Test
	public void noServerIsAFailedCallShownAsATimeout() throws Exception {
		// With the server stopped a direct call throws ConnectException, and the login screen
		// reports that refused connection with its timeout text.
		rule.server.stop();
		assertThrows(ConnectException.class, () -> MessageHelper.GetReturnMsg("00"));
		login("13800000001", "123456");
		assertEquals("访问超时！请重试！", alert());
	}
}
