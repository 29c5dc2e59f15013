// Stand-in for com.google.android.gms.ads.formats.NativeAd (native ad base with its image asset type).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
