/*
 * Read-only model of a 360 news list reply: the top object holds data, data holds the list res,
 * and each entry is a ResBean of string fields. There are no setters, so the fields can only be
 * filled from outside by reflection-based parsing.
 */
package zykj.com.translate.bean;

import java.util.List;

/**
 * 360 新闻列表的 JSON
 */
public class News360Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResBean> res;

        public List<ResBean> getRes() {
            return res;
        }

        public static class ResBean {
            /** 图片地址，以 | 分隔 */
            private String i;
            private String u;
            private String t;
            private String f;
            private String showtime;

            public String getI() {
                return i;
            }

            public String getU() {
                return u;
            }

            public String getT() {
                return t;
            }

            public String getF() {
                return f;
            }

            public String getShowtime() {
                return showtime;
            }
        }
    }
}
