/*
 * MeetingHoldRateAdapter gives EditRowAdapter each hold's name and its price as text, and parses
 * text passed back into that hold's price as a double.
 */
package com.norriria.datacol.adapters;

import android.content.Context;

import com.norriria.datacol.models.company.MeetingRoomHoldRates;

import java.util.ArrayList;

/**
 * A row per hold of the meeting room being edited, with its price.
 */
public class MeetingHoldRateAdapter extends EditRowAdapter<MeetingRoomHoldRates> {

    public MeetingHoldRateAdapter(Context context, ArrayList<MeetingRoomHoldRates> holdRates) {
        super(context, holdRates);
    }

    @Override
    String name(MeetingRoomHoldRates item) {
        return item.getHoldName();
    }

    @Override
    String value(MeetingRoomHoldRates item) {
        // A price of 150 shows as "150.0", and from ten million upward Java switches to the
        // "1.0E7" form.
        return String.valueOf(item.getPrice());
    }

    @Override
    void setValue(MeetingRoomHoldRates item, String value) {
        // Surrounding spaces are accepted, but empty or non-numeric text throws
        // NumberFormatException and leaves the price unchanged.
        item.setPrice(Double.parseDouble(value));
    }
}
