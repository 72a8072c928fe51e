/*
 * Shows a camera2 preview on a TextureView and decodes barcodes from its frames with ML Kit,
 * returning the first raw value as the activity result under "SCAN_RESULT". onStart either
 * requests camera permission or opens the camera chosen by AppUtils.whichCamera. The open callback
 * posts to messageHandler, which starts a capture session on a Surface over the texture once the
 * texture is ready, and CaptureSessionCallback then sets a repeating preview request. Each texture
 * update grabs a bitmap and starts a scan when none is running, using a non-null barcodeScanner as
 * the in-progress flag. When launched with extras, the screen also shows the passed code and
 * period and offers a manual-entry button; onStop tears down the session, the camera and the
 * background thread started in onResume.
 */
package com.fendanix.AdminVUE.Mlkit;

import app.core.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import com.google.mlkit.vision.common.InputImage;

public class CameraPortionActivity extends Activity {

        boolean cameraReady = true;
        CameraManager cameraManager;
        String[] cameraIds;
        CameraDevice cameraDevice;
        Handler backgroundHandler, mainHandler;
        HandlerThread backgroundThread;
        TextureView previewTexture;
        Bitmap frameBitmap;
        /**
         * Set by startPreview and cleared in onStop; messageHandler checks it so a second session
         * is not requested while one is set up.
         */
        boolean previewing = false;
        CameraDevice.StateCallback stateCallback;
        CameraCaptureSession captureSession;
        TextView codeInfoText;
        Button cancelButton, manualEntryButton;
        Bundle intentExtras;
        BarcodeScannerOptions scannerOptions;
        BarcodeScanner barcodeScanner;
        String screenName, periodValue, codeValue;
        /**
         * Wraps the texture's SurfaceTexture; it is replaced on each startPreview, and the same
         * instance becomes the request target in onConfigured.
         */
        private Surface previewSurface = null;

        /**
         * Created with no looper argument while the activity is constructed, so it runs on the
         * main thread. Messages 1 and 2 start the preview only when the camera is open, no preview
         * is in progress and the texture is available.
         */
        Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                                case 1:
                                case 2:

