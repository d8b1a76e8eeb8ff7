/*
 * Mutable holder for one Baidu translation: the source text, the result, and the language pair.
 */
package zykj.com.translate.bean.dictionary;

/**
 * 百度翻译的一条结果
 */
public class BaiduBean {
    private String fromStr;
    private String resultStr;
    /**
     * from has a setter but no getter, so a value stored here cannot be read back through this
     * class.
     */
    private String from;
    private String to;

    public String getFromStr() {
        return fromStr;
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
