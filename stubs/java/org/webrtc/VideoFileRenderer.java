// Stand-in for org.webrtc.VideoFileRenderer (type only).
package org.webrtc;

public class VideoFileRenderer {
}
