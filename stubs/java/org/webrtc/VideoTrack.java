// Stand-in for org.webrtc.VideoTrack (WebRTC video track); sinks are told of a frame on attach and on enable changes.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    final VideoSource source;
    private final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        if (!sinks.contains(sink)) sinks.add(sink);
        sink.onFrame(this);
    }

    @Override
    public boolean setEnabled(boolean enable) {
        super.setEnabled(enable);
        for (VideoSink sink : new ArrayList<>(sinks)) sink.onFrame(this);
        return true;
    }
}
