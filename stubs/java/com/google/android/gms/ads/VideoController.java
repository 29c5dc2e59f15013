// Stand-in for com.google.android.gms.ads.VideoController (controller of an ad's video; stand-in ads carry none).
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private final float aspectRatio;
    private VideoLifecycleCallbacks callbacks;

    VideoController(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * The callbacks are stored but never called, so onVideoEnd never fires.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return aspectRatio > 0;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
