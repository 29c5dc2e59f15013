// Stand-in for org.webrtc.Camera2Enumerator (cameras from android.hardware.camera2.CameraManager).
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager manager;

    public Camera2Enumerator(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            Logging.d("Camera2Enumerator", "Camera access exception: " + e);
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        try {
            Integer facing = manager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // Returns a capturer that opens no camera; the library returns a Camera2Capturer that
        // captures from the device.
        return new CameraVideoCapturer(this, deviceName, eventsHandler);
    }
}
