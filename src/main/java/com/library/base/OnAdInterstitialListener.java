/*
 * Callback through which the ad activities return control after an interstitial.
 */
package com.library.base;

public interface OnAdInterstitialListener {

    void onNext();
}
