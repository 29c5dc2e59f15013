// Stand-in for com.google.android.gms.ads.AdLoader: loadAd posts one plain text-only native ad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Ignores the request and ad unit and never touches the network: each call posts one fixed
     * text ad on the main looper, while the SDK fetches a real ad and may fail.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (builder.nativeListener == null) {
                    if (builder.adListener != null) builder.adListener.onAdFailedToLoad(3);
                    return;
                }
                builder.nativeListener.onUnifiedNativeAdLoaded(new PlainAd());
                if (builder.adListener != null) builder.adListener.onAdLoaded();
            }
        });
    }

    private static class PlainAd extends UnifiedNativeAd {
        private final VideoController videoController = new VideoController(0f);

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public String getHeadline() {
            return "Test Ad";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        // Frees the ad's players and views; a plain ad holds none.
        @Override
        public void destroy() {
        }
    }

    public static class Builder {
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the SDK applies them to the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
