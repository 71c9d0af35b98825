/*
 * Same shape as AVItemsInAvPackage: an avItemTempId and quantity that can be changed later, with a
 * name set only by the three-argument constructor or the setter.
 */
package com.norriria.datacol.models.company;

public class AVItemsInMeetingPackage {
    private int avItemTempId;
    private int quantity;
    private String avItemName;

    /**
     * avItemName stays null here, so code that shows names must set it first or handle null.
     */
    public AVItemsInMeetingPackage(int avItemTempId, int quantity) {
        this.avItemTempId = avItemTempId;
        this.quantity = quantity;
    }

    public AVItemsInMeetingPackage(String avItemName, int avItemTempId, int quantity) {
        this.avItemName = avItemName;
        this.avItemTempId = avItemTempId;
        this.quantity = quantity;
    }

    public String getAvItemName() {
        return avItemName;
    }

    public void setAvItemName(String avItemName) {
        this.avItemName = avItemName;
    }

    public int getAvItemTempId() {
        return avItemTempId;
    }

    public void setAvItemTempId(int avItemTempId) {
        this.avItemTempId = avItemTempId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
