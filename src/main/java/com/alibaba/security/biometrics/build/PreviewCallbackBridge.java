/*
 * Holds a CameraHandle and a preview callback, both set once at construction, in an object that
 * can be passed wherever a CameraStateListener is expected.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.camera.ALBiometricsPreviewCallback;

public class PreviewCallbackBridge implements CameraController.CameraStateListener {
  public final CameraHandle cameraHandle;
  public final ALBiometricsPreviewCallback previewCallback;

  public PreviewCallbackBridge(CameraHandle cameraHandle,
      ALBiometricsPreviewCallback previewCallback) {
    this.cameraHandle = cameraHandle;
    this.previewCallback = previewCallback;
  }
}
