// Stand-in for the iFlytek ad SDK's IFLYNativeListener.
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> list);

    void onAdFailed(AdError error);

    void onCancel();

    void onConfirm();
}
