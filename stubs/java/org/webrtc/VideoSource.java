// Stand-in for org.webrtc.VideoSource (WebRTC video source fed by a capturer).
package org.webrtc;

public class VideoSource {
    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    // Frees the native source; nothing is held here.
    public void dispose() {
    }
}
