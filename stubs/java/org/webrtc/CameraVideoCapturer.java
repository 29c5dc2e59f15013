// Stand-in for org.webrtc.CameraVideoCapturer (camera capturer that can switch between device cameras).
package org.webrtc;

import java.util.Arrays;

public class CameraVideoCapturer implements VideoCapturer {
    public interface CameraEventsHandler {
        void onCameraOpening(String cameraName);
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private boolean capturing;

    CameraVideoCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
        Logging.d("CameraCapturer", "startCapture: " + width + "x" + height + "@" + framerate + " on " + cameraName);
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    }

    @Override
    public void stopCapture() {
        capturing = false;
        Logging.d("CameraCapturer", "stopCapture on " + cameraName);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    public void switchCamera(CameraSwitchHandler switchHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchHandler != null) switchHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        // Switches even while stopped, where the library reports an error instead.
        cameraName = names[(Arrays.asList(names).indexOf(cameraName) + 1) % names.length];
        if (capturing && eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        if (switchHandler != null) switchHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }
}
