/*
 * Holds one dictionary record: a type, the source text, a result, an int collection value and a
 * details string. The constructor sets all five together, and setters can change each one
 * afterwards.
 */
package zykj.com.translate.bean.dictionary;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization. Every field is a String
 * or an int, so nothing else in the object needs to be Serializable.
 */
public class DictionaryRecordsBean implements Serializable{
    private String type;
    private String fromstr;
    private String result;
    private int collection;
    private String details;

    public DictionaryRecordsBean(String type, String fromstr, String result, int collection, String details) {
        this.type = type;
        this.fromstr = fromstr;
        this.result = result;
        this.collection = collection;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromstr() {
        return fromstr;
    }

    public void setFromstr(String fromstr) {
        this.fromstr = fromstr;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
