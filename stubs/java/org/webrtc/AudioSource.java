// Stand-in for org.webrtc.AudioSource (WebRTC audio source).
package org.webrtc;

public class AudioSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
