// Stand-in for Google Places' GeoDataClient (play-services-places is not served): the app only
// passes it along.
package com.google.android.gms.location.places;

public class GeoDataClient {
}
