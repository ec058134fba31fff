package com.rz.addressdialogs.wheel;

/**
 * WheelAdapter 提供在WheelView中使用的数据.
 */
public interface WheelAdapter {
    /**
     * 获得条目的count
     *
     * @return 条目的count
     */
    public int getItemsCount();

    /**
     * 根据给出的条目index获得格式化后的条目，index在0和getItemsCount（）之间
     *
     * @param index the item index
     * @return 要显示的item
     */
    public String getItem(int index);

    /**
     * 当使用文本Adapters的时候，有最大的长度
     *
     * @return 最大长度的条目，最大长度条目的索引应该被使用从0到length-1，如果没有这样的条目返回-1
     */
    public int getMaximumLength();
}
