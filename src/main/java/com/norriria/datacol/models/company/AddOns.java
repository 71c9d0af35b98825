/*
 * Read-only add-on with id, name, desc, price and available quantity, all set once by the
 * constructor.
 */
package com.norriria.datacol.models.company;

public class AddOns {
    private int addOnTempId;
    private String name;
    private String desc;
    private double price;
    private int quantityAvailable;

    /**
     * Price comes before quantityAvailable here, the reverse of the AVItems constructor, and
     * neither value is checked.
     */
    public AddOns(int addOnTempId, String name, String desc, double price, int quantityAvailable) {
        this.addOnTempId = addOnTempId;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.quantityAvailable = quantityAvailable;
    }


    public int getAddOnTempId() {
        return addOnTempId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantityAvailable() {
        return quantityAvailable;
    }
}
