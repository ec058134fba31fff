package com.rz.myicbc.utils.theme;

import android.app.Activity;

/**
 * 更改状态栏字体颜色的业务接口
 */
public interface IStatusBarFontHelper {
    /**
     * 设置状态栏字体图标的明暗模式
     *
     * @param activity 需要设置的 activity
     * @param isLightMode 状态栏字体是否处于亮色模式
     * @return boolean 成功执行返回true
     */
    boolean setStatusBarLightMode(Activity activity, boolean isLightMode);
}