                                        if (cameraReady && cameraDevice != null && !previewing && previewTexture.isAvailable())
                                                startPreview();
                                        break;


                        }
                }
        };

        private void bindViews() {
                previewTexture = findViewById(R.id.previewCamera);
                codeInfoText = findViewById(R.id.tv_ShowCodeAndPeriodInfo);
                cancelButton = findViewById(R.id.btn_Cancel);
                manualEntryButton = findViewById(R.id.btn_DoManualEntry);
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

                // Stores the opened camera and leaves starting the preview to messageHandler,
                // which also waits for the texture.
                stateCallback = new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(@NonNull CameraDevice camera) {
                                cameraDevice = camera;
                                messageHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onDisconnected(@NonNull CameraDevice camera) {
                        }

                        @Override
                        public void onError(@NonNull CameraDevice camera, int error) {
                        }

                        @Override
                        public void onClosed(@NonNull CameraDevice camera) {
                                // Reacts only to the close of the camera this activity currently
                                // holds; onStop nulls cameraDevice right after closing it, so a
                                // close started there does not re-enter onStop.
                                if (camera == cameraDevice)
                                        onStop();
                        }
                };

                try {
                        // The id list is read once here and later indexed by AppUtils.whichCamera
                        // in onStart and onRequestPermissionsResult.
                        cameraIds = cameraManager.getCameraIdList();
                } catch (CameraAccessException e) {
                        e.printStackTrace();
                }

                // The info text and manual-entry button appear only when "which_screen" was
                // passed, and periodValue is then expected to be non-null. For code "T", an empty
                // period shows "Code:T", while period "3" shows "Code:T Period:3".
                if (null != screenName) {
                        codeInfoText.setVisibility(View.VISIBLE);
                        manualEntryButton.setVisibility(View.VISIBLE);

                        if (periodValue.equalsIgnoreCase("")) {
                                codeInfoText.setText("Code:" + codeValue);
                        } else {
                                codeInfoText.setText("Code:" + codeValue + " Period:" + periodValue);
                        }

                        manualEntryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent returnIntent = new Intent();
                                        // Manual entry returns RESULT_OK with the fixed values
                                        // "-10" and "0" in place of a decoded barcode and its
                                        // type.
                                        returnIntent.putExtra("SCAN_RESULT", "-10");
                                        returnIntent.putExtra("SCAN_RESULT_TYPE", "0");
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                }
                        });
                }

                cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // finish() runs without setResult, so the caller receives the
                                // default cancelled result.
                                finish();
                        }
                });
        }

        /**
         * Releases the previous Surface before wrapping the texture again, then asks for a session
         * with that single output. The null handler makes session callbacks arrive on the calling
         * thread's looper.
         */
        private void startPreview() {
                if (previewSurface != null)
                        previewSurface.release();
                previewSurface = new Surface(previewTexture.getSurfaceTexture());
                List<Surface> surfaces = new ArrayList<>();
                surfaces.add(previewSurface);

                try {
                        cameraDevice.createCaptureSession(surfaces, new CaptureSessionCallback(), null);
                } catch (CameraAccessException | IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                }
                // Set even if the session request threw, so messageHandler will not try again
                // until onStop clears the flag.
                previewing = true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // requestWindowFeature has to come before setContentView, which is why it runs
                // first.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.mlkitcamera);

                // Extras are optional; without them all three strings stay null and bindViews
                // leaves the info panel hidden.
                intentExtras = getIntent().getExtras();
                if (null != intentExtras) {
                        screenName = intentExtras.getString("which_screen");
                        periodValue = intentExtras.getString("periodValue");
                        codeValue = intentExtras.getString("codeValue");
                }
                // Limits decoding to the listed format constants; built once and reused by every
                // scanner client scanBitmap creates.
                scannerOptions = new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(1, 2, 4, 8, 32, 64, 128, 512, 1024, 256, 4096, 16)
                        .build();

                // Runs after the extras are read because bindViews uses screenName, periodValue
                // and codeValue.
                bindViews();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Opens the camera only for the request code sent from onStart and only once
                // permission is actually granted; a denial opens nothing.
                if (requestCode == 6 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {
                                // new Handler() here binds the open callbacks to the main thread,
                                // where stateCallback posts to messageHandler.
                                cameraManager.openCamera(cameraIds[AppUtils.whichCamera], stateCallback, new Handler());
                        } catch (CameraAccessException e) {
                                e.printStackTrace();
                        }
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                // A fresh background thread is started on resume unless one is still running, then
                // quit and joined in onStop.
                if (backgroundThread == null || !backgroundThread.isAlive()) {
                        backgroundThread = new HandlerThread("background");
                        backgroundThread.start();
                        backgroundHandler = new Handler(backgroundThread.getLooper());
                }
                mainHandler = new Handler(getMainLooper());


                // If the texture is ready and the camera is already open, for example after a
                // pause without a stop, the preview starts at once; otherwise the listener or the
                // camera-open message starts it later.
                if (previewTexture.isAvailable()) {
                        if (cameraDevice != null)
                                startPreview();
                } else
                        previewTexture.setSurfaceTextureListener(surfaceTextureListener);


        }

        @Override
        protected void onStart() {
                // When permission is missing and a rationale should be shown, no request is made
                // and the camera stays closed until a later start.
                super.onStart();
                // Check if the app has been granted camera permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                        // Camera permission not granted yet
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                // Camera permission explanation not required.
                                // Ask for the permission and invoke onRequestPermissionsResult when the  result is received.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
                        }
                } else {
                        //Camera permission granted
                        try {
                                // The camera is reopened on each start because onStop closes it.
                                cameraManager.openCamera(cameraIds[AppUtils.whichCamera], stateCallback, new Handler());
                        } catch (CameraAccessException e) {
                                e.printStackTrace();
                        }
                }
        }

        @Override
        protected void onStop() {
                // The repeating request is stopped and the session closed first. The camera is
                // closed in finally so it is released even if those calls throw, and the
                // background thread is stopped last.
                super.onStop();

                try {
                        if (captureSession != null) {
                                captureSession.stopRepeating();
                                captureSession.close();
                                captureSession = null;
                        }
                } catch (CameraAccessException e) {
                        e.printStackTrace();
                } catch (IllegalStateException e) {
                        e.printStackTrace();
                } finally {
                        // Clearing the flag lets the next camera open start a fresh preview.
                        previewing = false;
                        if (cameraDevice != null) {
                                cameraDevice.close();
                                cameraDevice = null;
                                captureSession = null;
                        }
                }
                // quitSafely lets messages already queued run before the looper stops, and join
                // blocks until the thread ends.
                backgroundThread.quitSafely();

                try {
                        backgroundThread.join();
                } catch (InterruptedException e) {
                        Log.e("ContentValues", "Background worker thread was interrupted while joined", e);
                }

        }

        private void scanBitmap(Bitmap bitmap) {

                // The TextureView bitmap is decoded as-is with rotation 0.
                InputImage image = InputImage.fromBitmap(bitmap, 0);

                // A new client is made per scan. While the field is non-null,
                // onSurfaceTextureUpdated skips frames, until onComplete clears it.
                barcodeScanner = BarcodeScanning.getClient(scannerOptions);

                barcodeScanner.process(image)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                @Override
                                public void onSuccess(List<Barcode> result) {


                                        // Only the first detected barcode is used; an empty list
                                        // returns nothing, and scanning continues on a later
                                        // frame.
                                        for (Barcode barcode : result) {
                                                String resultText = barcode.getRawValue();
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("SCAN_RESULT", resultText);
                                                setResult(Activity.RESULT_OK, returnIntent);
                                                // Calling onStop here closes the session and camera
                                                // before finish; when the lifecycle calls onStop
                                                // again, it finds both already null.
                                                onStop();
                                                finish();
                                                break;
                                        }


                                }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                }

                        }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                                @Override
                                public void onComplete(Task<List<Barcode>> task) {
                                        // Runs after both success and failure, so a failed decode
                                        // still frees the client and lets the next frame start a
                                        // new scan.
                                        barcodeScanner.close();
                                        barcodeScanner = null;
                                }
                        }
                );
        }

        private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        if (cameraDevice != null)
                                startPreview();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning true lets the TextureView release the SurfaceTexture itself.
                        return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        // Called on the main thread for every new preview frame; the bitmap is
                        // copied each time, but decoding starts only when no scan is pending.
                        frameBitmap = previewTexture.getBitmap();
                        if (barcodeScanner == null) scanBitmap(frameBitmap);
                }
        };

        /**
         * On success, stores the session and starts a repeating preview request aimed at
         * previewSurface, with no capture callback or handler.
         */
        private class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                        Log.d("ContentValues", "CaptureSessionConfigure onConfigured");
                        captureSession = session;
                        CaptureRequest.Builder builder;
                        try {
                                builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(previewSurface);
                                captureSession.setRepeatingRequest(builder.build(), null, null);
                        } catch (CameraAccessException e) {
                                Log.d("ContentValues", "setting up preview failed");
                                e.printStackTrace();
                        }

                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        // A failed configuration is only logged; previewing stays true, so no new
                        // session is requested until onStop resets it.
                        Log.d("ContentValues", "CaptureSessionConfigure failed");
                }
        }
}
