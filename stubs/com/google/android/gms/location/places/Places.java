// Stand-in for Google Places (play-services-places), which is not served: only the call the
// sales-visit form makes. It gives a client that answers nothing.
package com.google.android.gms.location.places;

import android.content.Context;

public class Places {
    public static GeoDataClient getGeoDataClient(Context context, Object options) {
        return new GeoDataClient();
    }
}
