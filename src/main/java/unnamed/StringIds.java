/*
 * Seven fixed integer constants named like string resources; this class only declares them and
 * never reads or changes them.
 */
package unnamed;

public final class StringIds {
    public static final int click_to_restart = 2131624016;
    public static final int no_url = 2131624058;
    public static final int replay = 2131624065;
    public static final int tips_not_wifi = 2131624070;
    public static final int tips_not_wifi_cancel = 2131624071;
    public static final int tips_not_wifi_confirm = 2131624072;
    public static final int video_loading_failed = 2131624111;
}
