/*
 * Models a chapter's pages as dataAll.data, a list with one image address per entry; a missing key
 * leaves the list null.
 */
package com.evroza.pdfmj.bean;

import java.util.List;

/**
 * 章节的页面图片 (chapterNew)
 */
public class ComicPreviewBean {
    private DataAllBean dataAll;

    public DataAllBean getDataAll() {
        return dataAll;
    }

    public static class DataAllBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String imageurl;

            public String getImageurl() {
                return imageurl;
            }
        }
    }
}
