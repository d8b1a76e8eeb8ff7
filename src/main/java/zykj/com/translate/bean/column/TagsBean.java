package zykj.com.translate.bean.column;

/**
 * 专栏标签
 */
public class TagsBean {

    public static class DataBean {
        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }
    }
}
