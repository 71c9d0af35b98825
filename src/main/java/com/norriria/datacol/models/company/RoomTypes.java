/*
 * Mutable room-type record: name, guestRoomType, room count, maximum occupancy and five rates
 * (single, double, extra bed, transient, group), each with a getter and a setter. No method
 * computes a price from these; every value is stored and returned as given.
 */
package com.norriria.datacol.models.company;

public class RoomTypes {
    private String name;
    private String guestRoomType;
    /**
     * Not checked against zero or negative values.
     */
    private int totalNoOfRooms;
    private double singleRate;
    private double doubleRate;
    private double extraBedCharge;
    /**
     * An int that is not compared with totalNoOfRooms or with any rate.
     */
    private int maxOccupancy;
    private double transientRate;
    private double groupRate;

    /**
     * Nine arguments, seven of them numbers in a fixed order: totalNoOfRooms, singleRate,
     * doubleRate, extraBedCharge, maxOccupancy, transientRate, groupRate. Because all rates are
     * doubles, swapping two of them compiles and goes undetected, and an int passed for a rate
     * widens silently; only a double passed in an int position fails to compile.
     */
    public RoomTypes(String name, String guestRoomType, int totalNoOfRooms, double singleRate, double doubleRate, double extraBedCharge, int maxOccupancy, double transientRate, double groupRate) {
        this.name = name;
        this.guestRoomType = guestRoomType;
        this.totalNoOfRooms = totalNoOfRooms;
        this.singleRate = singleRate;
        this.doubleRate = doubleRate;
        this.extraBedCharge = extraBedCharge;
        this.maxOccupancy = maxOccupancy;
        this.transientRate = transientRate;
        this.groupRate = groupRate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuestRoomType() {
        return guestRoomType;
    }

    public void setGuestRoomType(String guestRoomType) {
        this.guestRoomType = guestRoomType;
    }

    public int getTotalNoOfRooms() {
        return totalNoOfRooms;
    }

    public void setTotalNoOfRooms(int totalNoOfRooms) {
        this.totalNoOfRooms = totalNoOfRooms;
    }

    public double getSingleRate() {
        return singleRate;
    }

    public void setSingleRate(double singleRate) {
        this.singleRate = singleRate;
    }

    public double getDoubleRate() {
        return doubleRate;
    }

    public void setDoubleRate(double doubleRate) {
        this.doubleRate = doubleRate;
    }

    public double getExtraBedCharge() {
        return extraBedCharge;
    }

    public void setExtraBedCharge(double extraBedCharge) {
        this.extraBedCharge = extraBedCharge;
    }

    public int getMaxOccupancy() {
        return maxOccupancy;
    }

    public void setMaxOccupancy(int maxOccupancy) {
        this.maxOccupancy = maxOccupancy;
    }

    public double getTransientRate() {
        return transientRate;
    }

    public void setTransientRate(double transientRate) {
        this.transientRate = transientRate;
    }

    public double getGroupRate() {
        return groupRate;
    }

    public void setGroupRate(double groupRate) {
        this.groupRate = groupRate;
    }
}
