// Stand-in for com.google.android.gms.ads.AdListener (ad event callbacks).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }
}
