// Stand-in for org.webrtc.PeerConnection: an in-process peer whose offer/answer, ICE and stream events follow the calls made on it.
package org.webrtc;

import java.util.List;

/**
 * Every observer and SDP callback runs synchronously inside the call that causes it, whereas
 * WebRTC delivers them on its own threads; ICE servers and constraints are ignored and no network
 * is used.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CONNECTED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    private static final String CLOSED_ERROR = "PeerConnection is closed.";
    private final Observer observer;
    private final long sessionId = System.nanoTime() & 0x7fffffffffffL;
    private MediaStream localStream;
    private SessionDescription localDescription, remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean candidateSent, remoteCandidate, streamAdded;

    PeerConnection(List<IceServer> iceServers, MediaConstraints constraints, Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        if (iceState == IceConnectionState.CLOSED || stream == null || localStream != null) return false;
        localStream = stream;
        observer.onRenegotiationNeeded();
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (iceState == IceConnectionState.CLOSED) sdpObserver.onCreateFailure(CLOSED_ERROR);
        else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (iceState == IceConnectionState.CLOSED) sdpObserver.onCreateFailure(CLOSED_ERROR);
        else if (signalingState != SignalingState.HAVE_REMOTE_OFFER)
            sdpObserver.onCreateFailure("CreateAnswer called without a remote offer.");
        else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (checkSet(sdpObserver, sdp, SignalingState.HAVE_REMOTE_OFFER)) return;
        localDescription = sdp;
        changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        advance();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (checkSet(sdpObserver, sdp, SignalingState.HAVE_LOCAL_OFFER)) return;
        remoteDescription = sdp;
        changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        advance();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (iceState == IceConnectionState.CLOSED || candidate == null || candidate.sdp == null) return false;
        remoteCandidate = true;
        advance();
        return true;
    }

    public void close() {
        if (iceState == IceConnectionState.CLOSED) return;
        iceState = IceConnectionState.CLOSED;
        changeSignaling(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    // Fails the set call (returns true) when closed, empty, or the type does not fit the signaling state.
    private boolean checkSet(SdpObserver sdpObserver, SessionDescription sdp, SignalingState answerNeeds) {
        String error = null;
        if (iceState == IceConnectionState.CLOSED) error = CLOSED_ERROR;
        else if (sdp == null || sdp.type == null || sdp.description == null || sdp.description.isEmpty())
            error = "SessionDescription is NULL or empty.";
        else if (sdp.type == SessionDescription.Type.ANSWER ? signalingState != answerNeeds : signalingState != SignalingState.STABLE)
            error = "Called in wrong state: " + signalingState;
        if (error != null) sdpObserver.onSetFailure(error);
        return error != null;
    }

    private void changeSignaling(SignalingState state) {
        if (state == signalingState) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    /**
     * Connecting needs both descriptions plus one added remote candidate; it then reports
     * CONNECTED and a remote stream holding one video track without a source, whatever the remote
     * description offered, while WebRTC runs real ICE checks and builds streams from the remote
     * SDP.
     */
    private void advance() {
        if (localDescription == null || remoteDescription == null) return;
        if (!candidateSent) {
            candidateSent = true;
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // Emits one loopback host candidate, only once per connection.
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:" + (sessionId % 100000) + " 1 udp 2122260223 127.0.0.1 " + (10000 + sessionId % 50000) + " typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
        if (remoteCandidate && !streamAdded && iceState == IceConnectionState.NEW) {
            streamAdded = true;
            iceState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            MediaStream remote = new MediaStream("remote" + sessionId);
            remote.addTrack(new VideoTrack("remotevideo" + sessionId, null));
            observer.onAddStream(remote);
        }
    }

    /**
     * The SDP has only origin, timing and one m-line per local track, without the codec maps, ICE
     * credentials or fingerprint WebRTC would include.
     */
    private String buildSdp() {
        StringBuilder sb = new StringBuilder("v=0\r\no=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (localStream == null) return sb.toString();
        int mid = 0;
        for (AudioTrack t : localStream.audioTracks)
            media(sb, "audio 9 UDP/TLS/RTP/SAVPF 111", mid++, t);
        for (VideoTrack t : localStream.videoTracks)
            media(sb, "video 9 UDP/TLS/RTP/SAVPF 96", mid++, t);
        return sb.toString();
    }

    private void media(StringBuilder sb, String line, int mid, MediaStreamTrack track) {
        sb.append("m=").append(line).append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid)
                .append("\r\na=sendrecv")
                .append("\r\na=msid:").append(localStream.id).append(' ').append(track.id()).append("\r\n");
    }
}
