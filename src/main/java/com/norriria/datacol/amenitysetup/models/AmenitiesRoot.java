package com.norriria.datacol.amenitysetup.models;

import java.util.List;

/**
 * The root of the amenities JSON: the amenity types and every amenity.
 */
public class AmenitiesRoot {

    private List<AmenityTypes> amenityTypes;

    private List<Amenities> amenities;

    public List<AmenityTypes> getAmenityTypes() {
        return amenityTypes;
    }

    public List<Amenities> getAmenities() {
        return amenities;
    }
}
