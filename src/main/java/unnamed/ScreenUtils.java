package unnamed;

import android.content.res.Resources;

/**
 * 屏幕尺寸 (px)，取自系统的 DisplayMetrics
 */
public class ScreenUtils {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
