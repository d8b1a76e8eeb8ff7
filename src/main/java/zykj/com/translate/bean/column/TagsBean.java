/*
 * Model of a column tag list reply: data holds the tags, each an id with its name, with no
 * setters.
 */
package zykj.com.translate.bean.column;

import java.util.List;

/**
 * 专栏标签
 */
public class TagsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String tag_name;

        public int getId() {
            return id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
