/*
 * Data record for one amenity, filled by Gson from the stored amenities JSON.
 */
package com.norriria.datacol.amenitysetup.models;

public class Amenities {

    private int amenityId;

    /**
     * Compared with each amenity type's id to group this amenity under its type.
     */
    private int amenityTypeId;

    private String amenityName;

    public int getAmenityId() {
        return amenityId;
    }

    public void setAmenityId(int amenityId) {
        this.amenityId = amenityId;
    }

    public int getAmenityTypeId() {
        return amenityTypeId;
    }

    public void setAmenityTypeId(int amenityTypeId) {
        this.amenityTypeId = amenityTypeId;
    }

    public String getAmenityName() {
        return amenityName;
    }

    public void setAmenityName(String amenityName) {
        this.amenityName = amenityName;
    }
}
