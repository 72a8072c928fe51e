/*
 * Shows a camera2 preview in a SurfaceView, takes one JPEG still on request and returns it to the
 * caller as an activity result. Opening the camera (in onStart, or after the permission request
 * with code 6) and the preview surface becoming ready (surfaceChanged) each post a message to
 * messageHandler. Whichever message finds the other condition already met starts the capture
 * session, and sessionActive keeps it to one. The reader's callback writes the image to a temp
 * file and finishes with its File, the display rotation and AppUtils.whichCamera. onStop releases
 * the session, device, background thread and reader, and onResume recreates the thread.
 */
package com.fendanix.AdminVUE.CameraPortion;

import static android.content.ContentValues.TAG;

import app.core.AppUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraPortionActivity extends Activity implements Callback {

	SurfaceView previewView;
	Button captureButton;
	ImageButton switchCameraButton;
	TextView studentNameView, cancelView;

	Bundle extras;
	String filename, studentName;

	SurfaceHolder surfaceHolder;

	/**
	 * previewReady tracks whether the preview surface exists; sessionActive is set once a session
	 * is requested and cleared in onStop; both gate startCaptureSession.
	 */
	boolean previewReady = false;
	boolean sessionActive = false;

	private Surface previewSurface = null;

	CameraManager cameraManager;
	String[] cameraIds;
	CameraDevice cameraDevice;
	ImageReader imageReader;
	CameraCaptureSession captureSession;
	HandlerThread backgroundThread;
	Handler backgroundHandler, mainHandler;
	CameraDevice.StateCallback deviceStateCallback;

	/**
	 * Created during field initialisation on the main thread, so messages are handled on the main
	 * looper after the posting callback returns. What 1 comes from onOpened and 2 from
	 * surfaceChanged; both run the same readiness check.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
				case 2:
					if (previewReady && cameraDevice != null && !sessionActive)
						startCaptureSession();
					break;
			}
		}
	};

	/**
	 * Runs on backgroundHandler's thread; the reader holds one image, which saveCapturedImage
	 * closes.
	 */
	final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
		@Override
		public void onImageAvailable(ImageReader imageReader) {
			saveCapturedImage(imageReader.acquireLatestImage());
		}
	};

	private void saveCapturedImage(Image image)
	{
		File imageOutputFile = null;

		try {
			// The file name is filename, then a random part, then .jpg; createTempFile requires
			// filename to be at least three characters long.
			imageOutputFile = File.createTempFile(filename, ".jpg",
					getExternalFilesDir(Environment.DIRECTORY_PICTURES));

			try (FileOutputStream fos = new FileOutputStream(imageOutputFile)) {
				// A JPEG image has a single plane whose buffer holds the whole compressed picture,
				// so copying its remaining bytes yields a complete file.
				final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
				byte[] imageBytes = new byte[buffer.remaining()];
				buffer.get(imageBytes);
				fos.write(imageBytes);
			} catch (FileNotFoundException ex) {
				Log.e(TAG, "Unable to open output file for writing", ex);
			} catch (IOException ex) {
				Log.e(TAG, "Failed to write the image to the output file", ex);
			}
		} catch (IOException ex) {
			Log.e(TAG, "Unable to create a new output file", ex);
		} finally {
			// Closing the image frees the reader's only slot. The result is sent as soon as the
			// temp file exists; Rotation is the display's Surface.ROTATION_ value at save time.
			image.close();
			if (imageOutputFile != null) {
				int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();

				/* return result */

				Intent intent = new Intent();
				intent.putExtra("File", imageOutputFile);
				intent.putExtra("Rotation", deviceRotation);
				intent.putExtra("WhichCamera", AppUtils.whichCamera);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@SuppressLint("WrongConstant")
	private void setupViews() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int height = size.y;
		int width = size.x;

		int camHeight;
		int camWidth;

		// The preview is half the screen height and 70% of the width in portrait, or 60% in
		// landscape. For example, 1080x1920 gives 756x960, and 1920x1080 gives 1152x540.
		if (height > width) {
			camHeight = (int) (height - (height * 0.5));
			camWidth = (int) (width - (width * 0.3));
		} else {
			camHeight = (int) (height - (height * 0.5));
			camWidth = (int) (width - (width * 0.4));
		}

		previewView = findViewById(R.id.previewCamera);
		RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(camWidth, camHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewView.setLayoutParams(layoutParams);
		captureButton = findViewById(R.id.btn_Capture);
		switchCameraButton = findViewById(R.id.imgBtn_CameraSwitch);
		studentNameView = findViewById(R.id.tv_StudentName);
		cancelView = findViewById(R.id.tv_Cancel);

		studentNameView.setText(studentName);

		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(this);

		cameraManager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);

		// If the id list cannot be read, cameraIds stays null and the switch button is hidden
		// below.
		try {
			cameraIds = cameraManager.getCameraIdList();
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

		// onOpened stores the device and posts message 1; the other state changes are ignored.
		deviceStateCallback = new CameraDevice.StateCallback() {
			@Override
			public void onOpened(CameraDevice cameraDevice) {
				CameraPortionActivity.this.cameraDevice = cameraDevice;
				messageHandler.sendEmptyMessage(1);
			}

			@Override
			public void onClosed(CameraDevice cameraDevice) {
			}

			@Override
			public void onDisconnected(CameraDevice cameraDevice) {
			}

			@Override
			public void onError(CameraDevice cameraDevice, int i) {
			}
		};

		// With fewer than two camera ids reported, switching is hidden.
		if (cameraIds == null || cameraIds.length < 2) {
			switchCameraButton.setVisibility(View.INVISIBLE);
		}

		captureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				captureStillImage();
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other index, 0 or 1, is stored in the shared AppUtils.whichCamera, which
				// onStart reads, so a later start of this activity opens that camera. This one
				// ends with RESULT_CANCELED and SwitchCamera set to true.
				closeCaptureSession();
				if (AppUtils.whichCamera == 0) {
					AppUtils.whichCamera = 1;
				} else {
					AppUtils.whichCamera = 0;
				}
				Intent intent = new Intent();
				intent.putExtra("SwitchCamera", true);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private void closeCaptureSession() {
		/*
		 * if there is no device or session then we have no reason to
		 * close anything.
		 */
		if (cameraDevice == null || captureSession == null) {
			return;
		}

		// The device is closed only together with a session here; a device opened without a
		// session is left for onStop to close.
		captureSession.close();
		captureSession = null;
		cameraDevice.close();
		cameraDevice = null;
	}

	private class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
		@Override
		public void onConfigured(CameraCaptureSession cameraCaptureSession) {
			// The repeating preview request targets only previewSurface, so the image reader
			// receives frames only from a still capture.
			Log.d(TAG, "CaptureSessionConfigure onConfigured");
			captureSession = cameraCaptureSession;
			try {
				final CaptureRequest.Builder previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				previewRequestBuilder.addTarget(previewSurface);
				captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, null);
			} catch (CameraAccessException ex) {
				Log.d(TAG, "setting up preview failed");
				ex.printStackTrace();
			}
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
			Log.d(TAG, "CaptureSessionConfigure failed");
		}
	}

	private void startCaptureSession() {
		// Both surfaces are registered here because a capture request may only target surfaces
		// belonging to its session.
		List<Surface> surfaces = new ArrayList<>();
		surfaces.add(previewSurface);
		surfaces.add(imageReader.getSurface());

		CaptureSessionCallback callback = new CaptureSessionCallback();

		try {
			cameraDevice.createCaptureSession(surfaces, callback, null);
		} catch (CameraAccessException | IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		// Set as soon as creation is requested, so later surfaceChanged calls keep the reader this
		// session was built with.
		sessionActive = true;
	}

	private void captureStillImage() {
		// captureSession becomes non-null only in onConfigured, so taps before then are logged and
		// ignored.
		if (captureSession != null) {
			try {
				CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
				captureBuilder.addTarget(imageReader.getSurface());
				try {
					captureSession.capture(captureBuilder.build(), null, null);
				} catch (CameraAccessException ex) {
					Log.e(TAG, "Failed to file actual capture request", ex);
				}
			} catch (CameraAccessException ex) {
				Log.e(TAG, "Failed to build actual capture request", ex);
			}
		} else {
			Log.e(TAG, "User attempted to perform a capture outside our session");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.camera);

		extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras, filename and studentName stay null.
			filename = extras.getString("Filename", "");
			studentName = extras.getString("StudentName", "");
		}

		setupViews();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 6 matches the request made in onStart; the camera opens only if access was granted.
		if (requestCode == 6) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				try {
					cameraManager.openCamera(cameraIds[AppUtils.whichCamera], deviceStateCallback, new Handler());
				} catch (CameraAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Created on resume unless one is already running, and stopped in onStop, so each
		// background thread lasts one visible period.
		if (backgroundThread == null || !backgroundThread.isAlive()) {
			backgroundThread = new HandlerThread("background");
			backgroundThread.start();
			backgroundHandler = new Handler(backgroundThread.getLooper());
		}
		mainHandler = new Handler(getMainLooper());
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// The request is made only while Android does not ask for a rationale; otherwise this
			// start opens no camera.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 6);
			}
		} else {
			try {
				// new Handler() here binds to the main looper, so deviceStateCallback runs on the
				// main thread.
				cameraManager.openCamera(cameraIds[AppUtils.whichCamera], deviceStateCallback, new Handler());
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// The preview repeat is stopped before the session closes; the finally block closes
			// the device even if that throws and clears captureSession again in that case.
			if (captureSession != null) {
				captureSession.stopRepeating();
				captureSession.close();
				captureSession = null;
			}
			// Clearing sessionActive lets the next surfaceChanged build a new reader and the next
			// open start a new session.
			sessionActive = false;
		} catch (CameraAccessException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} finally {
			if (cameraDevice != null) {
				cameraDevice.close();
				cameraDevice = null;
				captureSession = null;
			}
		}

		// The thread created in onResume is stopped and joined, so no image callback runs on it
		// after the reader is closed below.
		backgroundThread.quitSafely();
		try {
			backgroundThread.join();
		} catch (InterruptedException ex) {
			Log.e(TAG, "Background worker thread was interrupted while joined", ex);
		}
		if (imageReader != null) {
			imageReader.close();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
		// The session is not started directly here: message 2 is handled after this method
		// returns, by which time the reader below exists.
		previewSurface = surfaceHolder.getSurface();
		previewReady = true;
		messageHandler.sendEmptyMessage(2);

		// A new 640x480 JPEG reader holding at most one image is made on a surface change while no
		// session is active, and its callbacks run on backgroundHandler.
		if (!sessionActive) {
			if (imageReader != null) {
				imageReader.close();
			}
			imageReader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
			imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Only the surface is stored; the session waits for surfaceChanged to set previewReady.
		previewSurface = surfaceHolder.getSurface();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// With previewReady false, later open messages do not start a session on a destroyed
		// surface.
		previewReady = false;
	}

}
