/*
 * Models the home picks response: dataAll.data is a list of sections, each with its own
 * data_comics list of comics, and dataAll.bookcateList lists categories as id and name pairs.
 * Building the home page means walking two levels of lists, sections and then their comics. Values
 * arrive by reflective parsing, so an absent key leaves a list null and an int 0.
 */
package com.evroza.pdfmj.bean;

import java.util.List;

/**
 * 首页精选列表 (boutiqueList)
 */
public class NewRecommendResponseLb {
    private DataAllBean dataAll;

    public DataAllBean getDataAll() {
        return dataAll;
    }

    public static class DataAllBean {
        /**
         * 精选分区，每个分区一组漫画
         */
        private List<DataBean> data;
        /**
         * 分类
         */
        private List<BookcateListBean> bookcateList;

        public List<DataBean> getData() {
            return data;
        }

        public List<BookcateListBean> getBookcateList() {
            return bookcateList;
        }

        public static class DataBean {
            /**
             * The underscore matches the JSON key data_comics, because the parser maps keys to
             * fields by name.
             */
            private List<DataComicsBean> data_comics;

            public List<DataComicsBean> getData_comics() {
                return data_comics;
            }

            public static class DataComicsBean {
                private int id;
                private String cover;
                private String title;
                private String intro;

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
            }
        }

        public static class BookcateListBean {
            private int id;
            private String cate;

            public int getId() {
                return id;
            }

            public String getCate() {
                return cate;
            }
        }
    }
}
