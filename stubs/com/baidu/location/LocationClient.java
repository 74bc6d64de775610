// Stand-in for the Baidu location SDK's client: hands on to Android's LocationManager.
// start() asks the GPS and/or network provider (as the option says) for updates on the main looper;
// requestLocation() delivers the newest last-known fix of those providers, or a failure
// (TypeCriteriaException) when there is none. Each fix is turned into a BDLocation (61 for GPS,
// 161 for network), with the address looked up through android.location.Geocoder when the option
// asks for it (no address when Geocoder throws or finds nothing), and posted to the registered
// listeners on the main thread. The Geocoder lookup runs on the main thread (plain and deterministic).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliver(build(location));
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            unsubscribe();
            subscribe();
        }
    }

    public void start() {
        if (!started) {
            started = true;
            subscribe();
        }
    }

    public void stop() {
        started = false;
        unsubscribe();
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers the newest known fix of the chosen providers, or a failure, to the listeners. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) { // SecurityException, unknown provider
                e.printStackTrace();
            }
        }
        if (best != null) {
            deliver(build(best));
        } else {
            BDLocation failure = new BDLocation();
            failure.time = format(System.currentTimeMillis());
            deliver(failure);
        }
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (manager == null) {
            return list;
        }
        if (option.useGps()) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.useNetwork()) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    private void subscribe() {
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, 1000L, 0f, androidListener, Looper.getMainLooper());
            } catch (RuntimeException e) { // SecurityException, unknown provider
                e.printStackTrace();
            }
        }
    }

    private void unsubscribe() {
        if (manager == null) {
            return;
        }
        try {
            manager.removeUpdates(androidListener);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private BDLocation build(Location location) {
        BDLocation bd = new BDLocation();
        // Any provider that is not GPS is reported as 161 here, whereas the Baidu SDK chooses
        // among several result codes.
        bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        bd.latitude = location.getLatitude();
        bd.longitude = location.getLongitude();
        bd.radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
        bd.time = format(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis());
        if (option.needAddress || option.needLocationDescribe || option.needPoiList) {
            List<Address> found = geocode(location.getLatitude(), location.getLongitude());
            if (option.needPoiList) {
                bd.poiList = new ArrayList<Poi>();
            }
            if (!found.isEmpty()) {
                Address first = found.get(0);
                if (option.needAddress) {
                    bd.addrStr = addressText(first);
                }
                if (option.needLocationDescribe) {
                    String feature = first.getFeatureName();
                    if (feature != null && (bd.addrStr == null || !bd.addrStr.contains(feature))) {
                        bd.locationDescribe = feature;
                    }
                }
                if (option.needPoiList) {
                    for (Address a : found) {
                        if (a.getFeatureName() != null && a.getFeatureName().length() > 0) {
                            bd.poiList.add(new Poi(a.getFeatureName()));
                        }
                    }
                }
            }
        }
        return bd;
    }

    @SuppressWarnings("deprecation")
    private List<Address> geocode(double latitude, double longitude) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 5);
            if (list != null) {
                return list;
            }
        } catch (Exception e) { // no service, no network, bad coordinates
            e.printStackTrace();
        }
        return new ArrayList<Address>();
    }

    private static String addressText(Address a) {
        StringBuilder sb = new StringBuilder();
        if (a.getMaxAddressLineIndex() >= 0) {
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                if (a.getAddressLine(i) != null) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(a.getAddressLine(i));
                }
            }
        } else {
            String[] parts = {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
                    a.getSubThoroughfare()};
            for (String part : parts) {
                if (part != null && part.length() > 0) {
                    sb.append(part);
                }
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return; // stopped since the fix was taken
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
