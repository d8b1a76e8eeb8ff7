// Stand-in for the Tencent GDT SDK's NativeExpressADView: a plain "AD" placeholder; render() reports rendered and exposed, a tap reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, final NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText("AD");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.rgb(255, 224, 130));
        addView(text, new LayoutParams(size.width, size.height == ADSize.AUTO_HEIGHT ? 200 : size.height));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                if (!exposed) {
                    exposed = true;
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }
}
