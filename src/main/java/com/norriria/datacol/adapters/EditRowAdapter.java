/*
 * Base adapter for editable list rows: subclasses say only how to read an item's name and value
 * and how to parse text into it, and getView does the binding. ListView recycles a row view across
 * positions, so the row's single text watcher reads its current item from the EditText's tag
 * instead of holding on to one item.
 */
package com.norriria.datacol.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norriria.datacol.R;

import java.util.List;

/**
 * A row per item: its name and an editable number (a price or a quantity) written back into the
 * item as the user types; text that is not a number leaves the item's value as it was.
 */
abstract class EditRowAdapter<T> extends ArrayAdapter<T> {

    EditRowAdapter(Context context, List<T> items) {
        super(context, 0, items);
    }

    abstract String name(T item);

    abstract String value(T item);

    abstract void setValue(T item, String value);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The watcher is attached only here, when a row is first inflated; attaching it on
            // every bind would stack more watchers on each recycled view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.edit_row_item, parent, false);
            final EditText valueText = convertView.findViewById(R.id.edit_row_value);
            valueText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                @SuppressWarnings("unchecked")
                public void afterTextChanged(Editable s) {
                    try {
                        // The tag is reset on every bind below, so the watcher writes to whichever
                        // item the row shows now; trim drops spaces around the number before
                        // setValue parses it.
                        setValue((T) valueText.getTag(), s.toString().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.edit_row_name)).setText(name(item));
        EditText valueText = convertView.findViewById(R.id.edit_row_value);
        valueText.setTag(item);
        // Setting the text fires afterTextChanged, which parses the item's own value back into it.
        // The tag must already point at this item, or a recycled row would write this value into
        // the item it showed before.
        valueText.setText(value(item));
        return convertView;
    }
}
