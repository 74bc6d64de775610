/*
 * Shows the act_modul_bg layout under the ab_title2 custom title with empty title text, and
 * ignores clicks.
 */
package com.weldania.aaafreeoa;

import android.os.Bundle;
import android.view.View;

public class AAA_Modle extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(R.layout.act_modul_bg, R.layout.ab_title2, "");
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
