/*
 * Supplies the device services the app needs under Robolectric. In-app billing binds to a
 * PlayBillingStandIn built from stubs/server/data.json, every MediaPlayer source gets the same
 * media info, and two cameras exist in both camera APIs. start has to run before the app binds
 * billing or opens a camera, because the shadows only answer after these registrations.
 */
package com.daldefen.girlslivetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.android.vending.billing.PlayBillingStandIn;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that a device gives the app: the Play billing service (the stand-in), media the
 * MediaPlayer can play, and a back and a front camera.
 */
public class Host {
    /**
     * Static, so tests reach the same billing instance that the app is bound to.
     */
    public static PlayBillingStandIn billing;

    public static void start() {
        Application application = RuntimeEnvironment.getApplication();
        billing = new PlayBillingStandIn(new File("stubs/server/data.json"));
        // This intent is the action and package the app binds; the shadow answers bindService for
        // it with billing.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()), billing);

        // Robolectric's MediaInfo takes a duration and a preparation delay in milliseconds, so any
        // source lasts 3000 ms and prepares in 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));

        CameraManager cameraManager = application.getSystemService(CameraManager.class);
        // The array index is the camera id: 0 faces back and 1 faces front.
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            // The camera2 facing matches the old CameraInfo one, so both APIs see the same pair.
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING,
                    id == 0 ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(cameraManager).addCamera(String.valueOf(id), characteristics);
        }
    }
}
