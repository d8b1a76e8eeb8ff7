// Stand-in for the iFlytek MSC SDK's SynthesizerListener (the callback the stand-in makes).
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onCompleted(SpeechError error);
}
