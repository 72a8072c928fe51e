/*
 * Wraps a SurfaceView that shows a camera preview and fits it to the view. The owner passes a
 * frame callback and an autofocus callback at construction. It then hands over a Camera with
 * setCamera, which rotates the preview, reads the supported sizes and requests layout. onMeasure
 * then picks the preview size closest to the measured view. When the surface changes, the preview
 * is restarted with that size and both callbacks, and autofocus is started once; the surface
 * callbacks never release the camera, which stays the owner's job.
 */
package com.dm.zbar.android.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String tag = "CameraPreview";

    SurfaceView surfaceView;
    SurfaceHolder holder;
    Size previewSize;
    List<Size> supportedSizes;
    Camera camera;
    /**
     * Handed to the camera each time the surface changes, so frames keep reaching the owner after
     * every restart.
     */
    Camera.PreviewCallback previewCallback;
    Camera.AutoFocusCallback autoFocusCallback;

    CameraPreview(Context context, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback fdCb) {
        super(context);

        previewCallback = previewCb;
        autoFocusCallback = fdCb;

        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        // Install a SurfaceHolder.Callback.
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push buffers are needed for a camera preview on older Android releases; newer releases
        // ignore the type.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns the supported size within 0.1 of the view's width-to-height ratio whose height is
     * closest to the view height, or, when none is within tolerance, the size with the closest
     * height of all; strict comparisons keep the first of equal candidates. Example: for a
     * 720x1280 view (ratio 0.5625), 1280x720 and 1920x1080 both have ratio 1.78 and are skipped,
     * so the fallback picks 1920x1080, whose height is off by 200 rather than 560.
     */
    private Size chooseOptimalSize(List<Size> sizes, int width, int height) {
        // A zero height makes this ratio infinite, so the first pass matches nothing and the
        // fallback loop decides.
        double targetRatio = (double) width / height;

        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double ASPECT_TOLERANCE = 0.1;


        double minHeightDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(size.height - height) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - height);
            }
        }

        if (optimalSize == null) {
            for (Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Passing null only drops the reference; the supported sizes and preview size from the last
     * camera are kept.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            // Turns the preview by 90 degrees to match a portrait screen.
            this.camera.setDisplayOrientation(90);
            supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
            // Triggers onMeasure, which needs supportedSizes before it can choose previewSize.
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 0 is the SurfaceView added in the constructor; layout is skipped when the bounds
        // did not change.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width * height / width;
            child.layout(0, (height - previewWidth) / 2, width, (height + previewWidth) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // wrapper to a SurfaceView that centers the camera preview instead
        // of stretching it.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // previewSize stays unset until a camera has supplied its supported sizes.
        if (supportedSizes != null) {
            previewSize = chooseOptimalSize(supportedSizes, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // Binds the preview to the new surface; a failure is only logged, so nothing shows
                // until another surface is created.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(tag, "IOException caused by setPreviewDisplay()", exception);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview but leaves the camera open; the owning activity releases it.
        if (camera != null) {
            camera.cancelAutoFocus();
            camera.stopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        if (this.camera != null) {
            try {
                // Preview size can only be changed while the preview is stopped; a failure here is
                // printed and setup carries on.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            requestLayout();
            camera.setParameters(parameters);
            camera.setPreviewCallback(this.previewCallback);
            // Autofocus is only valid while the preview runs, so it is requested after
            // startPreview.
            camera.startPreview();
            camera.autoFocus(this.autoFocusCallback);
        }
    }

    /**
     * Hides only the surface, not this container, so any overlay above it stays visible.
     */
    public void hide() {
        surfaceView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        surfaceView.setVisibility(View.VISIBLE);
    }
}
