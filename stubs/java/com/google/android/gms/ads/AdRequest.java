// Stand-in for com.google.android.gms.ads.AdRequest (ad request).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Builds an empty request with no targeting options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
