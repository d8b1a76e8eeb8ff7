// Stand-in for the Tencent GDT SDK's NativeExpressADView: a plain "AD" placeholder of the ADSize asked for (full width is the screen's width, auto height wraps the placeholder); render() reports rendered and exposed, a tap reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, final NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new LayoutParams(size.width == ADSize.FULL_WIDTH ? getResources().getDisplayMetrics().widthPixels : size.width,
                size.height == ADSize.AUTO_HEIGHT ? LayoutParams.WRAP_CONTENT : size.height));
        AdPlaceholder.add(context, this, size.height == ADSize.AUTO_HEIGHT ? 200 : size.height, v -> listener.onADClicked(this));
    }

    public void render() {
        AdPlaceholder.post(() -> {
            listener.onRenderSuccess(this);
            if (!exposed) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }
}
