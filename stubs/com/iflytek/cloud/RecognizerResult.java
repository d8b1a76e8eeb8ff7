// Stand-in for the iFlytek MSC SDK's RecognizerResult (result_type "plain").
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
