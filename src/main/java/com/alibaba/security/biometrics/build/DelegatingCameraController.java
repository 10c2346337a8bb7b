/*
 * Forwards each camera call to a swappable CameraController held in a public field; with no
 * delegate set, calls do nothing and queries return null or false. Only initialize and setPreview
 * catch and print any Throwable, while release and the queries let exceptions from the delegate
 * propagate.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class DelegatingCameraController implements CameraController {
  /**
   * Read on every call, so assigning it later redirects the calls that follow; null is allowed.
   */
  public CameraController delegate;

  @Override public void initialize(Context context, CameraStateListener cameraStateListener) {
    try {
      if (delegate != null) {
        delegate.initialize(context, cameraStateListener);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override public Camera.Parameters getParameters() {
    if (delegate != null) {
      return delegate.getParameters();
    }
    return null;
  }

  @Override public void release() {
    if (delegate != null) {
      delegate.release();
    }
  }

  @Override public void setPreview(SurfaceHolder surfaceHolder, float ratio) {
    try {
      if (delegate != null) {
        delegate.setPreview(surfaceHolder, ratio);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override public boolean isOpened() {
    if (delegate != null) {
      return delegate.isOpened();
    }
    return false;
  }
}
