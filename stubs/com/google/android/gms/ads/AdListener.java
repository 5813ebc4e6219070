/*
 * Stand-in for the ad service's listener, which no registry here serves. The ad service is not
 * rebuilt: this holds only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
