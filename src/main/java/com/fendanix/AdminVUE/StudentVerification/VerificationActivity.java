/*
 * Runs a student verification screen. A student is chosen by manual entry, a search list or a
 * barcode scan, the server is asked for that student's verification data, and the result is shown
 * as a summary icon, a grid of per-area status cells and an optional sound. onCreate wires the
 * views and opens manual entry after a short delay, and onActivityResult routes every result from
 * manual entry, the search list and the scanners. Each network call runs on a plain thread that
 * stores the reply in the shared response field and then posts an empty message to errorHandler or
 * loadHandler, which read that field on the main thread. A scan first goes through a StudentList
 * lookup in showLoadError, which opens the search list, loads verification data for a single
 * match, or shows an error; verification data reaches showVerification through loadHandler.
 * Several SharedPreferences keys decide which cells appear, what their footers show, whether the
 * summary is hidden, the title text and the sounds.
 */
package com.fendanix.AdminVUE.StudentVerification;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.fendanix.AdminVUE.Common.BarCodeDeviceScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.Mlkit.CameraPortionActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import crypto.WebServiceClient;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.verification.StudentVerificationResult;
import app.verification.VerificationConfig;

import app.parser.ResponseParser;

/**
 * Keeps the selected student's details in fields. Both the manual or search selection path and the
 * single-match scan path overwrite them before verification data is requested, and
 * showVerification reads them later.
 */
public class VerificationActivity extends Activity {
    TextView homeText;

    ImageView studentPhoto;
    ImageView summaryImage;
    ImageView summaryImageAlt;

    GridLayout resultGrid;

    String sisNumber;
    String studentGu;
    String studentName;
    String studentGrade;
    String orgzName;
    String studentPhotoName;
    String removeCharacterBarcode;

    boolean hasAutoFocusCamera;

    MediaPlayer successPlayer;
    MediaPlayer failurePlayer;
    MainScreenData mainScreenData;
    Intent nextIntent;
    Bundle extras;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Written by the worker threads and read by the handlers and showLoadError once the empty
     * message arrives. Each request overwrites it, so it only ever holds the most recent reply.
     */
    String response;
    String username;
    String password;
    String urlString;
    /**
     * XML parameters for GetStudentVerificationData. They are built on the main thread just before
     * the worker thread that reads them is started.
     */
    String requestParams;
    private LayoutInflater inflater;

    RelativeLayout homeLayout;
    RelativeLayout scanLayout;
    RelativeLayout searchLayout;
    RelativeLayout bodyLayout;

    ImageButton settingsButton;

    //<editor-fold defaultstate="collapsed" desc="Fields">
    TextView nameText;
    TextView gradeText;
    TextView orgzText;
    TextView titleText;

    ResponseParser studentListParser = new ResponseParser();
    /**
     * Created with this activity during field initialization. Every call on it in this class is
     * made from a worker thread, never from the main thread.
     */
    WebServiceClient webService = new WebServiceClient(this);
    //</editor-fold>

    private final String okText = "OK";
    /**
     * These are the footer texts for a passing or failing cell when data display is turned off.
     */
    private final String notOkText = "NOT OK";

