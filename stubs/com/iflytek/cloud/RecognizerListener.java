// Stand-in for the iFlytek MSC SDK's RecognizerListener (the callbacks the stand-in makes).
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
