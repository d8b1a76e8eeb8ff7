// Stand-in for the OPPO ad SDK's LayoutProvider (what SplashPreLoadView gives the SDK).
package com.oppo.mobad.biz.ui.splash.preload;

import android.widget.RelativeLayout;

public interface LayoutProvider {
    RelativeLayout getRootLayout();

    RelativeLayout getContentLayout();
}
