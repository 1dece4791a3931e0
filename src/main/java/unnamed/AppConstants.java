package unnamed;

/**
 * Preference and intent extra keys.
 */
public class AppConstants {
    // ---------------- SharedPreferences ----------------
    /**
     * 广告开关，默认开启
     */
    public static final String AD_ENABLED = "ad_enabled";
    public static final String PERMISSION_GRANTED = "permission_granted";
    public static final String KEY_SPLASH_SHOWN = "splash_shown";
    public static final String MAIN_PAGE_FLAG = "main_page_flag";

    // ---------------- Intent extras ----------------
    /**
     * 漫画 id (String)
     */
    public static final String BOOK_ID = "book_id";
    /**
     * 分类 id (String)
     */
    public static final String KEY_BOOK_CATE_ID = "book_cate_id";
    /**
     * 章节列表 (Serializable)
     */
    public static final String CHAPTER_LIST = "chapter_list";
    /**
     * 章节下标 (int)
     */
    public static final String CHAPTER_POSITION = "chapter_position";
    /**
     * (boolean) written by the detail screen, read by the reader as its rewardAdNext flag.
     */
    public static final String PREVIEW_AD_SHOWN = "preview_ad_shown";
    /**
     * 视频列表 (Serializable) 和下标 (int)
     */
    public static final String EXTRA_VIDEO_LIST = "video_list";
    public static final String EXTRA_VIDEO_INDEX = "video_index";
}
