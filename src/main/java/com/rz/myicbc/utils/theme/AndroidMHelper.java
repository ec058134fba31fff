/*
 * Turns the light status bar flag on or off on the window's decor view and reports whether the
 * platform supports it.
 */
package com.rz.myicbc.utils.theme;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The platform's own light status bar (Android 6.0 and later).
 */
public class AndroidMHelper implements IStatusBarFontHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean isLightMode) {
        // Before Android 6.0 it returns false, which StatusBarFontHelper turns into type 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Changes only this one flag and keeps every other system UI flag already set.
        int flags = decorView.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }

}
