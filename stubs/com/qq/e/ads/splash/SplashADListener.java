/*
 * Stand-in for Tencent GDT's splash ad listener (com.qq.e.ads.splash), which can't be had here: the members the
 * mediation layer implements.
 */
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onADPresent();

    void onADClicked();

    void onNoAD(int errorCode);
}
