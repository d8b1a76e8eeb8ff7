/*
 * A news channel entry that holds only its name.
 */
package zykj.com.translate.bean;

/**
 * 新闻频道
 */
public class NewsTabBean {

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
