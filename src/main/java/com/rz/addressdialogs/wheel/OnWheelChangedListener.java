package com.rz.addressdialogs.wheel;

/**
 * 在Wheel中，值得改变时会发生的事件的Listener实现OnWheelChangedListener接口 当onChanged()发生时，WheelView
 * 中包含着该View，旧数据和新数据，这些参数都是可见的并能够管理的。
 */
public interface OnWheelChangedListener {
    /**
     * 当wheel中的值改变的时候调用
     *
     * @param wheel 这个wheel view
     * @param oldValue 旧的值
     * @param newValue 新的值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
