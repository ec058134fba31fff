package com.rz.addressdialogs.wheel;

/**
 * Wheel暂停和滚动开始和结束后的事件Listener
 */
public interface OnWheelScrollListener {
    /**
     * Callback方法在滚动开始后立即被调用
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * Callback方法在滚动完成后立即被调用
     */
    public void onScrollingFinished(WheelView wheel);
}
