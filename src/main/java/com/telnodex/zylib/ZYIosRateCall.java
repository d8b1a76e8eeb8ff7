/*
 * One-method callback that implementers supply to react once rating is done.
 */
package com.telnodex.zylib;

/**
 * 评价后的回调
 */
public interface ZYIosRateCall {
    void rateGameCallBack();
}
