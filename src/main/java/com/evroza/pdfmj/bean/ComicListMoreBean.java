/*
 * Models one page of a category's comic list: dataAll.data holds that page's comics in list, plus
 * totalCount for the whole category. Comparing the number of items loaded so far with totalCount
 * lets a caller tell whether more pages remain; for example, 40 loaded of 55 leaves 15. Fields are
 * filled by reflective parsing, so missing keys stay null, or 0 for ints.
 */
package com.evroza.pdfmj.bean;

import java.util.List;

/**
 * 分类漫画列表，一页 (detailbookList)
 */
public class ComicListMoreBean {
    private DataAllBean dataAll;

    public DataAllBean getDataAll() {
        return dataAll;
    }

    public static class DataAllBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private List<ListBean> list;
            /**
             * 该分类的漫画总数
             */
            private int totalCount;

            public List<ListBean> getList() {
                return list;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public static class ListBean {
                private int id;
                private String cover;
                private String title;
                private String intro;
                /**
                 * 标签，逗号分隔
                 */
                private String category;
                /**
                 * 分类名
                 */
                private String bookcate;

                public int getId() {
                    return id;
                }

                public String getCover() {
                    return cover;
                }

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }

                /**
                 * Returns the raw comma-separated string unsplit; a caller splits it, so "a,b"
                 * becomes two tags, and the result is null when the key is missing.
                 */
                public String getCategory() {
                    return category;
                }

                public String getBookcate() {
                    return bookcate;
                }
            }
        }
    }
}
