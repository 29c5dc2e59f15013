// Stand-in for org.webrtc.RtpReceiver (type only).
package org.webrtc;

public class RtpReceiver {
}
