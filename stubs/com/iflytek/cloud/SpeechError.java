// Stand-in for the iFlytek MSC SDK's SpeechError.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public String getErrorDescription() {
        return getMessage() + "(错误码:" + code + ")";
    }
}
