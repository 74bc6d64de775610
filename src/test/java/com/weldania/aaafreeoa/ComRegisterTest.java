/*
 * Robolectric tests of ComRegister, the company sign-up screen reached from Login. On success the
 * server creates the company with an admin user. The screen shows that user's number and password
 * in an alert, and Login fills them in after returning, so they can log straight in. An empty name
 * is refused locally, and a taken name shows the server's refusal.
 */
package com.weldania.aaafreeoa;

import static com.weldania.aaafreeoa.LoginTest.alert;
import static com.weldania.aaafreeoa.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.util.AAComShare;

import java.util.List;

import oaserver.OaData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComRegisterTest {
	@Rule public OaServerRule rule = new OaServerRule();

	@Test
	public void registerFromLoginShowsAndFillsInTheAdminCredentialsThatLogIn() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The register button starts ComRegister, and that intent is kept so Login can later
		// receive the result for it.
		login.btn_register.performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		ComRegister reg = Robolectric.buildActivity(ComRegister.class, next).setup().get();
		reg.et_comname.setText("新星贸易有限公司");
		reg.et_contact.setText("王五");
		reg.btn_title_submit.performClick();
		// The reply arrives asynchronously, so the test polls until the alert appears.
		OaServerRule.waitFor(() -> alert() != null);

		List<OaData.Company> companies = rule.server.getData().companies;
		// The new company is the last in the server's list, and its first user is the admin.
		OaData.Company com = companies.get(companies.size() - 1);
		Message_1002 admin = com.users.get(0);
		assertEquals("新星贸易有限公司", com.comName);
		// With no size chosen, the company is stored with 1-20人.
		assertEquals("1-20人", com.staffCount);
		assertTrue(alert().contains(admin.userNum) && alert().contains(admin.password));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_right).performClick();
		assertTrue(reg.isFinishing());

		// Login fills in both fields even though the result is RESULT_CANCELED with no data.
		shadowOf(login).receiveResult(next, Activity.RESULT_CANCELED, null);
		assertEquals(admin.userNum, login.et_name.getText().toString());
		assertEquals(admin.password, login.et_pw.getText().toString());
		login.btn_login.performClick();
		OaServerRule.waitFor(login::isFinishing);
		// The logged-in company number is the new company's.
		assertEquals(com.comNum, AAComShare.getComNum(login));
	}

	@Test
	public void anEmptyNameIsRefusedAndATakenNameShowsTheServersMessage() throws Exception {
		ComRegister reg = Robolectric.buildActivity(ComRegister.class).setup().get();
		// An empty name gets a toast before any request is made, so no dialog appears.
		reg.btn_title_submit.performClick();
		assertEquals("请输入企业全称", toast());
		assertNull(ShadowDialog.getLatestDialog());

		// This name is already held by the server's one existing company.
		reg.et_comname.setText("示例科技有限公司");
		reg.btn_title_submit.performClick();
		OaServerRule.waitFor(() -> alert() != null);
		assertEquals("公司已绑定", alert());
		assertFalse(reg.isFinishing());
		assertEquals(1, rule.server.getData().companies.size());
		// The refused sign-up stores no password under "Login_Pw".
		assertEquals("", AAComShare.getStrFrTemp(reg, "Login_Pw"));
	}
}
