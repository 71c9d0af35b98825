/*
 * Holds one supplier's editable details as plain mutable fields: scalar values, a bank-account
 * object, a localization object and ten lists of related records. The three-argument constructor
 * gives every other field an empty or zero default, so no reference starts null. The no-argument
 * constructor leaves every reference null and every int 0. Getters hand back the stored references
 * themselves, so changing a returned list changes this supplier. Setters swap in the given
 * reference with no copy or check.
 */
package com.norriria.datacol.models.company;

import java.util.ArrayList;
import java.util.List;

/*
 * SupplierInfo
 * This class contains all the information
 * which can be updated in a property
 */

public class Supplier {

    /**
     * Set by the three-argument constructor but still changeable through setSupplierId afterwards.
     */
    private int supplierId;
    private String supplierName;
    private String supplierAddress;
    private String supplierPincode;
    private int supplierFloors;
    private int supplierRooms;
    /**
     * Check-in and check-out are free-form strings; nothing here parses them or checks their
     * format.
     */
    private String supplierCheckIn;
    private String supplierCheckOut;
    /**
     * Any int is accepted, including negatives; the three-argument constructor starts it at 0.
     */
    private int minNoOfRoomsGroupRate;

    private BankAccountInfo bankAccountInfo;        // To get bank account info

    private LocalizationInfo localizationInfo;       // To get localization/language info

    /**
     * The type of each list is fixed by its generic parameter, but nothing here limits its size or
     * stops duplicate entries.
     */
    private List<Amenities> amenities;               // To have a list of selected amenities
    private List<RoomTypes> roomTypes;
    private List<MealPeriods> mealPeriods;

    private List<MeetingRoomHolds> meetingRoomHolds;

    private List<MeetingPackages> meetingPackages;

    private List<MeetingRooms> meetingRooms;
    private List<AVItems> avItems;
    private List<AVPackages> avPackages;
    private List<AddOns> addOns;
    private List<SeatingOptions> seatingOptions;

    /**
     * Leaves all lists and both helper objects null, so callers using this constructor must set
     * them before reading through the getters.
     */
    public Supplier() {
    }

