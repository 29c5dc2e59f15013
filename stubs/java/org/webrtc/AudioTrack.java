// Stand-in for org.webrtc.AudioTrack (WebRTC audio track).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id);
        this.source = source;
    }
}
