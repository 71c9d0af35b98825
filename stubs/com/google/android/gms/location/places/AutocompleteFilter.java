// Stand-in for Google Places' AutocompleteFilter (play-services-places is not served): the app
// only names the type.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
