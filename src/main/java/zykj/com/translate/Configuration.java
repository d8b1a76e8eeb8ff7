package zykj.com.translate;

/**
 * Server settings of the speechkit session used by NuanceSpeechUtils.
 */
public class Configuration {
    /** nmsps://APP_ID@host:port */
    public static String SERVER_URI = "nmsps://YOUR_SPEECHKIT_APP_ID@speechkit.example:443";
    public static String APP_KEY = "YOUR_SPEECHKIT_APP_KEY";
}
