/*
 * Mutable meeting room: a type name, setup cost, size, attendee limit and hourly rate, plus three
 * lists that carry only ids or id-price pairs for hold rates, seating options and meeting
 * packages. Fields are set by the full constructor or one by one through the setters.
 */
package com.norriria.datacol.models.company;

import java.util.List;

public class MeetingRooms {
    private String meetingRoomType;
    private double setUpCost;
    private double size;
    private int maxAttendees;
    private double hourlyRate;
    private List<MeetingRoomHoldRates> holdRate;
    private List<SeatingOptionsInMeetingRooms> seatingOptions;
    private List<MeetingPackagesInMeetingRooms> meetingPackages;


    /**
     * Leaves the numbers at 0 and the type and all three lists null, so each list must be set
     * before iterating getHoldRate, getSeatingOptions or getMeetingPackages.
     */
    public MeetingRooms() {

    }

    /**
     * Parameter order differs from field order: meetingPackages, then seatingOptions, then
     * holdRate. The three lists have different element types, so swapping them fails to compile,
     * but the number arguments (setUpCost and size, both double, then int maxAttendees, then
     * hourlyRate) can be misplaced without any error.
     */
    public MeetingRooms(String meetingRoomType, double setUpCost, double size, int maxAttendees, double hourlyRate, List<MeetingPackagesInMeetingRooms> meetingPackages, List<SeatingOptionsInMeetingRooms> seatingOptions, List<MeetingRoomHoldRates> holdRate) {
        this.meetingRoomType = meetingRoomType;
        this.setUpCost = setUpCost;
        this.size = size;
        this.maxAttendees = maxAttendees;
        this.hourlyRate = hourlyRate;
        this.holdRate = holdRate;
        this.seatingOptions = seatingOptions;
        this.meetingPackages = meetingPackages;
    }

    public String getMeetingRoomType() {
        return meetingRoomType;
    }

    public void setMeetingRoomType(String meetingRoomType) {
        this.meetingRoomType = meetingRoomType;
    }

    public double getSetUpCost() {
        return setUpCost;
    }

    public void setSetUpCost(double setUpCost) {
        this.setUpCost = setUpCost;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getMaxAttendees() {
        return maxAttendees;
    }

    public void setMaxAttendees(int maxAttendees) {
        this.maxAttendees = maxAttendees;
    }

    public double getHourlyRate() {
        return hourlyRate;
    }

    public void setHourlyRate(double hourlyRate) {
        this.hourlyRate = hourlyRate;
    }

    public List<MeetingRoomHoldRates> getHoldRate() {
        return holdRate;
    }

    public void setHoldRate(List<MeetingRoomHoldRates> holdRate) {
        this.holdRate = holdRate;
    }

    public List<SeatingOptionsInMeetingRooms> getSeatingOptions() {
        return seatingOptions;
    }

    public void setSeatingOptions(List<SeatingOptionsInMeetingRooms> seatingOptions) {
        this.seatingOptions = seatingOptions;
    }

    public List<MeetingPackagesInMeetingRooms> getMeetingPackages() {
        return meetingPackages;
    }

    public void setMeetingPackages(List<MeetingPackagesInMeetingRooms> meetingPackages) {
        this.meetingPackages = meetingPackages;
    }

}
