package com.evroza.pdfmj.bean;

import java.io.Serializable;

/**
 * 视频列表
 */
public class VideoListBean {
    /**
     * Serializable: the list travels to VideoShowActivity in an intent.
     */
    public static class DataBean implements Serializable {
        private String name;
        /**
         * 缩略图地址
         */
        private String path;
        /**
         * 视频播放地址
         */
        private String sizeFlag;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getSizeFlag() {
            return sizeFlag;
        }
    }
}
