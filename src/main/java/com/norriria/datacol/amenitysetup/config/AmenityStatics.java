package com.norriria.datacol.amenitysetup.config;

import java.util.HashMap;

/**
 * This class provides the static HashMaps of amenities and their types which are updated after the
 * amenities json is initialised through the API/db.
 *
 */

public class AmenityStatics {

    //These maps are used throughout for all amenity retrieval and saving
    public static HashMap<Integer, HashMap> AMENITIES_MAP = new HashMap<>();
    /**
     * Keyed by amenityTypeId like AMENITIES_MAP, but type 3 may be removed here while staying in
     * AMENITIES_MAP.
     */
    public static HashMap<Integer, String> AMENITY_TYPES_MAP = new HashMap<>();
}
