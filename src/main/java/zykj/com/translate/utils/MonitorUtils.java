/*
 * A process-wide singleton that holds at most one listener of each kind. Registering replaces the
 * previous listener, and each trigger does nothing while no listener is set.
 */
package zykj.com.translate.utils;

/**
 * 页面间的通知：TranslateFragment 通知翻译页
 */
public class MonitorUtils {
    private static MonitorUtils instance;
    private IHidenChangeListener hidenChangeListener;
    private IYouDaoChecked youDaoChecked;

    public static synchronized MonitorUtils getInstance() {
        if (instance == null) {
            instance = new MonitorUtils();
        }
        return instance;
    }

    /**
     * The listener stays strongly referenced until it is replaced.
     */
    public void initHidenChangeListener(IHidenChangeListener listener) {
        hidenChangeListener = listener;
    }

    public void HidenChange() {
        if (hidenChangeListener != null) {
            hidenChangeListener.change();
        }
    }

    public void initYouDaoChecked(IYouDaoChecked listener) {
        youDaoChecked = listener;
    }

    /**
     * The listener runs at once on the caller's thread.
     */
    public void YouDaoChecked(boolean isChecked) {
        if (youDaoChecked != null) {
            youDaoChecked.youdaoChecked(isChecked);
        }
    }

    public interface IHidenChangeListener {
        void change();
    }

    public interface IYouDaoChecked {
        void youdaoChecked(boolean isChecked);
    }
}
