// Stand-in for the Baidu location SDK's result: one fix (or failure) built by the LocationClient
// stand-in from an android.location.Location plus android.location.Geocoder data.
// Coordinates are plain WGS84 from Android (no coordinate-system conversion is done).
// A failure carries locType TypeCriteriaException and latitude/longitude Double.MIN_VALUE (4.9E-324).
package com.baidu.location;

import java.util.List;

/**
 * Only three of the Baidu SDK's location type codes exist in this stub; the SDK also defines
 * others, such as 66 (offline) and 167 (server error).
 */
public class BDLocation {
    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be obtained (no provider enabled, no permission, or no location yet). */
    public static final int TypeCriteriaException = 62;
    /** Fix from the network provider (cell / Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String time;
    String addrStr;
    String locationDescribe;
    List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres (0 when unknown). */
    public float getRadius() {
        return radius;
    }

    /** Fix time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    /** Address from Geocoder, or null when not asked for or not found. */
    public String getAddrStr() {
        return addrStr;
    }

    /** Place name near the fix from Geocoder, or null. */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** Nearby place names from Geocoder; null when not asked for. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
