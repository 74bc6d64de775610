// Stand-in for the Baidu location SDK's point of interest: here a nearby place name taken from
// android.location.Geocoder results (see LocationClient).
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
