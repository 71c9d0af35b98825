/*
 * MeetingPackageAVAdapter gives EditRowAdapter each AV item's name and its quantity as text, and
 * parses text passed back into that item's quantity as an int.
 */
package com.norriria.datacol.adapters;

import android.content.Context;

import com.norriria.datacol.models.company.AVItemsInMeetingPackage;

import java.util.ArrayList;

/**
 * A row per AV item of the meeting package being edited, with its quantity.
 */
public class MeetingPackageAVAdapter extends EditRowAdapter<AVItemsInMeetingPackage> {

    public MeetingPackageAVAdapter(Context context, ArrayList<AVItemsInMeetingPackage> avItems) {
        super(context, avItems);
    }

    @Override
    String name(AVItemsInMeetingPackage item) {
        return item.getAvItemName();
    }

    @Override
    String value(AVItemsInMeetingPackage item) {
        return String.valueOf(item.getQuantity());
    }

    @Override
    void setValue(AVItemsInMeetingPackage item, String value) {
        // Unlike a price, this text must be a plain integer, so "2.5", " 3", "" or anything above
        // 2147483647 throws NumberFormatException.
        item.setQuantity(Integer.parseInt(value));
    }
}
