// Stand-in for the AdView SDK's InitSDKInterface.
package com.kuaiyou.loader.loaderInterface;

public interface InitSDKInterface {
    void initSuccessed();

    void initFailed(String error);

    void updateStatus(int current);
}
