/*
 * Robolectric test that starts AAA_Modle and checks three things: its template title is empty, and
 * its content frame holds exactly one child, with the bg_light colour as background.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AAAModleTest {

	@Test
	public void showsLayoutUnderEmptyTitle() {
		// setup drives create, start and resume, so the views exist before they are queried.
		AAA_Modle a = Robolectric.buildActivity(AAA_Modle.class).setup().get();
		assertEquals("", ((TextView) a.findViewById(R.id.txtTmpTitle)).getText().toString());
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		// act_modul_bg: a plain page in the module background colour.
		assertEquals(a.getColor(R.color.bg_light), ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
	}
}
