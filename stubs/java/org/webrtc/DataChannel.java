// Stand-in for org.webrtc.DataChannel (type only).
package org.webrtc;

public class DataChannel {
}
