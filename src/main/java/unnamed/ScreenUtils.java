/*
 * Returns the screen width in pixels, read from system resources, so no Context is needed.
 */
package unnamed;

import android.content.res.Resources;

/**
 * 屏幕宽度 (px)，取自系统的 DisplayMetrics
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
