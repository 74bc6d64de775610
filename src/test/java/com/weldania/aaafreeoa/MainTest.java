/*
 * Tests the main grid. login() drives the Login screen with the seeded user and returns the intent
 * it starts, which other tests use to reach a logged-in state. A background synchro() fetches
 * templates, which add two grid items after the five fixed screens. Each item is checked for its
 * title and the activity it opens, and each target is built from its intent. The clock-in button
 * is checked last.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldania.aaafreeoa.keepclass.Help_Question;
import com.weldania.aaafreeoa.message.AaaTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Rule public OaServerRule rule = new OaServerRule();

	/** Logs the seeded user in through Login and returns the intent it starts (Main). */
	static Intent login() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pw)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// peek does not consume the intent, so getNextStartedActivity can still return it.
		OaServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void gridListsScreensAndSyncedTemplatesAndOpensEach() throws Exception {
		Intent toMain = login();
		// Without this sync only the five fixed screens would be listed; the two template items
		// come from the server.
		Robolectric.buildService(AAABgService.class).get().synchro();
		Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
		GridView grid = main.findViewById(R.id.gv_main);
		// The last two entries both open AAAOffice; they differ only in the template passed as an
		// extra.
		Class<?>[] screens = {Kqjl.class, PwSetting.class, Worktime_Appstate.class, XiTongLiuLiang.class,
				Help_Question.class, AAAOffice.class, AAAOffice.class};
		String[] titles = {"考勤记录", "修改密码", "工作时间", "流量统计", "操作说明", "客户拜访", "费用报销"};
		assertEquals(titles.length, grid.getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemtext);
			assertEquals(titles[i], title.getText().toString());
			// Called with a null view; position and id are both i.
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Positions 5 and 6 are the template items, and their intents carry an AaaTemplate
			// whose name is the title, along with a colour.
			if (i >= 5) {
				assertEquals(titles[i], ((AaaTemplate) next.getSerializableExtra("AaaTemplate")).name);
				assertEquals("#3F8FD2", next.getStringExtra("color"));
			}
			// Each target is started with the intent it was given, to check that the intent is
			// enough for it to open.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
		}
		main.findViewById(R.id.btn_dk).performClick();
		assertEquals(Kq_dk.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
