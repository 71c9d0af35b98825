/*
 * Mutable price entry for a hold: a tempHoldId, a price and an optional holdName, used as the
 * element type of the holdRate list in MeetingRooms.
 */
package com.norriria.datacol.models.company;

public class MeetingRoomHoldRates {
    private int tempHoldId;
    private double price;
    private String holdName;

    /**
     * holdName stays null in this form until setHoldName is called.
     */
    public MeetingRoomHoldRates(int tempHoldId, double price) {
        this.tempHoldId = tempHoldId;
        this.price = price;
    }

    /**
     * The name comes first here, then the id and price.
     */
    public MeetingRoomHoldRates(String holdName, int tempHoldId, double price) {
        this.holdName = holdName;
        this.tempHoldId = tempHoldId;
        this.price = price;
    }

    public String getHoldName() {
        return holdName;
    }

    public void setHoldName(String holdName) {
        this.holdName = holdName;
    }

    public int getTempHoldId() {
        return tempHoldId;
    }

    public void setTempHoldId(int tempHoldId) {
        this.tempHoldId = tempHoldId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
