package com.norriria.datacol.config;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Place suggestions biased to the given bounds. The sales-visit form constructs it but sets it on
 * no field, so it holds no suggestions.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<String> {

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient, LatLngBounds bounds,
                                    AutocompleteFilter filter) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