    public VerificationActivity() {
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs there even though worker
     * threads send to it. The message carries nothing; the data is parsed from response. An empty
     * error message from the parser means success; any other text is shown in an alert and the
     * body is left as it was.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            StudentVerificationResult verificationResult = studentListParser.parseVerificationResult(response);
            if (verificationResult.getErrorMessage().isEmpty()) {
                bodyLayout.setVisibility(RelativeLayout.VISIBLE);
                showVerification(verificationResult);
            } else {
                AppUtils.showAlert(VerificationActivity.this, "AdminVUE", verificationResult.getErrorMessage());
            }
        }
    };

    /**
     * Receives every StudentList lookup reply that follows a scan. showLoadError decides from the
     * reply text what to do, and only after that decision is the progress dialog dismissed.
     */
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoadError();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Context values passed on to the scanner screens. onCreate replaces these empty defaults with
     * the values from the launching extras.
     */
    String periodValue = "";
    String codeValue = "";
    String codeValueGU = "";

    /**
     * Picks a scanner from the "Barcode Device Type" preference. Every choice is launched with
     * request code 11, so onActivityResult handles all scans the same way. A missing or
     * unrecognized value falls through to the ZBar camera path.
     */
    private void startScanner() {
        String barcode_device_type = prefs.getString("Barcode Device Type", "");
        if (barcode_device_type.equalsIgnoreCase("Tera 3 in 1 Model HW0002")) {
            nextIntent = new Intent(VerificationActivity.this, BarCodeDeviceScreenActivity.class);
            startActivityForResult(nextIntent, 11);
        } else if (barcode_device_type.equalsIgnoreCase("Google MLKit Barcode Scan")) {
            nextIntent = new Intent(VerificationActivity.this, CameraPortionActivity.class);
            // This reuses the shared extras bundle, so these keys stay in it for later launches
            // that pass extras too, such as manual entry and settings.
            extras.putString("periodValue", periodValue);
            extras.putString("codeValue", codeValue);
            extras.putString("codeValueGU", codeValueGU);
            nextIntent.putExtras(extras);
            startActivityForResult(nextIntent, 11);
        } else {
            // The ZBar path needs both an auto-focus camera and the CAMERA runtime permission.
            hasAutoFocusCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
            // Without the permission, the request is made with code 10. Once it is granted,
            // onRequestPermissionsResult calls this method again, and this check then passes.
            if (ContextCompat.checkSelfPermission(VerificationActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VerificationActivity.this, new String[]{android.Manifest.permission.CAMERA}, 10);
            } else {
                if (hasAutoFocusCamera) {
                    Intent scanIntent = new Intent(VerificationActivity.this, ZBarScannerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("periodValue", periodValue);
                    bundle.putString("codeValue", codeValue);
                    bundle.putString("codeValueGU", codeValueGU);
                    bundle.putString("scantype", "0");
                    bundle.putString("whichScreen", "Verification");
                    // The character-removal setting is forwarded only when the main screen data
                    // defines one. The value sent is the preference read in onCreate, which falls
                    // back to that main screen value.
                    if (!mainScreenData.getRemoveCharsFromSisNumber().isEmpty()) {
                        bundle.putString("Remove character barcode", removeCharacterBarcode);
                    }
                    scanIntent.putExtras(bundle);
                    startActivityForResult(scanIntent, 11);
                } else {
                    AppUtils.showAlert(VerificationActivity.this, "AdminVUE", "Your device does not support auto-focus camera, this feature is not available.");
                }
            }
        }
    }

    /**
     * Returns area ids in a fixed display order: 0 enrollment, 1 attendance, 2 fee, 3 discipline,
     * 4 GPA. Enrollment and attendance are always candidates; fee, discipline and GPA are
     * candidates only when the config enables them. With HideSuccess true, only the failing areas
     * are kept. Example: enrollment passes, attendance fails, fee is enabled and fails, detention
     * is disabled, GPA is enabled and passes. That gives [1, 2] with HideSuccess true and [0, 1,
     * 2, 4] with it false.
     */
    private List<Integer> visibleSections(StudentVerificationResult verificationResult, VerificationConfig verificationConfig) {
        List<Integer> visibleSections = new ArrayList<Integer>();
        //<editor-fold defaultstate="collapsed" desc="Dynamic Order">
        Integer enrollmentAreaId = 0;
        Integer attendanceAreaId = 1;
        Integer feeAreaId = 2;
        Integer disciplineAreaId = 3;
        Integer gpaAreaId = 4;
        // A missing HideSuccess key and HideSuccess false both produce the full list of enabled
        // areas.
        if (prefs.contains("HideSuccess")) {
            Boolean hideSuccess = prefs.getBoolean("HideSuccess", false);
            if (hideSuccess) {
                if (!verificationResult.getEnrollmentValidatedSuccess()) {
                    visibleSections.add(enrollmentAreaId);
                }
                if (!verificationResult.getAttendanceAndSuspensionValidatedSuccess()) {
                    visibleSections.add(attendanceAreaId);
                }
                if (verificationConfig.getUseFee()) {
                    if (!verificationResult.getFeeValidatedSuccess()) {
                        visibleSections.add(feeAreaId);
                    }
                }
                if (verificationConfig.getUseDetentionHours()) {
                    if (!verificationResult.getDetentionHoursValidatedSuccess()) {
                        visibleSections.add(disciplineAreaId);
                    }
                }
                if (verificationConfig.getUseGpa()) {
                    if (!verificationResult.getGpaValidatedSuccess()) {
                        visibleSections.add(gpaAreaId);
                    }
                }
            } else {
                visibleSections.add(enrollmentAreaId);
                visibleSections.add(attendanceAreaId);
                if (verificationConfig.getUseFee()) {
                    visibleSections.add(feeAreaId);
                }
                if (verificationConfig.getUseDetentionHours()) {
                    visibleSections.add(disciplineAreaId);
                }
                if (verificationConfig.getUseGpa()) {
                    visibleSections.add(gpaAreaId);
                }
            }
        } else {
            visibleSections.add(enrollmentAreaId);
            visibleSections.add(attendanceAreaId);
            if (verificationConfig.getUseFee()) {
                visibleSections.add(feeAreaId);
            }
            if (verificationConfig.getUseDetentionHours()) {
                visibleSections.add(disciplineAreaId);
            }
            if (verificationConfig.getUseGpa()) {
                visibleSections.add(gpaAreaId);
            }
        }
        //</editor-fold>
        return visibleSections;
    }

    /**
     * Fills one inflated grid cell. A pass always shows OK on green. A failure shows the day code
     * on red when ShowDataSuccess is true, and NOT OK on red otherwise.
     */
    private void fillAttendanceCell(View cellView, StudentVerificationResult verificationResult) {
        ImageView attendanceImage = (ImageView) cellView.findViewById(R.id.iv_CellImage);
        TextView attendanceHeader = (TextView) cellView.findViewById(R.id.tv_CellHeader);
        ImageView attendanceCheckOrWarning = (ImageView) cellView.findViewById(R.id.iv_CellCheckOrWarning);
        TextView attendanceFooter = (TextView) cellView.findViewById(R.id.tv_CellFooter);
        attendanceImage.setImageResource(R.drawable.module_attendance2x);
        attendanceHeader.setText("Attendance");
        if (verificationResult.getAttendanceAndSuspensionValidatedSuccess()) {
            attendanceCheckOrWarning.setImageResource(R.drawable.checkmarkgreen2x);
            attendanceFooter.setText(okText);
            attendanceFooter.setBackgroundResource(R.color.Green);
        } else {
            attendanceCheckOrWarning.setImageResource(R.drawable.warning_icon_230x230_x2);
            //<editor-fold defaultstate="collapsed" desc="Show Data Success">
            if (prefs.contains("ShowDataSuccess")) {
                // Checking contains and then reading with a default of false means a missing key
                // acts like false: both lead to NOT OK.
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    attendanceFooter.setText(verificationResult.getDayCode());
                } else {
                    attendanceFooter.setText(notOkText);
                }
            } else {
                attendanceFooter.setText(notOkText);
            }
            //</editor-fold>
            attendanceFooter.setBackgroundResource(R.color.Red);
        }
    }

    /**
     * Follows the same pattern as attendance. A pass shows OK on green; a failure shows the
     * remaining detention time when ShowDataSuccess is true, and NOT OK otherwise, on red.
     */
    private void fillDisciplineCell(View cellView, StudentVerificationResult verificationResult) {
        ImageView disciplineImage = (ImageView) cellView.findViewById(R.id.iv_CellImage);
        TextView disciplineHeader = (TextView) cellView.findViewById(R.id.tv_CellHeader);
        ImageView disciplineCheckOrWarning = (ImageView) cellView.findViewById(R.id.iv_CellCheckOrWarning);
        TextView disciplineFooter = (TextView) cellView.findViewById(R.id.tv_CellFooter);
        disciplineImage.setImageResource(R.drawable.module_discipline2x);
        disciplineHeader.setText("Discipline");
        if (verificationResult.getDetentionHoursValidatedSuccess()) {
            disciplineCheckOrWarning.setImageResource(R.drawable.checkmarkgreen2x);
            disciplineFooter.setText(okText);
            disciplineFooter.setBackgroundResource(R.color.Green);
        } else {
            disciplineCheckOrWarning.setImageResource(R.drawable.warning_icon_230x230_x2);
            //<editor-fold defaultstate="collapsed" desc="Show Data Success">
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    disciplineFooter.setText(verificationResult.getDisciplineDetentionTimeRemaining());
                } else {
                    disciplineFooter.setText(notOkText);
                }
            } else {
                disciplineFooter.setText(notOkText);
            }
            //</editor-fold>
            disciplineFooter.setBackgroundResource(R.color.Red);
        }
    }

    /**
     * Unlike attendance and discipline, ShowDataSuccess true puts the student's organization in
     * the footer for both a pass and a failure. Only the icon and the background color follow the
     * result.
     */
    private void fillEnrollmentCell(View cellView, StudentVerificationResult verificationResult) {
        ImageView enrollmentImage = (ImageView) cellView.findViewById(R.id.iv_CellImage);
        TextView enrollmentHeader = (TextView) cellView.findViewById(R.id.tv_CellHeader);
        ImageView enrollmentCheckOrWarning = (ImageView) cellView.findViewById(R.id.iv_CellCheckOrWarning);
        TextView enrollmentFooter = (TextView) cellView.findViewById(R.id.tv_CellFooter);
        enrollmentImage.setImageResource(R.drawable.module_student_information2x);
        enrollmentHeader.setText("Enrollment");
        if (verificationResult.getEnrollmentValidatedSuccess()) {
            enrollmentCheckOrWarning.setImageResource(R.drawable.checkmarkgreen2x);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    enrollmentFooter.setText(verificationResult.getStudentOrganization());
                } else {
                    enrollmentFooter.setText(okText);
                }
            } else {
                enrollmentFooter.setText(okText);
            }
            enrollmentFooter.setBackgroundResource(R.color.Green);
        } else {
            enrollmentCheckOrWarning.setImageResource(R.drawable.warning_icon_230x230_x2);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    enrollmentFooter.setText(verificationResult.getStudentOrganization());
                } else {
                    enrollmentFooter.setText(notOkText);
                }
            } else {
                enrollmentFooter.setText(notOkText);
            }
            enrollmentFooter.setBackgroundResource(R.color.Red);
        }
    }

    /**
     * When ShowDataSuccess is true, the outstanding fee balance replaces OK or NOT OK in either
     * state. The background is green for a pass and red for a failure.
     */
    private void fillFeeCell(View cellView, StudentVerificationResult verificationResult) {
        ImageView feeImage = (ImageView) cellView.findViewById(R.id.iv_CellImage);
        TextView feeHeader = (TextView) cellView.findViewById(R.id.tv_CellHeader);
        ImageView feeCheckOrWarning = (ImageView) cellView.findViewById(R.id.iv_CellCheckOrWarning);
        TextView feeFooter = (TextView) cellView.findViewById(R.id.tv_CellFooter);
        feeImage.setImageResource(R.drawable.module_fee2x);
        feeHeader.setText("Fee");
        if (verificationResult.getFeeValidatedSuccess()) {
            feeCheckOrWarning.setImageResource(R.drawable.checkmarkgreen2x);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    feeFooter.setText(verificationResult.getOutStandingFeeBalance());
                } else {
                    feeFooter.setText(okText);
                }
            } else {
                feeFooter.setText(okText);
            }
            feeFooter.setBackgroundResource(R.color.Green);
        } else {
            feeCheckOrWarning.setImageResource(R.drawable.warning_icon_230x230_x2);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    feeFooter.setText(verificationResult.getOutStandingFeeBalance());
                } else {
                    feeFooter.setText(notOkText);
                }
            } else {
                feeFooter.setText(notOkText);
            }
            feeFooter.setBackgroundResource(R.color.Red);
        }
    }

    /**
     * When ShowDataSuccess is true, the student's GPA replaces OK or NOT OK in either state. The
     * icon and the color follow the GPA check.
     */
    private void fillAcademicCell(View cellView, StudentVerificationResult verificationResult) {
        ImageView academicImage = (ImageView) cellView.findViewById(R.id.iv_CellImage);
        TextView academicHeader = (TextView) cellView.findViewById(R.id.tv_CellHeader);
        ImageView academicCheckOrWarning = (ImageView) cellView.findViewById(R.id.iv_CellCheckOrWarning);
        TextView academicFooter = (TextView) cellView.findViewById(R.id.tv_CellFooter);
        academicImage.setImageResource(R.drawable.module_grade_book2x);
        academicHeader.setText("Academic");
        if (verificationResult.getGpaValidatedSuccess()) {
            academicCheckOrWarning.setImageResource(R.drawable.checkmarkgreen2x);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    academicFooter.setText(verificationResult.getStudentGpa());
                } else {
                    academicFooter.setText(okText);
                }
            } else {
                academicFooter.setText(okText);
            }
            academicFooter.setBackgroundResource(R.color.Green);
        } else {
            academicCheckOrWarning.setImageResource(R.drawable.warning_icon_230x230_x2);
            if (prefs.contains("ShowDataSuccess")) {
                boolean showDataOnSuccess = prefs.getBoolean("ShowDataSuccess", false);
                if (showDataOnSuccess) {
                    academicFooter.setText(verificationResult.getStudentGpa());
                } else {
                    academicFooter.setText(notOkText);
                }
            } else {
                academicFooter.setText(notOkText);
            }
            academicFooter.setBackgroundResource(R.color.Red);
        }
    }

    /**
     * Appends one cell per visible area, in list order. Nothing here removes earlier cells, so the
     * caller must clear the grid first.
     */
    private void populateGrid(StudentVerificationResult verificationResult) {
        List<Integer> visibleSections = visibleSections(verificationResult, verificationResult.getConfig());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //<editor-fold defaultstate="collapsed" desc="Dynamic Order">
        for (int i = 0; i < visibleSections.size(); i++) {
            // The cell is inflated without a parent, so the GridLayout supplies default layout
            // params when the cell is added below.
            View myView = inflater.inflate(R.layout.verification_griditem, null);
            // The Integer elements are unboxed to compare with the int literals. visibleSections
            // only produces ids 0 to 4, so exactly one fill method runs for each cell.
            if (visibleSections.get(i) == 0) {
                fillEnrollmentCell(myView, verificationResult);
            } else if (visibleSections.get(i) == 1) {
                fillAttendanceCell(myView, verificationResult);
            } else if (visibleSections.get(i) == 2) {
                fillFeeCell(myView, verificationResult);
            } else if (visibleSections.get(i) == 3) {
                fillDisciplineCell(myView, verificationResult);
            } else if (visibleSections.get(i) == 4) {
                fillAcademicCell(myView, verificationResult);
            }
            resultGrid.addView(myView);
        }
        //</editor-fold>
    }

    /**
     * Called by loadHandler on the main thread after a successful parse. The name, grade and
     * organization come from fields set earlier by the selection path, not from the verification
     * result. The photo file name is the one value the result may override.
     */
    private void showVerification(StudentVerificationResult verificationResult) {
        nameText.setText(studentName);
        gradeText.setText("ID: " + sisNumber + " Grade: " + studentGrade);
        orgzText.setText(orgzName);

        // A null photo keeps the file name that came with the search or scan selection.
        if (verificationResult.getPhoto() != null) {
            studentPhotoName = verificationResult.getPhoto();
        }

        Bitmap studentPhotoImage;
        if (studentPhotoName.length() > 0) {
            // Photos are looked up by file name in the app-private "imageDir" directory.
            File imageDirectory = VerificationActivity.this.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(imageDirectory, studentPhotoName);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A file that exists but cannot be decoded falls back to the placeholder, so the
                // scaling below always gets a bitmap.
                if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                // The decoded photo is scaled to 200 by 250 pixels before it is made circular. The
                // two placeholder branches below pass the drawable's bitmap unscaled.
                studentPhotoImage = Bitmap.createScaledBitmap(bitmap, 200, 250, true);
                studentPhoto.setImageBitmap(AppUtils.makeCircularBitmap(studentPhotoImage));
            } else {
                studentPhotoImage = ((BitmapDrawable) ContextCompat.getDrawable(VerificationActivity.this, R.drawable.nophoto)).getBitmap();
                studentPhoto.setImageBitmap(AppUtils.makeCircularBitmap(studentPhotoImage));
            }
        } else {
            studentPhotoImage = ((BitmapDrawable) ContextCompat.getDrawable(VerificationActivity.this, R.drawable.nophoto)).getBitmap();
            studentPhoto.setImageBitmap(AppUtils.makeCircularBitmap(studentPhotoImage));
        }

        //<editor-fold defaultstate="collapsed" desc="Custom Text">
        if (prefs.contains("CustomTitle")) {
            // A missing CustomTitle clears any title left by a previous verification.
            titleText.setText(prefs.getString("CustomTitle", ""));
        } else {
            titleText.setText("");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Hide Summary">
        if (prefs.contains("HideSummary")) {
            // With HideSummary true, only the alternate icon shows and the grid is hidden. With it
            // false or missing, the main icon shows and the grid is rebuilt. Every branch calls
            // updateSummaryIcon, which also plays the result sound.
            Boolean hideSummary = prefs.getBoolean("HideSummary", false);
            if (hideSummary) {
                summaryImage.setVisibility(ImageView.INVISIBLE);
                summaryImageAlt.setVisibility(ImageView.VISIBLE);
                updateSummaryIcon(verificationResult, verificationResult.getConfig(), summaryImageAlt);
                // The grid is hidden but not cleared, so cells from an earlier verification stay
                // inside it until the next rebuild.
                resultGrid.setVisibility(GridLayout.GONE);
            } else {
                summaryImage.setVisibility(ImageView.VISIBLE);
                summaryImageAlt.setVisibility(ImageView.INVISIBLE);
                updateSummaryIcon(verificationResult, verificationResult.getConfig(), summaryImage);
                resultGrid.setVisibility(GridLayout.VISIBLE);
                // Clearing is needed because populateGrid only appends. Without it, each
                // verification would add its cells after those of the previous student.
                resultGrid.removeAllViews();
                populateGrid(verificationResult);
            }
        } else {
            // With HideSummary missing, summaryImageAlt keeps whatever visibility the layout or an
            // earlier call gave it.
            summaryImage.setVisibility(ImageView.VISIBLE);
            updateSummaryIcon(verificationResult, verificationResult.getConfig(), summaryImage);
            resultGrid.setVisibility(GridLayout.VISIBLE);
            resultGrid.removeAllViews();
            populateGrid(verificationResult);
        }
        //</editor-fold>
    }

    /**
     * Counts failures only among the visible areas, so a disabled fee, detention or GPA check
     * never affects the icon. Example: enrollment passes, attendance fails and fee is disabled,
     * giving 1 failure, the warning icon and the failure sound. With HideSuccess on and every area
     * passing, the list is empty, failures stays 0, and the check mark and success sound are used.
     */
    private void updateSummaryIcon(StudentVerificationResult verificationResult, VerificationConfig verificationConfig, ImageView summaryImageView) {
        int i, failures = 0;
        List<Integer> visibleSections = visibleSections(verificationResult, verificationConfig);
        for (i = 0; i < visibleSections.size(); i++) {
            if (visibleSections.get(i) == 0 && !verificationResult.getEnrollmentValidatedSuccess()) {
                failures += 1;
            } else if (visibleSections.get(i) == 1 && !verificationResult.getAttendanceAndSuspensionValidatedSuccess()) {
                failures += 1;
            } else if (visibleSections.get(i) == 2 && !verificationResult.getFeeValidatedSuccess()) {
                failures += 1;
            } else if (visibleSections.get(i) == 3 && !verificationResult.getDetentionHoursValidatedSuccess()) {
                failures += 1;
            } else if (visibleSections.get(i) == 4 && !verificationResult.getGpaValidatedSuccess()) {
                failures += 1;
            }
        }
        if (failures > 0) {
            summaryImageView.setImageResource(R.drawable.warning_icon_230x230_x2);
            playResultSound(false);
        } else {
            summaryImageView.setImageResource(R.drawable.checkmarkgreen2x);
            playResultSound(true);
        }
    }

    private void handleScanResult(Intent intent) {
        final String studentId;
        String[] split;
        // The dialog cannot be cancelled. It is closed by one of the handlers, by the expired-card
        // branch, or when the date stamp fails to parse.
        progressDialog = ProgressDialog.show(VerificationActivity.this, "Loading...Please Wait", "", true, false);
        final Calendar calendar = Calendar.getInstance();
        // Formatting the current time to the second and parsing it back drops the milliseconds, so
        // currentDate1 compares with the card stamp at second precision.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        // Reads the card's expiry stamp as 14 digits: month, day, year, hour, minute and second,
        // with no separators.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMddyyyyhhmmss");
        String currentDate = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, 10);
        Date currentDate1 = null;
        try {
            currentDate1 = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // SCAN_RESULT is split on newlines. The first line is the student id, and an optional
        // second line holds the card's expiry stamp.
        split = intent.getStringExtra("SCAN_RESULT").split("\n");
        Boolean scannedIDExpired = false;
        try {
            // A single-line scan has no stamp, so it is never treated as expired.
            if (split.length > 1) {
                // The card counts as expired only when the current time is strictly after its
                // stamp.
                if (currentDate1.after(sdf1.parse(split[1]))) {
                    scannedIDExpired = true;
                }
            }
        } catch (ParseException e) {
            // If the stamp cannot be parsed, the dialog is closed here, but scannedIDExpired stays
            // false, so the lookup below still runs.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }
        if (!scannedIDExpired) {
            Toast.makeText(VerificationActivity.this, "Scanned Student ID = " + split[0], Toast.LENGTH_SHORT).show();
            // Only the first line of the scan is sent to the server as the SIS number.
            studentId = split[0];
            new Thread(new java.lang.Runnable() {
                public void run() {
                    String params = "";
                    // An empty id leaves params empty, and the StudentList call is still made.
                    if (studentId.length() > 0) {
                        // The scanned text is escaped so it cannot alter the request XML.
                        params = "<Parms><sisNumber>" + TextUtils.htmlEncode(studentId) + "</sisNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
                    }
                    // This runs off the main thread. The reply is stored in response before the
                    // empty message tells errorHandler to read it.
                    response = webService.callServiceSilentAlt(username, password, urlString, params, "StudentList");
                    errorHandler.sendEmptyMessage(0);
                }
            }).start();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(VerificationActivity.this, "The Temporary ID card has expired", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays a sound only when the checkBoxSound preference string equals "1", ignoring case; a
     * missing key or any other value stays silent. A success starts from camera0 and a failure
     * from failure0 until a recognized sound name picks another.
     */
    private void playResultSound(boolean result) {
        int sound = R.raw.camera0;
        //<editor-fold defaultstate="collapsed" desc="Play Sounds">
        if (prefs.contains("checkBoxSound")) {
            if (prefs.getString("checkBoxSound", "").equalsIgnoreCase("1")) {
                if (result) {
                    //<editor-fold defaultstate="collapsed" desc="Success Sound">
                    if (prefs.contains("SuccessSound")) {
                        // A stored name that matches no case leaves camera0 in place. For example,
                        // "Success Sound 3" selects camera3.
                        String successSound = prefs.getString("SuccessSound", "Success Sound 1");
                        switch (successSound) {
                            case "Success Sound 1":
                                sound = R.raw.camera1;
                                break;
                            case "Success Sound 2":
                                sound = R.raw.camera2;
                                break;
                            case "Success Sound 3":
                                sound = R.raw.camera3;
                                break;
                            case "Success Sound 4":
                                sound = R.raw.camera4;
                                break;
                            case "Success Sound 5":
                                sound = R.raw.camera5;
                                break;
                        }
                    }
                    //</editor-fold>
                    successPlayer = MediaPlayer.create(this, sound);
                    // A new player is created for every result, and each one is released by its
                    // own completion listener.
                    successPlayer.start();

                    // The completion listener acts on the player that finished, not on the field,
                    // which the next call to this method reassigns.
                    successPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mps) {
                            mps.stop();
                            mps.release();
                        }
                    });
                } else {
                    //<editor-fold defaultstate="collapsed" desc="Failure Sound">
                    sound = R.raw.failure0;
                    if (prefs.contains("FailureSound")) {
                        // Failures use the same name-to-sound mapping, and an unknown name keeps
                        // failure0.
                        String failureSound = prefs.getString("FailureSound", "Failure Sound 1");
                        switch (failureSound) {
                            case "Failure Sound 1":
                                sound = R.raw.failure1;
                                break;
                            case "Failure Sound 2":
                                sound = R.raw.failure2;
                                break;
                            case "Failure Sound 3":
                                sound = R.raw.failure3;
                                break;
                            case "Failure Sound 4":
                                sound = R.raw.failure4;
                                break;
                            case "Failure Sound 5":
                                sound = R.raw.failure5;
                                break;
                        }
                    }
                    //</editor-fold>
                    failurePlayer = MediaPlayer.create(this, sound);
                    failurePlayer.start();
                    failurePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mps) {
                            mps.stop();
                            mps.release();
                        }
                    });
                }
            }
        }
        //</editor-fold>

    }

    /**
     * Interprets a StudentList reply by checking, in order: an RT_ERROR element, a populated
     * StudentList, an empty StudentList element, a timeout exception, an HTML parse exception, and
     * finally a generic error that includes the raw reply. The first match wins. A single matching
     * student does not produce an error; it goes straight on to loading verification data.
     */
    public void showLoadError() {
        String errorTitle;
        String errorMessage;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        errorTitle = "Error";
        builder.setTitle(errorTitle);
        if (response.indexOf("<RT_ERROR") > -1) {
            int startPos, endPos;
            // The offset 15 skips the 14 characters of ERROR_MESSAGE= plus the opening quote, and
            // the message runs up to the next quote. For example, ERROR_MESSAGE="Invalid user"
            // yields Invalid user.
            startPos = response.indexOf("ERROR_MESSAGE=") + 15;
            errorMessage = response.substring(startPos);
            endPos = errorMessage.indexOf("\"");
            errorMessage = errorMessage.substring(0, endPos);
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        } else if (response.indexOf("<StudentList>") > -1) {
            // The list is parsed by a separate parser instance, and parseStudentSearchList also
            // receives the application context.
            ResponseParser DataManager = new ResponseParser();
            List<StudentRecord> studentList = DataManager.parseStudentSearchList(response, getApplicationContext());

            // With more than one match, the search screen opens and its choice comes back under
            // request code 10, which onActivityResult handles like a manual selection.
            if (studentList.size() > 1) {
                // Go to search screen.
                nextIntent = new Intent(VerificationActivity.this, StudentSearchListActivity.class);
                final Bundle bundle = new Bundle();
                // The student list travels through AppUtils; the bundle only carries the
                // credentials and the context strings.
                AppUtils.setSearchResults(studentList);
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                // The period and code values are sent empty to the search screen, whereas the
                // scanner launches send the real ones.
                bundle.putString("periodValue", "");
                bundle.putString("codeValue", "");
                bundle.putString("codeValueGU", "");
                bundle.putString("which_screen", "VerificationSetup");
                nextIntent.putExtras(bundle);
                startActivityForResult(nextIntent, 10);
            } else if (studentList.size() == 1) {
                // With exactly one match, the header fields are filled from that record before
                // verification data is requested, so showVerification displays this student.
                StudentRecord student = studentList.get(0);
                sisNumber = student.getSisNumber();
                studentGu = student.getStudentGU();
                studentName = student.getFormattedName();
                studentGrade = student.getGrade();
                orgzName = student.getOrganizationName();
                studentPhotoName = student.getPhotoFileName();
                // The string is built on the main thread before the worker starts, so the worker
                // reads the finished value.
                requestParams = "<Parms><StudentGU>" + studentGu + "</StudentGU><sisNumber>" + sisNumber + "</sisNumber></Parms>";

                // This uses the same worker-then-loadHandler pattern as a manual selection in
                // onActivityResult.
                new Thread(new java.lang.Runnable() {
                    public void run() {
                        response = webService.callServiceWithUrl(username, password, urlString, requestParams, "GetStudentVerificationData");
                        loadHandler.sendEmptyMessage(0);
                    }
                }).start();
            } else {
                builder.setMessage("No student(s) found.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog errorDialog = builder.create();
                errorDialog.show();
            }
        } else if (response.indexOf("<StudentList />") > -1) {
            // Handles an empty StudentList element in the server reply.
            builder.setMessage("No students found for given search criteria.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();

        } else if (response.indexOf("<Exception>The operation timed out") > -1) {
            // Handles a timeout reported inside an Exception element of the reply.
            builder.setMessage("Error while loading data. Please contact your school district support department.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        } else if (response.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1) {
            // Handles an Exception element that mentions an html start tag. Unlike the final
            // fallback, the raw reply is not shown here.
            builder.setMessage("Error while loading data. Please contact your school district support department.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        } else {
            // Any other reply is appended to the message, so the raw server text is visible to the
            // user.
            builder.setMessage("Error while loading data. Please contact your school district support department." + "\n" + response);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These locals shadow the fields of the same names; the this. assignments below copy their
        // values into the fields.
        String sisNumber, studentGU;
        //<editor-fold defaultstate="collapsed" desc="Request Code">
        if (requestCode == 10) {
            // Request code 10 comes from manual entry or the search list. RESULT_OK carries a
            // chosen student's details. Result code 100 carries scan text in SCAN_RESULT, which
            // goes through the scan path.
            if (resultCode == RESULT_OK) {
                // The dialog is dismissed by loadHandler once the worker thread posts its message.
                progressDialog = ProgressDialog.show(VerificationActivity.this, "Loading..Please wait", "", true, false);
                progressDialog.show();
                sisNumber = data.getStringExtra("studentSisNumber");
                studentGU = data.getStringExtra("studentGU");
                this.sisNumber = sisNumber;
                this.studentGu = studentGU;
                this.studentName = data.getStringExtra("studentName");
                this.studentGrade = data.getStringExtra("studentGrade");
                this.orgzName = data.getStringExtra("orgzName");
                this.studentPhotoName = data.getStringExtra("studentPhoto");

                // The request uses the GU and SIS number of the chosen student.
                requestParams = "<Parms><StudentGU>" + studentGu + "</StudentGU><sisNumber>" + sisNumber + "</sisNumber></Parms>";
                new Thread(new java.lang.Runnable() {
                    public void run() {
                        response = webService.callServiceWithUrl(username, password, urlString, requestParams, "GetStudentVerificationData");
                        loadHandler.sendEmptyMessage(0);
                    }
                }).start();
            } else if (resultCode == 100) {
                handleScanResult(data);
            }
        } else if (requestCode == 11) {
            // Request code 11 comes from any scanner screen. RESULT_OK carries the scan text;
            // result code 200 switches to manual entry.
            if (resultCode == RESULT_OK) {
                handleScanResult(data);
            } else if (resultCode == 200) {
                // Manual entry reuses the shared extras, including any keys added to that bundle
                // earlier.
                nextIntent = new Intent(this, ManualEntryOfAttActivity.class);
                extras.putString("which_screen", "VerificationSetup");
                nextIntent.putExtras(extras);
                startActivityForResult(nextIntent, 10);
            }
        }
        //</editor-fold>
    }

    //<editor-fold defaultstate="collapsed" desc="OnCreate">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When AppUtils.enabled is false, FLAG_SECURE is added before the layout is set. This
        // marks the window's content as secure, keeping it out of screenshots and non-secure
        // displays.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Read before super.onCreate. startScanner and the default for removeCharacterBarcode
        // below both depend on it.
        mainScreenData = AppUtils.getMainScreen();
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verification_start);
        prefs = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        // The launching extras must be present. The username, password and URL feed every web
        // service call, and this bundle is reused and extended for later launches.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        periodValue = extras.getString("periodValue");
        codeValue = extras.getString("codeValue");
        codeValueGU = extras.getString("codeValueGU");

        homeLayout = (RelativeLayout) findViewById(R.id.rl_Home);
        scanLayout = (RelativeLayout) findViewById(R.id.rl_Scan);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_Search);
        bodyLayout = (RelativeLayout) findViewById(R.id.rl_Body);

        settingsButton = (ImageButton) findViewById(R.id.ib_VerifySettings);

        nameText = (TextView) findViewById(R.id.tvName);
        gradeText = (TextView) findViewById(R.id.tvGrade);
        orgzText = (TextView) findViewById(R.id.tvOrgzname);
        titleText = (TextView) findViewById(R.id.tv_VerifyTitle);
        homeText = (TextView) findViewById(R.id.tv_Home);

        summaryImage = (ImageView) findViewById(R.id.iv_VerifyImage);
        summaryImageAlt = (ImageView) findViewById(R.id.iv_VerifyImage2);

        studentPhoto = (ImageView) findViewById(R.id.imageView1);
        resultGrid = (GridLayout) findViewById(R.id.gridLayout);

        //<editor-fold defaultstate="collapsed" desc="Dynamic Grid View Columns">
        float dpWidth = AppUtils.getScreenDiagonalInches(this);
        // A value of 7 or more from getScreenDiagonalInches gives a three-column grid; otherwise
        // the layout's own column count stays.
        if (dpWidth >= 7) {
            resultGrid.setColumnCount(3);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Screen Name">
        final String which_screen = extras.getString("which_screen");
        // which_screen only sets the home label. An unrecognized value leaves the label as the
        // layout defines it.
        if (which_screen != null) {
            if (which_screen.equalsIgnoreCase("FromSearchScreen")) {
                homeText.setText("Search Screen");
            } else if (which_screen.equalsIgnoreCase("FromHome")) {
                homeText.setText("Home");
            }
        } else {
            getActionBar().setTitle("Home");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Shared Preferences Data">
        removeCharacterBarcode = prefs.getString("Remove character barcode", mainScreenData.getRemoveCharsFromSisNumber());
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="On Click">
        searchLayout.setOnClickListener(new OnClickListener() {
            // Search opens manual entry under request code 10, the same path the automatic launch
            // below uses.
            public void onClick(View v) {
                nextIntent = new Intent(VerificationActivity.this, ManualEntryOfAttActivity.class);
                extras.putString("which_screen", "VerificationSetup");
                nextIntent.putExtras(extras);
                startActivityForResult(nextIntent, 10);
            }
        });

        scanLayout.setOnClickListener(new OnClickListener() {
            // Opens a scanner; its results come back under request code 11.
            public void onClick(View v) {
                startScanner();
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            // Settings opens without expecting a result. Changed preferences take effect on the
            // next verification shown, because the display methods read prefs each time they run.
            public void onClick(View v) {
                nextIntent = new Intent(VerificationActivity.this, VerificationSetupActivity.class);
                nextIntent.putExtras(extras);
                startActivity(nextIntent);
            }
        });

        homeLayout.setOnClickListener(new OnClickListener() {
            // Going home simply closes this screen and returns to the caller.
            public void onClick(View v) {
                finish();
            }
        });
        //</editor-fold>

        new Handler().postDelayed(new Runnable() {
            // Manual entry opens by itself 300 ms after creation, so the screen starts with
            // student selection. Posting the launch runs it after onCreate has returned.
            @Override
            public void run() {
                nextIntent = new Intent(VerificationActivity.this, ManualEntryOfAttActivity.class);
                extras.putString("which_screen", "VerificationSetup");
                nextIntent.putExtras(extras);
                startActivityForResult(nextIntent, 10);
            }
        }, 300);
    }
    //</editor-fold>

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 here belongs to the camera permission request made in startScanner. It
        // is separate from the activity request code 10 handled in onActivityResult.
        switch (requestCode) {
            case 10: {
                // An empty grant array, as for an interrupted request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    Toast.makeText(this, "Camera Permission: In order to use this feature, please enable camera option in Android App permission.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
