/*
 * Turns a list of strings into single-line, centred TextViews for a WheelView. The item count and
 * item text come from the list at call time. Positions beyond the list's ends get a blank row.
 */
package com.rz.addressdialogs.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 文字滚轮的Adapter，每个条目是一行居中的文字。
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

    private final Context context;
    /**
     * The constructor stores the list reference as given, so later changes to that list show up in
     * the count and the text.
     */
    private final List<String> items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        textView.setText(items.get(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // WheelView asks for this view for the rows above the first item and below the last.
        textView.setText("");
        return textView;
    }

    /**
     * A view is reused only if it is a TextView. WheelView passes null here, so it gets a new view
     * on every call.
     */
    private TextView getTextView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setMaxLines(1);
        // Padding is 8dp converted to pixels. For example, a density of 2 gives 16px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
