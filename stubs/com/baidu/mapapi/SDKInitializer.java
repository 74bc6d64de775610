// Stand-in for the Baidu map SDK initializer: nothing to set up, since the map stand-in
// (com.easemob.chatuidemo.activity.BaiduMapActivity) only shows text and location comes from Android.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        // no-op
    }
}
