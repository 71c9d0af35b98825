/*
 * Mutable pairing of an avItemTempId with a quantity, plus an optional display name; every field
 * has a getter and a setter.
 */
package com.norriria.datacol.models.company;

public class AVItemsInAvPackage {
    private int avItemTempId;
    private int quantity;
    private String avItemName;

    /**
     * Leaves avItemName null until setAvItemName is called, so getAvItemName returns null for
     * objects built this way.
     */
    public AVItemsInAvPackage(int avItemTempId, int quantity) {
        this.avItemTempId = avItemTempId;
        this.quantity = quantity;
    }

    /**
     * The name comes first here, ahead of the id and quantity.
     */
    public AVItemsInAvPackage(String avItemName, int avItemTempId, int quantity) {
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

    public void setAvItemTempId(int avItemTempId) {
        this.avItemTempId = avItemTempId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getAvItemTempId() {
        return avItemTempId;
    }

    public int getQuantity() {
        return quantity;
    }
}
