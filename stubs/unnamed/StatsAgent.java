// 统计SDK的简单替身 (a plain stand-in for an analytics agent that no registry serves): it sends
// nothing, it only keeps what it is given in static fields.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {
    public static Context context;
    public static String appKey;
    public static String appName;
    public static String channel;
    public static String server;
    public static boolean started;
    public static boolean activated;
    public static Map<String, String> properties = new HashMap<>();

    public static void init(Context context, String appKey, String appName, String channel, String server) {
        StatsAgent.context = context.getApplicationContext();
        StatsAgent.appKey = appKey;
        StatsAgent.appName = appName;
        StatsAgent.channel = channel;
        StatsAgent.server = server;
    }

    public static void start() {
        started = true;
    }

    public static void activate() {
        activated = true;
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
