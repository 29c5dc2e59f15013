// Stand-in for org.webrtc.VideoCapturer (WebRTC frame producer).
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
