/*
 * Carries the sales-visit form's answers in one mutable object filled through setters. Every field
 * starts at Java's default, null, 0, 0.0 or false, until its setter runs. By default Gson leaves
 * null fields out of its JSON but still writes 0, 0.0 and false for unset numbers and flags, so an
 * unset tablet price goes out as 0.0.
 */
package com.norriria.datacol.models.company;

import java.util.List;

/**
 * The sales-visit form's details. Gson writes and reads these fields by name, so the names are the
 * JSON properties the backend receives.
 */
public class SalesInfo {
    /**
     * formId and executiveId have setters but no getters, so ordinary Java code can only write
     * them; reflection, which Gson uses, is what reads them.
     */
    private String formId;
    private int executiveId;
    private String supplierName;
    private String typeOfVisit;
    private String city;
    private String state;
    private String country;
    private String zone;
    /**
     * Latitude and longitude are kept as text, so no rounding or number format is applied here;
     * the string set is the string sent.
     */
    private String latitude;
    private String longitude;
    private String personMet;
    private String designation;
    private String ownerName;
    /**
     * Phone numbers and email are plain strings, and this class checks none of their formats.
     */
    private String contactNumber;
    private String landLine;
    private String email;
    private String meetingStatus;
    private String website;
    private String tripAdvisorId;
    private String propertyType;
    private String packages;
    /**
     * Kept as a string, so its date format is whatever the caller sets; nothing here parses or
     * checks it.
     */
    private String followUpDate;
    private boolean tabletRequired;
    private double tabletPrice;
    private String remarks;
    private List<Product> products;

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setExecutiveId(int executiveId) {
        this.executiveId = executiveId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getTypeOfVisit() {
        return typeOfVisit;
    }

    public void setTypeOfVisit(String typeOfVisit) {
        this.typeOfVisit = typeOfVisit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPersonMet() {
        return personMet;
    }

    public void setPersonMet(String personMet) {
        this.personMet = personMet;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTripAdvisorId() {
        return tripAdvisorId;
    }

    public void setTripAdvisorId(String tripAdvisorId) {
        this.tripAdvisorId = tripAdvisorId;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public boolean isTabletRequired() {
        return tabletRequired;
    }

    /**
     * The flag and tabletPrice are independent: setting it to false leaves any price set earlier
     * in place.
     */
    public void setTabletRequired(boolean tabletRequired) {
        this.tabletRequired = tabletRequired;
    }

    public double getTabletPrice() {
        return tabletPrice;
    }

    public void setTabletPrice(double tabletPrice) {
        this.tabletPrice = tabletPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list itself, not a copy, so adding to that list afterwards changes this
     * form's products. Until this runs, products is null and Gson leaves it out.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
