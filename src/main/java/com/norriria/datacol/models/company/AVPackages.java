/*
 * Read-only package made of a name, desc, price and a list of AVItemsInAvPackage entries, all
 * fixed by the constructor.
 */
package com.norriria.datacol.models.company;

import java.util.List;

public class AVPackages {
    private String name;
    private String desc;
    private double price;
    private List<AVItemsInAvPackage> avItems;

    public AVPackages(String name, String desc, double price, List<AVItemsInAvPackage> avItems) {
        this.name = name;
        this.desc = desc;
        this.price = price;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getAvItems, and a null list stays null.
        this.avItems = avItems;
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

    public List<AVItemsInAvPackage> getAvItems() {
        return avItems;
    }
}