    /**
     * Only id, name and address come from the caller. Every other field gets a default here, so a
     * supplier built this way can be read and appended to at once.
     */
    public Supplier(
            int supplierId,
            String supplierName,
            String supplierAddress) {
        this.supplierId = supplierId;
        this.supplierName = supplierName;
        this.supplierAddress = supplierAddress;
        this.supplierPincode = "";
        // The pincode and times start unset (""), and floors, rooms and the group-rate minimum at
        // 0, until their setters are called.
        this.supplierFloors = 0;
        this.supplierRooms = 0;
        this.supplierCheckIn = "";
        this.supplierCheckOut = "";
        this.minNoOfRoomsGroupRate = 0;

        // Each list is its own new ArrayList, so adding to one list never affects another list or
        // another supplier.
        List<Amenities> amenities = new ArrayList<>();
        List<RoomTypes> roomTypes = new ArrayList<>();
        List<MealPeriods> mealPeriods = new ArrayList<>();
        List<MeetingRoomHolds> meetingRoomHolds = new ArrayList<>();
        List<MeetingPackages> meetingPackages = new ArrayList<>();
        List<MeetingRooms> meetingRooms = new ArrayList<>();
        List<AVItems> avItems = new ArrayList<>();
        List<AVPackages> avPackages = new ArrayList<>();
        List<AddOns> addOns = new ArrayList<>();
        List<SeatingOptions> seatingOptions = new ArrayList<>();

        // Both helper objects are built with an empty-string argument so their references are
        // non-null from the start.
        BankAccountInfo bankAccountInfo = new BankAccountInfo("");
        LocalizationInfo localizationInfo = new LocalizationInfo("");

        this.bankAccountInfo = bankAccountInfo;
        this.localizationInfo = localizationInfo;

        this.amenities = amenities;
        this.roomTypes = roomTypes;
        this.mealPeriods = mealPeriods;
        this.meetingRoomHolds = meetingRoomHolds;
        this.meetingPackages = meetingPackages;
        this.meetingRooms = meetingRooms;
        this.avItems = avItems;
        this.avPackages = avPackages;
        this.addOns = addOns;
        this.seatingOptions = seatingOptions;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public String getSupplierPincode() {
        return supplierPincode;
    }

    public void setSupplierPincode(String supplierPincode) {
        this.supplierPincode = supplierPincode;
    }

    public int getSupplierFloors() {
        return supplierFloors;
    }

    public void setSupplierFloors(int supplierFloors) {
        this.supplierFloors = supplierFloors;
    }

    public int getSupplierRooms() {
        return supplierRooms;
    }

    public void setSupplierRooms(int supplierRooms) {
        this.supplierRooms = supplierRooms;
    }

    public String getSupplierCheckIn() {
        return supplierCheckIn;
    }

    public void setSupplierCheckIn(String supplierCheckIn) {
        this.supplierCheckIn = supplierCheckIn;
    }

    public String getSupplierCheckOut() {
        return supplierCheckOut;
    }

    public void setSupplierCheckOut(String supplierCheckOut) {
        this.supplierCheckOut = supplierCheckOut;
    }

    public int getMinNoOfRoomsGroupRate() {
        return minNoOfRoomsGroupRate;
    }

    public void setMinNoOfRoomsGroupRate(int minNoOfRoomsGroupRate) {
        this.minNoOfRoomsGroupRate = minNoOfRoomsGroupRate;
    }

    public BankAccountInfo getBankAccountInfo() {
        return bankAccountInfo;
    }

    public void setBankAccountInfo(BankAccountInfo bankAccountInfo) {
        this.bankAccountInfo = bankAccountInfo;
    }

    public LocalizationInfo getLocalizationInfo() {
        return localizationInfo;
    }

    public void setLocalizationInfo(LocalizationInfo localizationInfo) {
        this.localizationInfo = localizationInfo;
    }

    /**
     * Returns the live list rather than a copy, so adding to it updates this supplier directly.
     */
    public List<Amenities> getAmenities() {
        return amenities;
    }

    /**
     * Replaces the reference outright; passing null here makes getAmenities return null
     * afterwards.
     */
    public void setAmenities(List<Amenities> amenities) {
        this.amenities = amenities;
    }

    public List<RoomTypes> getRoomTypes() {
        return roomTypes;
    }

    public void setRoomTypes(List<RoomTypes> roomTypes) {
        this.roomTypes = roomTypes;
    }

    public List<MealPeriods> getMealPeriods() {
        return mealPeriods;
    }

    public void setMealPeriods(List<MealPeriods> mealPeriods) {
        this.mealPeriods = mealPeriods;
    }

    public List<MeetingRoomHolds> getMeetingRoomHolds() {
        return meetingRoomHolds;
    }

    public void setMeetingRoomHolds(List<MeetingRoomHolds> meetingRoomHolds) {
        this.meetingRoomHolds = meetingRoomHolds;
    }

    public List<MeetingPackages> getMeetingPackages() {
        return meetingPackages;
    }

    public void setMeetingPackages(List<MeetingPackages> meetingPackages) {
        this.meetingPackages = meetingPackages;
    }

    public List<SeatingOptions> getSeatingOptions() {
        return seatingOptions;
    }

    public void setSeatingOptions(List<SeatingOptions> seatingOptions) {
        this.seatingOptions = seatingOptions;
    }

    public List<MeetingRooms> getMeetingRooms() {
        return meetingRooms;
    }

    public void setMeetingRooms(List<MeetingRooms> meetingRooms) {
        this.meetingRooms = meetingRooms;
    }

    public List<AVItems> getAvItems() {
        return avItems;
    }

    public void setAvItems(List<AVItems> avItems) {
        this.avItems = avItems;
    }

    public List<AVPackages> getAvPackages() {
        return avPackages;
    }

    public void setAvPackages(List<AVPackages> avPackages) {
        this.avPackages = avPackages;
    }

    public List<AddOns> getAddOns() {
        return addOns;
    }

    public void setAddOns(List<AddOns> addOns) {
        this.addOns = addOns;
    }
}
