// Stand-in for org.webrtc.PeerConnectionFactory (makes sources, tracks, streams and peer connections).
package org.webrtc;

import android.content.Context;

import java.util.List;

/**
 * Only records the context; the real initialize also loads and initializes the native WebRTC
 * library.
 */
public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;

            Builder(Context context) {
                this.context = context;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context.getApplicationContext());
            }
        }
    }

    private static Context appContext;

    public static void initialize(InitializationOptions options) {
        appContext = options.applicationContext;
    }

    public PeerConnectionFactory() {
        if (appContext == null)
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
    }

    // Frees the native factory and its threads; nothing is held here.
    public void dispose() {
    }

    /**
     * Ignores both contexts, whereas the real factory uses them for hardware video encoding and
     * decoding.
     */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(iceServers, constraints, observer);
    }
}
