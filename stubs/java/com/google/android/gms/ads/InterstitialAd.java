// Stand-in for com.google.android.gms.ads.InterstitialAd (type only).
package com.google.android.gms.ads;

public class InterstitialAd {
}
