/*
 * Mutable meeting package holding an id, name, description, price and a people range, plus two
 * lists, one of MeetingPackageApplicableHolds and one of AVItemsInMeetingPackage. Every field has
 * a getter and a setter, and nothing ties the fields together: no check keeps minNoOfPeople at or
 * below maxNoOfPeople or price non-negative.
 */
package com.norriria.datacol.models.company;

import java.util.List;

public class MeetingPackages {
    private int meetingPackageTempId;
    private String packageName;
    private String description;
    private double price;
    private int minNoOfPeople;
    private int maxNoOfPeople;
    /**
     * Each entry carries only a tempHoldId, with no hold name or times.
     */
    private List<MeetingPackageApplicableHolds> applicableHolds;
    /**
     * Entries hold an avItemTempId and quantity, and a name only if one was supplied.
     */
    private List<AVItemsInMeetingPackage> avItems;

    /**
     * Both lists are stored by reference without copying, so changes the caller makes to them
     * afterwards are visible through the getters, and null lists stay null.
     */
    public MeetingPackages(int meetingPackageTempId, String packageName, String description, double price, int minNoOfPeople, int maxNoOfPeople, List<MeetingPackageApplicableHolds> applicableHolds, List<AVItemsInMeetingPackage> avItems) {
        this.meetingPackageTempId = meetingPackageTempId;
        this.packageName = packageName;
        this.description = description;
        this.price = price;
        this.minNoOfPeople = minNoOfPeople;
        this.maxNoOfPeople = maxNoOfPeople;
        this.applicableHolds = applicableHolds;
        this.avItems = avItems;
    }

    public int getMeetingPackageTempId() {
        return meetingPackageTempId;
    }

    public void setMeetingPackageTempId(int meetingPackageTempId) {
        this.meetingPackageTempId = meetingPackageTempId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getMinNoOfPeople() {
        return minNoOfPeople;
    }

    public void setMinNoOfPeople(int minNoOfPeople) {
        this.minNoOfPeople = minNoOfPeople;
    }

    public int getMaxNoOfPeople() {
        return maxNoOfPeople;
    }

    public void setMaxNoOfPeople(int maxNoOfPeople) {
        this.maxNoOfPeople = maxNoOfPeople;
    }

    public List<MeetingPackageApplicableHolds> getApplicableHolds() {
        return applicableHolds;
    }

    /**
     * Replaces the whole list reference; existing entries are not merged.
     */
    public void setApplicableHolds(List<MeetingPackageApplicableHolds> applicableHolds) {
        this.applicableHolds = applicableHolds;
    }

    public List<AVItemsInMeetingPackage> getAvItems() {
        return avItems;
    }

    public void setAvItems(List<AVItemsInMeetingPackage> avItems) {
        this.avItems = avItems;
    }
}
