/*
 * Model of a column article list reply. data is a list of entries, each with an id, title, tag
 * name, tag image, like count and creation time. Unlike the other beans, every entry field has a
 * setter, so entries can also be built or changed in code.
 */
package zykj.com.translate.bean.column;

import java.util.List;

/**
 * 专栏文章列表的 JSON
 */
public class ColumnTitleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id and likes are primitive ints, so a missing JSON key leaves them 0, while missing
         * strings stay null.
         */
        private int id;
        private String title;
        private String tag_name;
        private String tag_img;
        private int likes;
        private String create_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_img() {
            return tag_img;
        }

        public void setTag_img(String tag_img) {
            this.tag_img = tag_img;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
