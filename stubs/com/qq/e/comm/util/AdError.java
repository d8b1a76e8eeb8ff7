// Stand-in for the Tencent GDT SDK's AdError.
package com.qq.e.comm.util;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
