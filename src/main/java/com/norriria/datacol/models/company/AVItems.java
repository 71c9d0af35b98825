/*
 * Read-only catalogue item: the constructor sets id, name, desc, available quantity and price
 * once, and only getters follow, so the values do not change after construction.
 */
package com.norriria.datacol.models.company;

public class AVItems {
    private int avItemTempId;
    private String name;
    private String desc;
    private int quantityAvailable;
    private double price;


    /**
     * Arguments are stored as given, with no range check on quantity or price.
     */
    public AVItems(int avItemTempId, String name, String desc, int quantityAvailable, double price) {
        this.avItemTempId = avItemTempId;
        this.name = name;
        this.desc = desc;
        this.quantityAvailable = quantityAvailable;
        this.price = price;
    }

    public int getAvItemTempId() {
        return avItemTempId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getQuantityAvailable() {
        return quantityAvailable;
    }

    public double getPrice() {
        return price;
    }
}
