/*
 * Mutable amenity entry holding a name, an amenityId and an amenityTypeId, each with a getter and
 * a setter and no validation.
 */
package com.norriria.datacol.models.company;

public class Amenities {
    private String amenityName;
    private int amenityId;
    private int amenityTypeId;

    /**
     * Name comes first, then amenityId, then amenityTypeId; both ids are int, so passing them in
     * swapped order compiles and goes unnoticed.
     */
    public Amenities(String amenityName, int amenityId, int amenityTypeId) {
        this.amenityName = amenityName;
        this.amenityId = amenityId;
        this.amenityTypeId = amenityTypeId;
    }

    public String getAmenityName() {
        return amenityName;
    }

    public void setAmenityName(String amenityName) {
        this.amenityName = amenityName;
    }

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
}
