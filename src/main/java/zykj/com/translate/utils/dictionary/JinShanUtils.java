package zykj.com.translate.utils.dictionary;

import android.net.Uri;

import zykj.com.translate.Config;

/**
 * 金山词典: the JinShan entry JSON of a word (Config.JINSHAN_DICT_URL); an English word's has "exchange". Fetched by BingUtils; the callback runs on the main thread.
 */
public class JinShanUtils {
    private static JinShanUtils singleton;

    public interface JinShanCallback extends BingUtils.BingCallback {
    }

    public static synchronized JinShanUtils getInstances() {
        if (singleton == null) {
            singleton = new JinShanUtils();
        }
        return singleton;
    }

    public void translate(String word, final JinShanCallback callback) {
        BingUtils.getInstances().fetch(Config.JINSHAN_DICT_URL + Uri.encode(word), callback);
    }
}
