package zykj.com.translate.fragment;

import zykj.com.translate.Config;
import zykj.com.translate.utils.MonitorUtils;

/**
 * MainActivity's Youdao tab: the home translation screen set to Youdao, as TranslateFragment's
 * second tab sets it.
 */
public class YouDaoTranslateFragment extends TranslateBaiduYoudaoFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Config.type_of_translation = 1;
            MonitorUtils.getInstance().YouDaoChecked(true);
        }
    }
}
