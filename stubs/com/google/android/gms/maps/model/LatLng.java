// Stand-in for the maps LatLng (play-services-maps is served only for AndroidX): a point the app
// only constructs.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
