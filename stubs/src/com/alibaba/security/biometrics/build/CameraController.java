/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * the SDK-internal camera controller contract that the project's DelegatingCameraController
 * implements.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface CameraController {

    /** Told about the camera's state; the project's PreviewCallbackBridge needs no callbacks. */
    interface CameraStateListener {
    }

    void initialize(Context context, CameraStateListener cameraStateListener);

    Camera.Parameters getParameters();

    void release();

    void setPreview(SurfaceHolder surfaceHolder, float ratio);

    boolean isOpened();
}
