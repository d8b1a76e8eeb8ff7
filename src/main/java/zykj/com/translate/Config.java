package zykj.com.translate;

import java.util.Locale;

/**
 * App-wide settings, read and written by the screens.
 */
public class Config {
    /** "1": rate prompt and ads on until the user has rated */
    public static String SHOU_PRAISE = "1";
    /** "1": the Youdao engine tab is shown */
    public static String SHOW_YOUDAO = "1";
    /** an interstitial every this many translations */
    public static String translateCount = "3";
    /** seconds without a second interstitial */
    public static int SHOW_AD_TIME = 30;
    /** 0 = Baidu, 1 = Youdao */
    public static int type_of_translation = 0;
    public static int type_of_vioce_translation = 0;

    /** Baidu engine codes, set by ConfigLgUtils */
    public static String FROM = "auto";
    public static String TO = "en";
    /** Baidu keys: handed out by the key server through GetKeyUtils */
    public static String BAIDU_APP_ID = "";
    public static String BAIDU_APP_SECRET = "";
    public static String BAIDU_APP_ID_TEMP = "";
    public static String BAIDU_APP_SECRET_TEMP = "";
    /** "1": the Baidu key goes through the key server */
    public static String BAIDU_KEY_VALUE_REQUEST = "1";

    /** OCR languages, set by ConfigLgUtils */
    public static String ocrLanguage = "chs";
    public static String ocrFrom = "自动检测";
    public static String ocrTo = "英语";
    /** the picture PhotoHandleActivity sends to OCR, JPEG in Base64 */
    public static String base64Image = "";

    /** iFlytek speech settings, set by ConfigLgUtils */
    public static String KDXF_FROM = "zh_cn";
    public static String KDXF_ACCENT = "mandarin";
    public static String KDXF_VOICE_NAME = "";
    /** speechkit languages, set by ConfigLgUtils */
    public static String NAUANCE_LANGUAGE_FROM = "cmn-CHN";
    public static String NAUANCE_LANGUAGE = "eng-USA";
    /** TextToSpeech locale of SpeechUtils */
    public static Locale L_LANGUAGE = null;

    /** 360 news token, fetched by NewsUtils.getAccessToken */
    public static String ACCESS_TOKEN = null;
    /** the favourites changed: the history reloads */
    public static boolean recordChanged = false;
    /** input text shared between the engine tabs */
    public static String content = "";
    /** "1": Tencent feed ads are mixed into the article lists (GDTUtils.showBGT) */
    public static String SHOW_BGT = "1";
    /** ad aggregator config server (ZYAGInitializer) */
    public static String ZYAG_CONFIG_HOST = "http://ad-config.example/";
    /** key server of GetKeyUtils: Baidu and OCR keys */
    public static String KEY_SERVER_URL = "http://key-server.example/key/";
    /** OCR engine of OCRAsyncTask */
    public static String OCR_URL = "http://ocr.example/ocr/parse/image";
    /** dictionaries of BingUtils and JinShanUtils; the word is appended */
    public static String BING_DICT_URL = "http://bing-dict.example/bing/dict?q=";
    public static String JINSHAN_DICT_URL = "http://jinshan-dict.example/jinshan/dict?w=";
    /** 360 news token of NewsUtils.getAccessToken */
    public static String NEWS_TOKEN_URL = "http://news-token.example/news/token";
    /** article tags and the articles of a tag (ColumnFragment); the method name is appended */
    public static String COLUMN_URL = "http://api.example/translate-api/V1/articleController/";
}
