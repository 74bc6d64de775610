// Stand-in for the Easemob chat sign-in helper: there is no chat service here, so nobody is ever
// signed in (the splash screen then always goes on to the login screen).
package com.easemob.chatuidemo;

public class DemoHXSDKHelper {
    private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

    public static DemoHXSDKHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return false;
    }
}
