package com.rz.addressdialogs.wheel;

/**
 * Wheel点击时间Listener
 */
public interface OnWheelClickedListener {
    /**
     * 如果条目出现在中心，Callback方法将被指定的条目点击时调用
     *
     * @param wheel wheel的视图
     * @param itemIndex 条目的index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
