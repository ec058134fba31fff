package com.rz.addressdialogs.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    /**
     * 获得View对应的条目数量
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 给定一个索引，获得对应的View
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得Empty条目的View
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个DataSetObserver到这个值改变的地方
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 回收检测的DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
