/*
 * Shows each LabelHolder in the device list as a single text row, holding the item's label instead
 * of its toString.
 */
package com.welsaza.android.WelsazaControl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Device list rows: one TextView each, showing a LabelHolder's label.
 */
public class DeviceListAdapter extends ArrayAdapter<LabelHolder>
{
    public DeviceListAdapter(Context context, ArrayList items)
    {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The base adapter inflates or reuses simple_list_item_1, whose root is a TextView, so the
        // cast holds.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getLabel());
        return row;
    }
}
