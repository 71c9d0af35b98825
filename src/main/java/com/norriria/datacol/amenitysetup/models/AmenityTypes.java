/*
 * AmenityTypes holds an amenity type's numeric id and its name, and exposes only getters.
 */
package com.norriria.datacol.amenitysetup.models;

public class AmenityTypes {

    private int amenityTypeId;

    private String amenityTypeName;

    public int getAmenityTypeId() {
        return amenityTypeId;
    }

    public String getAmenityTypeName() {
        return amenityTypeName;
    }
}
