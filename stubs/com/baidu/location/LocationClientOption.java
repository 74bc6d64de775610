// Stand-in for the Baidu location SDK's request options: records what the LocationClient stand-in
// needs (which Android providers to use, whether to look up the address / description / places).
// Coordinate type, product name, kill-process and device-direction settings are kept but unused.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** GPS and network providers. */
        Hight_Accuracy,
        /** Network provider only. */
        Battery_Saving,
        /** GPS provider only. */
        Device_Sensors
    }

    boolean openGps;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needPoiList;
    String coorType;
    String prodName;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needPoiList = need;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * The stub drops the argument, while the Baidu SDK keeps this setting on the option.
     */
    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    boolean useGps() {
        return openGps && locationMode != LocationMode.Battery_Saving;
    }

    boolean useNetwork() {
        return locationMode != LocationMode.Device_Sensors;
    }
}
