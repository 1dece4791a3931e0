package com.evroza.pdfmj.bean;

import org.json.JSONObject;

/**
 * 动态壁纸条目，built from one object of the wallpaper list. type 0 is a video; 7 and 8 are ad
 * pages.
 */
public class DyWallBean {
    private int type;
    private String videoUrl;

    public DyWallBean(int videoType, JSONObject object) {
        this.type = object.optInt("type");
        this.videoUrl = object.optString("videoUrl");
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
