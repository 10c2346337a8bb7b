/*
 * Stand-in for BGAQRCode (not served by any registry here): a scanner view with a camera preview
 * and a scan frame. startCamera opens the back camera (or reports onScanQRCodeOpenCameraError when
 * there is none or it cannot be opened); while spotting, preview frames are decoded off the main
 * thread by processData and a result is reported once to Delegate.onScanQRCodeSuccess.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A scanner view that stacks a full-size camera SurfaceView under a scan-frame overlay.
 * startCamera picks the first camera with the wanted facing, else camera 0, and calls
 * onScanQRCodeOpenCameraError when none opens. The preview starts only once the camera is open and
 * the surface exists, whichever comes last. While spotAble is set, oneShot asks for a single
 * preview frame, and onPreviewFrame decodes it through processData on one background thread at a
 * time. Back on the main handler, the first non-empty result is reported and spotAble is cleared;
 * otherwise the next frame is requested.
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Camera camera;
    protected Delegate delegate;
    protected boolean spotAble;
    private final SurfaceView preview;
    private final ScanBoxView scanBox;
    private boolean surfaceReady;
    private boolean previewing;
    private Thread decoding;

    private final Runnable oneShot = new Runnable() {
        @Override
        public void run() {
            if (camera != null && spotAble && previewing) {
                try {
                    camera.setOneShotPreviewCallback(QRCodeView.this);
                } catch (RuntimeException e) {
                    // camera released meanwhile
                }
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBox = new ScanBoxView(context);
        scanBox.setVisibility(View.GONE);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Decodes one preview frame (NV21); null when it holds no code. Runs off the main thread. */
    protected abstract String processData(byte[] data, int width, int height);

    // ---- camera ----

    public void startCamera() {
        startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void startCamera(int cameraFacing) {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                id = i;
                break;
            }
        }
        if (id < 0 && count > 0) {
            id = 0;
        }
        try {
            if (id < 0) {
                throw new RuntimeException("no camera");
            }
            camera = Camera.open(id);
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                if (previewing) {
                    camera.stopPreview();
                }
                camera.release();
            } catch (RuntimeException ignored) {
                // already released
            }
            camera = null;
            previewing = false;
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            previewing = true;
            if (spotAble) {
                handler.post(oneShot);
            }
        } catch (Exception e) {
            previewing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // released
            }
        }
        previewing = false;
    }

    // ---- spotting ----

    public void startSpot() {
        startSpotDelay(0);
    }

    /** Starts reading preview frames after the delay (ms). */
    public void startSpotDelay(int delay) {
        spotAble = true;
        startCamera();
        handler.removeCallbacks(oneShot);
        handler.postDelayed(oneShot, delay);
    }

    public void stopSpot() {
        spotAble = false;
        handler.removeCallbacks(oneShot);
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (RuntimeException ignored) {
                // released
            }
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void showScanRect() {
        scanBox.setVisibility(View.VISIBLE);
    }

    public void hiddenScanRect() {
        scanBox.setVisibility(View.GONE);
    }

    public void openFlashlight() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // no flash
        }
    }

    public void onDestroy() {
        stopCamera();
        handler.removeCallbacksAndMessages(null);
        delegate = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!spotAble || data == null || decoding != null) {
            return;
        }
        final int width;
        final int height;
        try {
            Camera.Size size = frameCamera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        } catch (RuntimeException e) {
            return;
        }
        decoding = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = processData(data, width, height);
                } catch (Exception ignored) {
                    // unreadable frame
                }
                final String text = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = null;
                        if (!spotAble) {
                            return;
                        }
                        if (text != null && text.length() > 0) {
                            spotAble = false;
                            if (delegate != null) {
                                delegate.onScanQRCodeSuccess(text);
                            }
                        } else {
                            handler.post(oneShot);
                        }
                    }
                });
            }
        }, "qrcode-decode");
        decoding.start();
    }

    /** The scan frame: a square with corner marks in the middle of the view, the outside dimmed. */
    private static final class ScanBoxView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBoxView(Context context) {
            super(context);
        }

        /**
         * Draws a fixed frame whose side is two thirds of the shorter view side, with a plain
         * white border and no moving scan line, unlike the library's ScanBoxView, whose frame look
         * is set by attributes and which animates a scan line.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int side = Math.min(w, h) * 2 / 3;
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            canvas.drawRect(0, 0, w, top, paint);
            canvas.drawRect(0, top + side, w, h, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, w, top + side, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
