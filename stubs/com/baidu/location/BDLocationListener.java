// Stand-in for the Baidu location SDK's listener interface: called on the main thread with each fix
// (or failure) that the LocationClient stand-in produces.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
