/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * the SDK-internal preview callback type that the project's PreviewCallbackBridge keeps.
 */
package com.alibaba.security.biometrics.service.camera;

public interface ALBiometricsPreviewCallback {
}
