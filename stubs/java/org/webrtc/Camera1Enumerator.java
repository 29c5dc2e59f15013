// Stand-in for org.webrtc.Camera1Enumerator (cameras from android.hardware.Camera).
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        // Names are only "Camera " plus the index, unlike WebRTC's, which add facing and
        // orientation.
        for (int i = 0; i < names.length; i++) names[i] = "Camera " + i;
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(Integer.parseInt(deviceName.substring(7)), info);
        } catch (RuntimeException e) {
            return false;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer(this, deviceName, eventsHandler);
    }
}
