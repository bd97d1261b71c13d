/*
 * Shows each ScheduleSettings as a two-line row, with the task's time on the first line and its
 * actions below, in the base adapter's reused simple_list_item_1 TextView.
 */
package com.welsaza.android.WelsazaControl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Timer list rows: one TextView each, a task's time and then its actions.
 */
public class TimerTaskAdapter extends ArrayAdapter<ScheduleSettings>
{
    public TimerTaskAdapter(Context context, ArrayList items)
    {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView row = (TextView) super.getView(position, convertView, parent);
        ScheduleSettings task = getItem(position);
        // The newline puts the description on its own line within the single TextView.
        row.setText(task.formatTime() + "\n" + task.describe());
        return row;
    }
}
