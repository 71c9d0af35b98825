/*
 * Mutable wrapper around one int seatingOptionTempId, the element type of the seatingOptions list
 * in MeetingRooms, carrying no other seating details.
 */
package com.norriria.datacol.models.company;

public class SeatingOptionsInMeetingRooms {
    private int seatingOptionTempId;

    public SeatingOptionsInMeetingRooms(int seatingOptionTempId) {
        this.seatingOptionTempId = seatingOptionTempId;
    }

    public int getSeatingOptionTempId() {
        return seatingOptionTempId;
    }

    public void setSeatingOptionTempId(int seatingOptionTempId) {
        this.seatingOptionTempId = seatingOptionTempId;
    }
}
