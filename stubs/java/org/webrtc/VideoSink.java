// Stand-in for org.webrtc.VideoSink (receiver of a video track's frames).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoTrack track);
}
