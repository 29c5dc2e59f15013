/*
 * Takes ownership of a camera the caller opened: it registers itself as its holder's callback,
 * starts the preview from surface creation, and releases the camera on destruction. After the
 * surface is gone, the caller must not use or release that camera.
 */
package com.daldefen.girlslivetalk;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the given camera while its surface exists, and releases the camera when the
 * surface goes.
 */
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {
    Camera camera;

    public ShowCamera(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A fixed 90-degree rotation, applied whatever the device orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        camera.release();
    }
}
