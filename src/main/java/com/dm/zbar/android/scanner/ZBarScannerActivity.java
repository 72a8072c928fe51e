/*
 * Runs a full-screen portrait barcode scanner and returns what it reads to the caller. onResume
 * opens the camera and hands it to a CameraPreview, whose surface callbacks start the preview with
 * this activity as frame callback. Each frame is decoded with a ZBar ImageScanner, and the first
 * non-empty symbol, after the configured character is stripped, is returned as RESULT_OK; key
 * presses are collected until Enter and returned the same way. Autofocus repeats through a
 * callback that posts a delayed runnable while scanning is true, and onPause ends that loop and
 * releases the camera. Intent extras choose an optional overlay with manual-entry and cancel
 * buttons.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import com.fendanix.AdminVUE.R;

public class ZBarScannerActivity extends Activity implements
        Camera.PreviewCallback {

    static {
        // Loads the native iconv library once when the class is first used, before any scanner is
        // created.
        System.loadLibrary("iconv");
    }

    private Camera camera;
    private CameraPreview preview;
    private Handler handler;
    private ImageScanner scanner;
    /**
     * Gates the autofocus loop; cleared once a code is found or the activity pauses, and set again
     * in onResume.
     */
    private boolean scanning = true;
    LayoutInflater inflater = null;
    /**
     * Characters from key presses since the activity started; the text is kept until an Enter
     * returns it.
     */
    String typedText = "";
    /**
     * removeCharacter is deleted from typed and scanned results in its all-lowercase and
     * all-uppercase forms; attType is passed back under manualAttType.
     */
    String removeCharacter, attType;
    Bundle extras;

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Every key-down other than Enter that has a Unicode character appends it before the
        // Enter check. Keys with no character append nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                && event.getUnicodeChar() != 0) {
            // The Unicode value is cast to a char, so each key press adds one character.
            typedText += (char) event.getUnicodeChar();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Example: with "x" as the character to remove, typed "x123X" becomes "123"; a
            // mixed-case value such as "Ab" is only removed where it appears as "ab" or "AB".
            if (removeCharacter != null && removeCharacter.length() > 0) {
                typedText = typedText.replace(removeCharacter.toLowerCase(), "");
                typedText = typedText.replace(removeCharacter.toUpperCase(), "");
            }
            // If nothing is left after stripping, Enter does nothing and scanning goes on.
            if (!TextUtils.isEmpty(typedText)) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("SCAN_RESULT", typedText);
                dataIntent.putExtra("SCAN_RESULT_TYPE", Symbol.NONE);
                dataIntent.putExtra("manualAttType", attType);
                setResult(RESULT_OK, dataIntent);
                finish();
            }
        }
        // Every event still reaches the default handling, including the Enter that finishes the
        // activity.
        return super.dispatchKeyEvent(event);
    }

    public void cancelScan() {
        // Finishes with RESULT_CANCELED and an empty intent, so the caller gets no data.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public boolean hasCamera() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    public void configureScanner() {
        // Sets a scan density of 3 on both axes, the line spacing ZBar uses across each frame;
        // symbol 0 applies a setting to every symbology.
        scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        int[] symbols = getIntent().getIntArrayExtra(
                "SCAN_MODES");
        // With a SCAN_MODES list, every symbology is switched off first and only the listed ones
        // are enabled; without it ZBar's defaults stay.
        if (symbols != null) {
            scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
            for (int symbol : symbols) {
                scanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // A device without a camera cancels before any extras are read or views are built.
        if (!hasCamera()) {
            cancelScan();
            return;
        }

        // The extras bundle and its scantype string must be present, since both are dereferenced;
        // periodValue must also be present when scantype is 100.
        extras = getIntent().getExtras();
        String PeriodValue = extras.getString("periodValue");
        String CodeValue = extras.getString("codeValue");
        String scanType = extras.getString("scantype");
        String whichScreen = extras.getString("whichScreen");
        attType = extras.getString("manualAttType");
        removeCharacter = extras.getString("Remove character barcode");

        // The title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();
        configureScanner();

        preview = new CameraPreview(this, this, autoFocusCallback);
        setContentView(preview);

        // Scan type 100 adds an overlay showing the code and, when a period is given, the period.
        if (scanType.equalsIgnoreCase("100")) {
            inflater = LayoutInflater.from(this.getBaseContext());
            View myLayout = inflater.inflate(R.layout.scanner_overlay, null);
            addContentView(myLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            TextView tvCode = (TextView) findViewById(R.id.codeText);
            Button manualEntry = (Button) findViewById(R.id.manualEntryButton);
            if (PeriodValue.equalsIgnoreCase(""))
                tvCode.setText("Code:" + CodeValue);
            else
                tvCode.setText("Code:" + CodeValue + " Period:" + PeriodValue);

            // Manual entry returns RESULT_OK with the marker "-10" in place of a scanned code.
            manualEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dataIntent = new Intent();

                    dataIntent.putExtra("SCAN_RESULT", "-10");
                    dataIntent.putExtra("SCAN_RESULT_TYPE", "0");
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }
            });

            Button cancelButton = (Button) findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finishing without setResult leaves the caller with RESULT_CANCELED.
                    finish();
                }
            });
        }

        // This overlay hides the code text; manual entry returns result code 200 for Verification
        // and Survey, closes without data for VerificationSearch, and has no action for any other
        // screen.
        if (whichScreen != null) {
            inflater = LayoutInflater.from(this.getBaseContext());
            View myLayout = inflater.inflate(R.layout.scanner_overlay, null);
            addContentView(myLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            TextView tvCode = (TextView) findViewById(R.id.codeText);
            Button manualEntry = (Button) findViewById(R.id.manualEntryButton);
            Button cancelButton = (Button) findViewById(R.id.cancelButton);
            tvCode.setVisibility(View.INVISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (whichScreen.equalsIgnoreCase("Verification")) {
                manualEntry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent serchaActivity = new Intent();
                        setResult(200, serchaActivity);
                        finish();
                    }
                });
            } else if (whichScreen.equalsIgnoreCase("VerificationSearch")) {
                manualEntry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else if (whichScreen.equalsIgnoreCase("Survey")) {
                manualEntry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent serchaActivity = new Intent();
                        setResult(200, serchaActivity);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Order matters: the preview drops its camera first, the pending autofocus runnable is
            // removed and the frame callback cleared, then the camera is stopped and released, so
            // no later focus request or frame callback is set up against a released camera.
            preview.setCamera(null);
            handler.removeCallbacks(autoFocusRunnable);
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            preview.hide();
            scanning = false;
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the active preview size so the buffer is interpreted with the dimensions the
        // camera delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Y800 is 8-bit grayscale; with the default NV21 preview format the first width*height
        // bytes are the luminance plane, which is what the scanner reads.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // The return value is the number of symbols found; zero means wait for the next frame.
        int result = scanner.scanImage(barcode);

        if (result != 0) {
            // Stops the camera before handling results so no further frames arrive; if every
            // symbol is empty after stripping, the preview stays stopped.
            this.camera.cancelAutoFocus();
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            scanning = false;

            // Only the first symbol with data left after stripping is returned.
            for (Symbol sym : scanner.getResults()) {

                String symData = sym.getData();
                if (removeCharacter != null && removeCharacter.length() > 0) {
                    symData = symData.replace(removeCharacter.toLowerCase(), "");
                    symData = symData.replace(removeCharacter.toUpperCase(), "");
                }
                if (!TextUtils.isEmpty(symData)) {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("SCAN_RESULT", symData);
                    dataIntent.putExtra("SCAN_RESULT_TYPE", sym.getType());
                    dataIntent.putExtra("manualAttType", attType);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                    break;
                }
            }
        }
    }

    private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            // Re-arms autofocus only while a camera is open and scanning is on, which ends the
            // loop after a scan or a pause.
            if (camera != null && scanning) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus attempt, successful or not, schedules the next one a second
            // later.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Opens the first back-facing camera; null means there is none, which cancels the scan.
        camera = Camera.open();
        if (camera == null) {
            cancelScan();
            return;
        }

        // A camera must be bound again on each resume because onPause released the old one; show
        // undoes the hide from onPause.
        preview.setCamera(camera);
        preview.show();
        scanning = true;
    }
}
