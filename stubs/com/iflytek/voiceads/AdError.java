// Stand-in for the iFlytek ad SDK's AdError.
package com.iflytek.voiceads;

public class AdError extends Exception {
    AdError(String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
