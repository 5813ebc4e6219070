/*
 * Stand-in for the ad service's request, which no registry here serves. It carries nothing: the
 * stand-in InterstitialAd needs no targeting.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
