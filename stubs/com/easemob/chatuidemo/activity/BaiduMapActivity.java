// Stand-in for the Easemob demo's map screen (a Baidu map renderer): no map is drawn, the screen shows
// the "address", "latitude" and "longitude" intent extras as text in a TextView built in code.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class BaiduMapActivity extends Activity {
    /** The text view showing the location (built in onCreate). */
    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String address = intent.getStringExtra("address");
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);

        textView = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextSize(18);
        textView.setText((address == null ? "" : address + "\n")
                + "纬度 latitude: " + latitude + "\n"
                + "经度 longitude: " + longitude);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        setContentView(scroll);
    }
}
