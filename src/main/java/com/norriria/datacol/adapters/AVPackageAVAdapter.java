/*
 * Supplies EditRowAdapter with each AV-package item's name and quantity, so a typed quantity is
 * written into the item held in the list passed in.
 */
package com.norriria.datacol.adapters;

import android.content.Context;

import com.norriria.datacol.models.company.AVItemsInAvPackage;

import java.util.List;

/**
 * A row per AV item of the AV package being edited, with its quantity.
 */
public class AVPackageAVAdapter extends EditRowAdapter<AVItemsInAvPackage> {

    public AVPackageAVAdapter(Context context, List<AVItemsInAvPackage> avItems) {
        super(context, avItems);
    }

    @Override
    String name(AVItemsInAvPackage item) {
        return item.getAvItemName();
    }

    @Override
    String value(AVItemsInAvPackage item) {
        return String.valueOf(item.getQuantity());
    }

    @Override
    void setValue(AVItemsInAvPackage item, String value) {
        // Integer.parseInt throws NumberFormatException on text such as "2.5" or an empty field,
        // and EditRowAdapter catches it, so the item keeps its earlier quantity.
        item.setQuantity(Integer.parseInt(value));
    }
}
