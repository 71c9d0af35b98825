/*
 * A seating option whose values are all set once by the constructor and then only read: its
 * seatingOptionTempId, name, description, maximum attendees and square feet per person.
 */
package com.norriria.datacol.models.company;

public class SeatingOptions {
    private int seatingOptionTempId;
    private String name;
    private String description;
    private int maxAttendees;
    /**
     * Stored as given, and nothing here ties it to maxAttendees; the two are read separately
     * through their getters.
     */
    private double sqftPerPerson;

    public SeatingOptions(int seatingOptionTempId, String name, String description, int maxAttendees, double sqftPerPerson) {
        this.seatingOptionTempId = seatingOptionTempId;
        this.name = name;
        this.description = description;
        this.maxAttendees = maxAttendees;
        this.sqftPerPerson = sqftPerPerson;
    }

    public int getSeatingOptionTempId() {
        return seatingOptionTempId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxAttendees() {
        return maxAttendees;
    }

    public double getSqftPerPerson() {
        return sqftPerPerson;
    }
}
