// Stand-in for the iFlytek MSC SDK's SpeechConstant (the keys used).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String RESULT_TYPE = "result_type";
    public static final String VOICE_NAME = "voice_name";
}
