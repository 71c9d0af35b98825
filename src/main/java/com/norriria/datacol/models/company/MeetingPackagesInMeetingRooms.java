/*
 * Mutable wrapper around one int meetingPackageTempId, the element type of the meetingPackages
 * list in MeetingRooms, carrying no other package data.
 */
package com.norriria.datacol.models.company;

public class MeetingPackagesInMeetingRooms {
    private int meetingPackageTempId;

    public MeetingPackagesInMeetingRooms(int meetingPackageTempId) {
        this.meetingPackageTempId = meetingPackageTempId;
    }

    public int getMeetingPackageTempId() {
        return meetingPackageTempId;
    }

    public void setMeetingPackageTempId(int meetingPackageTempId) {
        this.meetingPackageTempId = meetingPackageTempId;
    }
}
