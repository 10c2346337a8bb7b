/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * the SDK-internal camera handle type that the project's PreviewCallbackBridge keeps.
 */
package com.alibaba.security.biometrics.build;

public class CameraHandle {
}
