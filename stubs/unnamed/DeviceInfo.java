// 设备信息的简单替身 (a plain stand-in for the analytics agent's device-info helper, not served by
// any registry): the device's model and Android release.
package unnamed;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    public static String get(Context context) {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
