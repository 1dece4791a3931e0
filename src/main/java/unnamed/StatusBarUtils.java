package unnamed;

import android.content.res.Resources;
import android.view.View;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * The system's status_bar_height dimen in px, read through the view's resources; 0 if the
     * system has none.
     */
    public static int getStatusBarHeight(View view) {
        Resources resources = view.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
