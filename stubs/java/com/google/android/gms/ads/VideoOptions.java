// Stand-in for com.google.android.gms.ads.VideoOptions (video ad options).
package com.google.android.gms.ads;

public class VideoOptions {
    final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /**
     * Only the mute option exists; the library adds control options.
     */
    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
