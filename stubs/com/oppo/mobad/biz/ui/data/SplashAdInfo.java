// Stand-in for the OPPO ad SDK's SplashAdInfo: the title and subtitle of the splash page.
package com.oppo.mobad.biz.ui.data;

public class SplashAdInfo {
    private final String title;
    private final String subtitle;

    public SplashAdInfo(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
