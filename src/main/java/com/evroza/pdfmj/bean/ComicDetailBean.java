/*
 * Models the comic detail response as nested classes that mirror its JSON: dataAll holds the
 * comic's text and images, data holds the chapter list, and comment holds the comments. The
 * classes have only private fields and getters, so values arrive by reflective parsing such as
 * Gson's in JsonParser, and a key absent from the response leaves its field null, or 0 for ints.
 * Callers reach the chapters through getDataAll().getData().getList(), and any link in that chain
 * can be null.
 */
package com.evroza.pdfmj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 漫画详情 (detail_static)：漫画信息、章节、评论
 */
public class ComicDetailBean {
    private DataAllBean dataAll;

    public DataAllBean getDataAll() {
        return dataAll;
    }

    public static class DataAllBean {
        private ComicBean comic;
        private DataBean data;
        /**
         * Stays null, not empty, when the response has no comment key.
         */
        private List<CommentBean> comment;

        public ComicBean getComic() {
            return comic;
        }

        public DataBean getData() {
            return data;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class ComicBean {
            private String title;
            private String intro;
            private String cover;
            /**
             * 背景大图
             */
            private String coverl;

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getCover() {
                return cover;
            }

            public String getCoverl() {
                return coverl;
            }
        }

        public static class DataBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * 章节。Serializable: the chapter list travels to the reader in an intent.
             */
            public static class ListBean implements Serializable {
                /**
                 * Every field is an int or a String, both serializable, so putting a list of
                 * ListBean into an intent's extras needs nothing more.
                 */
                private int id;
                private String chaptername;
                private int isvip;

                public int getId() {
                    return id;
                }

                public String getChaptername() {
                    return chaptername;
                }

                public int getIsvip() {
                    return isvip;
                }
            }
        }

        public static class CommentBean {
            private String nickname;
            private String content;
            /**
             * 头像地址
             */
            private String headimg;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
