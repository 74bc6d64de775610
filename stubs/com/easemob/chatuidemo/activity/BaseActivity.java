// Stand-in for the Easemob demo's activity base class: a plain Activity that keeps itself in
// `myActivity` (set in onCreate) for the app's forms and splash screen to use.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public Activity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
    }
}
