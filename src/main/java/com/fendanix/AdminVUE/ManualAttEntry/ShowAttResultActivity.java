/*
 * Shows the outcome of one attendance entry for one student and can print a pass for it. The
 * student data comes from the shared class info that AppUtils holds. onCreate reads the login and
 * selection extras, fills the views, reads the paper width and printer preferences, and starts a
 * background print when the entry succeeded and auto-printing is on. Under continuous scan it also
 * plays a result sound and starts a countdown that leads back to scanning or manual entry.
 * Printing goes through printStarReceipt, printBluetoothReceipt (which can also end in
 * sendToStarPrinter) or BixolonPrintFunction. Printer failures post message 1 to handler, and both
 * return methods cancel the countdown before starting the next screen and finishing this one.
 */
package com.fendanix.AdminVUE.ManualAttEntry;

import app.core.AppUtils;
import app.core.DeviceUtils;

import app.attendance.TardyClassInfo;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.gradebook.ui.GradeItem;
import app.parser.ResponseParser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.bixolonprinter.BixolonPrintFunction;

import bluetooth.BluetoothPrinter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import printer.PrinterModels;
import printer.PrinterSettings;
import printer.PrinterSettingsManager;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

public class ShowAttResultActivity extends Activity {

    /**
     * Bound in onCreate; the two heading views are also read back when printing, so receipts carry
     * the same group titles shown on screen.
     */
    TextView studentIdView, nameView, timeView, periodView, teacherView, studentGradeView, studentCountView;
    TextView courseView, courseIdView, sectionView, roomView, messageResultView, resultView, reportingPeriodView, countdownView;
    TextView codeGrp1View, codeGrp2View, headingCodeGrp1View, headingCodeGrp2View, attCodeView;

    ImageView photoView, resultIconView;
    /**
     * Layouts used as buttons: scan and search are hidden under continuous scan, and print is
     * hidden when the entry is not treated as a success.
     */
    RelativeLayout scanBarCodeButton, searchButton, printButton, closeButton;

    /**
     * Set only under continuous scan; every path that leaves the screen cancels it when present,
     * so onFinish cannot open a second screen later.
     */
    CountDownTimer countdownTimer;

    Intent intent;
    Bundle extras;

    ResponseParser responseParser = new ResponseParser();

    SharedPreferences prefs;

    /**
     * Both come from AppUtils static getters in onCreate and every view and receipt reads them, so
     * they must be filled before this screen starts.
     */
    MainScreenData mainScreenData;
    TardyClassInfo classInfo;
    /**
     * Credentials and server URL are copied from the extras and handed unchanged to whichever
     * screen comes next.
     */
    String username, password, loadingMessage, serverUrl, userInfoXml;
    /**
     * fromBarCodeScan picks the screen to return to and gates the sounds; deviceBarCodeScan is
     * forwarded to manual entry only when true.
     */
    Boolean deviceBarCodeScan, fromBarCodeScan;

    /**
     * Loaded in onCreate; supplies the emulation model and the port name and settings for the Star
     * print calls.
     */
    PrinterSettings conn;
    /**
     * Set from AppUtils.bluetoothPrinter in the auto-print thread, or to a new instance in
     * onCreate when auto-printing is off.
     */
    BluetoothPrinter mBluetoothPrinter;
    private MediaPlayer successPlayer, failurePlayer;

    /**
     * Filled from the extras; codeValueGu is compared with the default lunch check-out id and with
     * attendance code details to choose the title and memo text.
     */
    String periodValue = "", codeValue = "", codeValueGu = "", schoolName = "";

    /**
     * Receipt width read from the paper size preference: 2 or 3, with 2 when the preference is
     * missing.
     */
    int attType = 2;
    /**
     * Parsed from classInfo.count1 and count2 in onCreate; a group's total line is printed only
     * when its count is above zero.
     */
    int headingCode1Count = 0;
    int headingCode2Count = 0;

    /**
     * Passed to printBluetoothReceipt and used by its Star branch, while the direct
     * printStarReceipt calls use the values from conn.
     */
    String portName = "", portSettings = "mini";

    /**
     * Replaced in onCreate from preferences, so the initial true never reaches any check.
     */
    boolean printReAdmitPass = true;

    /**
     * Registered in onCreate and removed in onDestroy; keeps the drawer icon in step with the
     * fragment back stack.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            updateDrawerIndicator();
        }
    };
    private DrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    WebServiceClient webService = new WebServiceClient(this);

    /**
     * Plays the built-in camera0 or failure0 tone when continuous scan is off. It needs the
     * checkBoxSound key present with value "1" and an entry that came from a bar code scan.
     * Success is judged only by the message "Attendance Updated", so a "-1002" result code takes
     * the failure tone here.
     */
    private void playDefaultSound()
    {
        if (prefs.contains("checkBoxSound") && fromBarCodeScan) {
            if (prefs.getString("checkBoxSound", "").equalsIgnoreCase("1")) {
                if (classInfo.message.equalsIgnoreCase("Attendance Updated")) {
                    // Each completion listener stops and releases its player, so the player's
                    // resources are freed once the tone ends.
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera0);
                    successPlayer.start();
                    successPlayer.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            successPlayer.stop();
                            successPlayer.release();
                        }
                    });
                } else {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure0);
                    failurePlayer.start();
                    failurePlayer.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            failurePlayer.stop();
                            failurePlayer.release();
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the bundle the manual entry screen reads, carrying the chosen period and code back
     * to it, then finishes so this result is not left on the back stack.
     */
    private void returnToEntry()
    {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        intent = new Intent(this, ManualEntryOfAttActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("urlstring", serverUrl);
        bundle.putString("periodValue", periodValue);
        bundle.putString("codeValueGU", codeValueGu);
        bundle.putString("codeValue", codeValue);
        // Added only when true, so the receiving screen finds the key absent otherwise.
        if (deviceBarCodeScan)
            bundle.putBoolean("DeviceBarCodeScan", true);

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * timeOut is in seconds and the timer ticks once per 1000 ms; for example, 20 gives a 20000 ms
     * run.
     */
    private void startCountdown(long timeOut) {

        countdownTimer = new CountDownTimer(timeOut * 1000, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates and %02d pads, so 4600 ms left shows "Closing in 04
                // second(s)", matching the text onCreate sets before the first tick.
                String time = String.format("Closing in %02d second(s)",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                countdownView.setText(time);
            }

            @Override
            public void onFinish() {

                // When time runs out, the screen goes back to where the entry came from: scanning
                // or manual entry.
                if (fromBarCodeScan) {
                    returnToMainScreen();
                } else {
                    returnToEntry();
                }
            }
        };

        countdownTimer.start();
    }

    /**
     * A result of "Success", in any case, reads the SuccessSound preference; any other result
     * reads FailureSound. The names "Success Sound 1" to "5" map to camera1 to camera5, and
     * "Failure Sound 1" to "5" map to failure1 to failure5. An empty preference plays nothing.
     */
    private void playSoundForResult(String result)
    {
        String tone = "";

        if (result.equalsIgnoreCase("Success")) {
            tone = prefs.getString("SuccessSound", "");
            if (tone != null && !tone.isEmpty()) {

                if (tone.equalsIgnoreCase("Success Sound 1")) {
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera1);
                } else if (tone.equalsIgnoreCase("Success Sound 2")) {
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera2);
                } else if (tone.equalsIgnoreCase("Success Sound 3")) {
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera3);
                } else if (tone.equalsIgnoreCase("Success Sound 4")) {
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera4);
                } else if (tone.equalsIgnoreCase("Success Sound 5")) {
                    successPlayer = MediaPlayer.create(this,
                            R.raw.camera5);
                }
                // The listener is attached after start; it stops and releases the player when the
                // tone completes.
                successPlayer.start();
                successPlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        successPlayer.stop();
                        successPlayer.release();
                    }
                });
            }
        } else {

            tone = prefs.getString("FailureSound", "");
            if (tone != null && !tone.isEmpty()) {

                if (tone.equalsIgnoreCase("Failure Sound 1")) {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure1);
                } else if (tone.equalsIgnoreCase("Failure Sound 2")) {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure2);
                } else if (tone.equalsIgnoreCase("Failure Sound 3")) {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure3);
                } else if (tone.equalsIgnoreCase("Failure Sound 4")) {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure4);
                } else if (tone.equalsIgnoreCase("Failure Sound 5")) {
                    failurePlayer = MediaPlayer.create(this,
                            R.raw.failure5);
                }
                failurePlayer.start();
                failurePlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        failurePlayer.stop();
                        failurePlayer.release();
                    }
                });
            }
        }
    }

    /**
     * Builds one Star command document in this order: centred emphasised title from message, name,
     * inverted student id, detail block, optional memo, school and totals, note text, then feed
     * and full cut. The emulation comes from conn's model. The return value is sendToStarPrinter's
     * result, so it blocks for as long as the port calls do.
     */
    private boolean printStarReceipt(Context c, String portName, String portSettings, int attType, String date, String message) {
        StarIoExt.Emulation tmpSettings = PrinterModels.getEmulation(conn.getModel());

        ArrayList<byte[]> starCommandBuffer = new ArrayList<>();

        ICommandBuilder builder = StarIoExt.createCommandBuilder(tmpSettings);

        builder.beginDocument();
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);

        if (attType == 3) {
            builder.append("".getBytes());
            builder.appendEmphasis(true);
            // The factors 2, 2 print the title at double width and double height.
            builder.appendMultiple((message + "\n").getBytes(), 2, 2);
            builder.appendEmphasis(false);
            builder.append("".getBytes());
        } else {
            builder.append("".getBytes());
            builder.appendEmphasis(true);
            builder.appendMultiple((message + "\n").getBytes(), 2, 2);
            builder.appendEmphasis(false);
            builder.append("".getBytes());
        }
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);

        // The name is printed double size, and the student id just below it on an inverted
        // background.
        String stringToPrint = "Name:" + classInfo.studentName + "\n";
        builder.appendMultiple(stringToPrint.getBytes(), 2, 2);

        builder.appendInvert(true);
        stringToPrint = "" + classInfo.studentId + "\n";
        builder.append(stringToPrint.getBytes());
        builder.appendInvert(false);

        stringToPrint = "Grade: " + classInfo.grade + "\nTeacher: " + classInfo.teacher + "\nPeriod: " + periodValue + " Section: "
                + classInfo.section + "\nRoom: " + classInfo.room + "\nCourse: " + classInfo.course + " (" + classInfo.courseId + ")"
                + "\nDate/Time: " + date + "\nAttendance Code: " + codeValue + "\n";
        builder.append(stringToPrint.getBytes());

        // Scans every attendance code; the last item whose detail equals codeValueGu, ignoring
        // case, supplies the memo. A null list or no match leaves the memo empty, so no memo line
        // is printed.
        List<GradeItem> lstGradeCode = mainScreenData.getAttendanceCodes();
        String memoText = "";
        if (lstGradeCode != null) {
            for (GradeItem lst : lstGradeCode) {
                if (codeValueGu.equalsIgnoreCase(lst.detail)) {
                    memoText = lst.note;
                }
            }
        }

        if (!memoText.isEmpty()) {
            builder.appendMultiple((memoText + "\n").getBytes(), 2, 2);
        }

        // Inversion set here stays on through the group totals and the re-admit note, and is
        // turned off just after the note.
        stringToPrint = "School: " + schoolName + "\nTotals for -\n  " + classInfo.reportingPeriod + "\n";
        builder.append(stringToPrint.getBytes());
        builder.appendInvert(true);
        // Uses the heading text shown on screen; a count of 0 leaves that group's line out, e.g.
        // counts 3 and 0 print only the first group.
        if (headingCode1Count > 0) {
            stringToPrint = "  " + headingCodeGrp1View.getText() + ": " + classInfo.count1 + "\n";
            builder.append(stringToPrint.getBytes());
        }

        if (headingCode2Count > 0) {
            stringToPrint = "  " + headingCodeGrp2View.getText() + ": " + classInfo.count2 + "\n";
            builder.append(stringToPrint.getBytes());
        }

        stringToPrint = mainScreenData.getReAdmitSlipNoteText() + "\n";
        builder.append(stringToPrint.getBytes());
        builder.appendInvert(false);
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
        if (attType == 3) {
            builder.append("".getBytes());
        } else {
            builder.append("".getBytes());
        }
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
        // Four line feeds move the last printed lines out before the full cut.
        builder.appendLineFeed(4);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCut);

        builder.endDocument();

        // The buffer holds a single command array; sendToStarPrinter concatenates whatever the
        // buffer contains.
        starCommandBuffer.add(builder.getCommands());

        return sendToStarPrinter(c, portName, portSettings, starCommandBuffer);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen forward and closes the activities
     * above it. The bundle sets launchZBar and RelaunchMainScreen to true and carries the user
     * info XML and credentials.
     */
    private void returnToMainScreen() {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        intent = new Intent(this, MainScreenActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();

        bundle.putString("UserInfoXML", userInfoXml);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("urlstring", serverUrl);
        bundle.putBoolean("launchZBar", true);
        bundle.putBoolean("RelaunchMainScreen", true);
        // Resets the counter that onCreate increments each time a result screen opens, so it
        // counts results shown since the last return here.
        AppUtils.setScanCount(0);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the port with a 20000 ms timeout, waits 500 ms and begins a checked block, failing if
     * the printer reports offline. It then writes all buffered commands and ends the block with a
     * 30000 ms timeout. After that it fails on an open cover, empty paper or offline status. Any
     * StarIOPortException posts message 1 and returns false; true means every check passed.
     */
    private boolean sendToStarPrinter(Context context, String portName, String portSettings, ArrayList<byte[]> starCommandBuffer) {

        StarIOPort m_StarMicronicsPrinter = null;

        try {
            m_StarMicronicsPrinter = StarIOPort.getPort(portName, portSettings, 20 * 1000, context);

            try {
                // The pause only delays the status check; an interruption is ignored and the
                // method goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            StarPrinterStatus status = m_StarMicronicsPrinter.beginCheckedBlock();

            if (true == status.offline) {

                throw new StarIOPortException("A printer is offline");
            }

            // Joins the buffered arrays into one write, so the whole receipt goes out in a single
            // writePort call.
            byte[] commands = AppUtils.concatByteArrays(starCommandBuffer);
            m_StarMicronicsPrinter.writePort(commands, 0, commands.length);

            // endCheckedBlock waits up to this timeout for the written job to finish before
            // returning the final status.
            m_StarMicronicsPrinter.setEndCheckedBlockTimeoutMillis(30000);
            StarPrinterStatus status2 = m_StarMicronicsPrinter.endCheckedBlock();

            if (true == status2.coverOpen) {
                throw new StarIOPortException("Printer cover is open");
            }

            if (true == status2.receiptPaperEmpty) {
                throw new StarIOPortException("Receipt paper is empty");
            }

            if (true == status2.offline) {
                throw new StarIOPortException("Printer is offline");
            }

        } catch (StarIOPortException e) {
            // Posted through the handler because this can run on the auto-print thread, and a
            // Toast needs a looper thread.
            handler.obtainMessage(1).sendToTarget();
            return false;
        } finally {
            // The port is released on every path once it has been opened, including failures; an
            // error while releasing is ignored.
            if (m_StarMicronicsPrinter != null) {
                try {
                    StarIOPort.releasePort(m_StarMicronicsPrinter);
                } catch (StarIOPortException e) {
                }
            }
        }
        return true;
    }

    /**
     * The drawer icon shows only when the back stack count is 0; any pushed fragment turns it off.
     */
    private void updateDrawerIndicator() {
        int count = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(count == 0);
    }

    @Override
    protected void onDestroy() {
        // A screen left before its countdown ends opens nothing afterwards.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Removing the listener stops callbacks into a destroyed activity.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int key = item.getItemId();
        switch (key) {

            // Cancels the countdown before going back, so onFinish cannot launch a screen after
            // this one has been left.
            case android.R.id.home: {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                onBackPressed();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The lifecycle hooks pass distinct codes to AppUtils.instance.handleLifecycleEvent: 0 in
        // onCreate, 1 on resume, 2 on pause and 3 on user interaction.
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }

    /**
     * Created with the activity on the main thread, so messages from the print thread are handled
     * there. Only what == 1 acts (the not-connected toast); other values, such as the 0 sent after
     * auto-printing, do nothing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    showPrinterNotConnected();
                    break;

            }
        }
    };

    /**
     * Collects the receipt text as a list of byte segments, then routes the list by the Printer
     * Name preference. "Star Micronics" sends it to sendToStarPrinter with the given port values.
     * "BlueTooth Printer" prints through mBluetoothPrinter when it is connected, and otherwise
     * posts message 1. Any other name, and the not-connected case, return false.
     */
    public boolean printBluetoothReceipt(Context c, String portName, String portSettings, int attType, String date, String message) {

        ArrayList<byte[]> commands = new ArrayList<byte[]>();
        commands.add(new byte[] {});

        if (attType == 3) {
            commands.add("".getBytes());
            commands.add(new byte[] {});
            commands.add(new byte[] {});
            commands.add((message + "\n").getBytes());
            commands.add(new byte[] {});
            commands.add(new byte[] {});
            commands.add("".getBytes());
        } else {
            commands.add("".getBytes());
            commands.add(new byte[] {});
            commands.add(new byte[] {});
            commands.add((message + "\n").getBytes());
            commands.add(new byte[] {});
            commands.add(new byte[] {});
            commands.add("".getBytes());
        }
        commands.add(new byte[] {});

        commands.add(new byte[] {});

        String stringToPrint = "Name:" + classInfo.studentName + "\n";
        commands.add(stringToPrint.getBytes());

        commands.add(new byte[] {});

        commands.add(new byte[] {});

        stringToPrint = "" + classInfo.studentId + "\n";
        commands.add(stringToPrint.getBytes());

        commands.add(new byte[] {});

        // Unlike the Star layout, this block also carries the school and the totals header, and no
        // memo text is added.
        stringToPrint = "Grade:" + classInfo.grade + "\nTeacher:" + classInfo.teacher + "\nPeriod:" + periodValue + " Section:"
                + classInfo.section + "\nRoom:" + classInfo.room + "\nCourse: " + classInfo.course + " (" + classInfo.courseId + ")" + "\nDate/Time:" + date + "\nAttendance Code:" + codeValue + "\nSchool:" + schoolName + " \n\nTotals for -\n  " + classInfo.reportingPeriod + "\n";
        commands.add(stringToPrint.getBytes());
        commands.add(new byte[] {});
        // Same rule as the Star receipt: a group line appears only for a count above zero.
        if (headingCode1Count > 0) {
            stringToPrint = "  " + headingCodeGrp1View.getText() + ": " + classInfo.count1 + "\n";
            commands.add(stringToPrint.getBytes());
        }

        if (headingCode2Count > 0) {
            stringToPrint = "  " + headingCodeGrp2View.getText() + ": " + classInfo.count2 + "\n";
            commands.add(stringToPrint.getBytes());
        }

        stringToPrint = mainScreenData.getReAdmitSlipNoteText() + "\n";
        commands.add(stringToPrint.getBytes());
        commands.add(new byte[] {});

        commands.add(new byte[] {});
        if (attType == 3) {
            commands.add("".getBytes());
        } else {
            commands.add("".getBytes());
        }
        commands.add(new byte[] {});

        commands.add(new byte[] {});

        commands.add(new byte[] {});

        commands.add(new byte[] {});

        commands.add(new byte[] {});

        // The preference is read again here, so the same command list can go to either
        // destination.
        if (prefs.getString("Printer Name", "").equalsIgnoreCase("Star Micronics"))
            return sendToStarPrinter(c, portName, portSettings, commands);
        else if (prefs.getString("Printer Name", "").equalsIgnoreCase("BlueTooth Printer")) {

            // mBluetoothPrinter must already be assigned, either by the auto-print thread or by
            // onCreate when auto-printing is off.
            if(mBluetoothPrinter.isConnected())
                return mBluetoothPrinter.print(commands);
            else
                handler.obtainMessage(1, 0, 0).sendToTarget();
        }
        return false;
    }

    /**
     * Runs on the main thread through handler, both for Star port failures and for a Bluetooth
     * printer that is not connected.
     */
    private void showPrinterNotConnected() {
        Toast.makeText(this, "Printer is not connected, please connect a printer" , Toast.LENGTH_SHORT).show();
    }

    /**
     * Order matters: the layout is set before any view lookup, and the extras and class info are
     * read before views are filled. prefs is loaded before any preference check, and the group
     * counts are parsed before the print thread starts, because the receipts read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_show_tardy_result);

        mainScreenData = AppUtils.getMainScreen();

        // When AppUtils.enabled is false, FLAG_SECURE blocks screenshots of this window and
        // showing it on non-secure displays.
        if (!AppUtils.enabled)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        photoView = (ImageView) findViewById(R.id.imageViewPhoto);
        resultIconView = (ImageView) findViewById(R.id.iv_result);

        scanBarCodeButton = (RelativeLayout) findViewById(R.id.rl_ScanBarCode);
        searchButton = (RelativeLayout) findViewById(R.id.rl_SearchStudentManual);
        printButton = (RelativeLayout) findViewById(R.id.rl_Print);
        closeButton = (RelativeLayout) findViewById(R.id.rl_Close);

        studentGradeView = (TextView) findViewById(R.id.textViewStudentGrade);
        studentCountView = (TextView) findViewById(R.id.textViewStudentCount);
        studentIdView = (TextView) findViewById(R.id.tvStudentID);
        nameView = (TextView) findViewById(R.id.tvName);
        timeView = (TextView) findViewById(R.id.textViewTime);
        resultView = (TextView) findViewById(R.id.textViewResult);

        teacherView = (TextView) findViewById(R.id.textViewTeacherName);
        periodView = (TextView) findViewById(R.id.textViewPeriod);
        courseIdView = (TextView) findViewById(R.id.textViewCourseID);
        sectionView = (TextView) findViewById(R.id.textViewSection);
        roomView = (TextView) findViewById(R.id.textViewRoom);
        messageResultView = (TextView) findViewById(R.id.textViewMessageResult);
        reportingPeriodView = (TextView) findViewById(R.id.textViewReportingPeriod);

        codeGrp1View = (TextView) findViewById(R.id.textViewCodeGrp1);
        codeGrp2View = (TextView) findViewById(R.id.textViewCodeGrp2);
        courseView = (TextView) findViewById(R.id.textViewCourse);
        attCodeView = (TextView) findViewById(R.id.textViewAttCode);
        headingCodeGrp1View = (TextView) findViewById(R.id.textViewHeadingCodeGrp1);
        headingCodeGrp2View = (TextView) findViewById(R.id.textViewHeadingCodeGrp2);

        countdownView = (TextView) findViewById(R.id.tv_Countdown);

        loadingMessage = "Loading... Please Wait";

        // The launching screen must supply extras; getExtras returns null when there are none and
        // the reads below would then throw.
        extras = getIntent().getExtras();

        username = extras.getString("username");
        password = extras.getString("password");
        serverUrl = extras.getString("urlstring");
        periodValue = extras.getString("periodValue");
        codeValue = extras.getString("codeValue");
        codeValueGu = extras.getString("codeValueGU");
        schoolName = extras.getString("schoolname");

        fromBarCodeScan = extras.getBoolean("FromBarCodeScan");
        deviceBarCodeScan = extras.getBoolean("DeviceBarCodeScan");

        // Counts result screens opened; returnToMainScreen resets it to 0.
        int i = AppUtils.getScanCount();
        i = i + 1;
        AppUtils.setScanCount(i);
        classInfo = AppUtils.getTardyClassInfo();

        studentGradeView.setText(classInfo.grade);

        studentIdView.setText(classInfo.studentId);

        nameView.setText(classInfo.studentName);

        // Taken once in MM/dd/yyyy HH:mm:ss, 24-hour form; the screen and every receipt printed
        // from this screen, reprints included, use this same timestamp.
        String currentDateandTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        String currentDate = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        String currentTime = new SimpleDateFormat("").format(Calendar.getInstance().getTime());

        timeView.setText(currentDateandTime);

        teacherView.setText(classInfo.teacher);

        // Equal names, ignoring case, are shown once; otherwise both are joined with a hyphen, so
        // "3" and "3A" show "3-3A".
        if (classInfo.periodName.equalsIgnoreCase(classInfo.altPeriodName)) {
            periodView.setText(classInfo.periodName);
        } else {
            periodView.setText(classInfo.periodName + "-"
                    + classInfo.altPeriodName);
        }
        courseIdView.setText(classInfo.courseId);
        courseView.setText(classInfo.course);
        sectionView.setText(classInfo.section);
        roomView.setText(classInfo.room);
        attCodeView.setText(codeValue);
        reportingPeriodView.setText(classInfo.reportingPeriod);

        codeGrp1View.setText(classInfo.count1);
        codeGrp2View.setText(classInfo.count2);
        headingCodeGrp1View.setText(mainScreenData.getGroupCodeTitle1Text());
        headingCodeGrp2View.setText(mainScreenData.getGroupCodeTitle2Text());

        AppUtils.instance.handleLifecycleEvent(0, this);

        // Photo
        ImageView imageView = (ImageView) findViewById(R.id.imageViewPhoto);
        // Photos are looked up by file name in the app's private imageDir directory. The nophoto
        // resource is used when the name is empty, the file is missing or decoding returns null.
        if (classInfo.photoFile.length() > 0) {
            ContextWrapper cw = new ContextWrapper(
                    getApplicationContext());
            File directory = cw.getDir("imageDir", MODE_PRIVATE);
            File f = new File(directory, classInfo.photoFile);
            if (f.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(f
                        .getAbsolutePath());
                if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);

                final int THUMBSIZE = 100;
                // The thumbnail is 200 wide and 250 high: 100*2 = 200, and 200 + 200/4 = 250. It
                // is then made circular.
                Bitmap ThumbImage = Bitmap.createScaledBitmap(myBitmap,
                        THUMBSIZE * 2,
                        THUMBSIZE * 2 + THUMBSIZE * 2 / 4, true);
                imageView.setImageBitmap(AppUtils.makeCircularBitmap(ThumbImage));
            } else {
                // set default image
                imageView.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat
                        .getDrawable(this, R.drawable.nophoto))
                        .getBitmap()));
            }
        } else {
            imageView.setImageBitmap(AppUtils.makeCircularBitmap(((BitmapDrawable) ContextCompat
                    .getDrawable(this, R.drawable.nophoto)).getBitmap()));
        }
        conn = new PrinterSettingsManager(this).getSettings();

        // receipt width setting: "2" or "3"
        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        // "2" selects 2; any other stored value selects 3; a missing key falls back to 2.
        if (prefs.contains(DeviceUtils.PAPER_SIZE)) {
            if (prefs.getString(DeviceUtils.PAPER_SIZE, "")
                    .equalsIgnoreCase("2")) {
                attType = 2;
            } else {
                attType = 3;
            }
        } else {
            attType = 2;
        }

        // Only the value "1" turns auto-printing on; a missing key or any other value turns it
        // off.
        if (prefs.contains("checkBoxPrintReAdmitPass")) {
            if (prefs.getString("checkBoxPrintReAdmitPass", "")
                    .equalsIgnoreCase("1")) {
                printReAdmitPass = true;
            } else {
                printReAdmitPass = false;
            }
        } else
            printReAdmitPass = false;

        // set background drawable for drawer shadow
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        // Enable the navigation drawer toggle
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening the drawer forces the icon on, and closing it recomputes the icon from the back
        // stack.
        drawerToggle = new DrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateDrawerIndicator();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        getActionBar().setTitle("Attendance Result");

        // Integer.parseInt throws NumberFormatException when a count is not integer text, and this
        // runs before the print thread and the button listeners are set up.
        headingCode1Count = Integer.parseInt(classInfo.count1);
        headingCode2Count = Integer.parseInt(classInfo.count2);

        // "Attendance Updated" counts as success. When the code is the default lunch check-out id,
        // the screen shows "Lunch Check Out" with resultMessage instead of message. Otherwise
        // result code "-1002" also shows as success; anything else shows the stop icon and hides
        // print (INVISIBLE keeps its space).
        if (classInfo.message.equalsIgnoreCase("Attendance Updated")) {
            if (codeValueGu.equalsIgnoreCase(mainScreenData.defaultLunchCheckOutGu)) {
                resultView.setText("Lunch Check Out");
                messageResultView.setText(classInfo.resultMessage);
            } else {
                resultView.setText("Attendance Updated");
                messageResultView.setText(classInfo.message);
            }
            resultIconView.setImageResource(R.drawable.checkmarkgreen);
            printButton.setVisibility(View.VISIBLE);
        } else {
            if (classInfo.resultCode.equalsIgnoreCase("-1002")) {
                resultView.setText("Success");
                messageResultView.setText(classInfo.message);
                resultIconView.setImageResource(R.drawable.checkmarkgreen);
                printButton.setVisibility(View.VISIBLE);
            } else {
                resultView.setText("Attendance Not Updated");
                messageResultView.setText(classInfo.message);
                resultIconView.setImageResource(R.drawable.stop_transparent);
                printButton.setVisibility(View.INVISIBLE);
            }
        }

        // Auto-prints only for the same two success cases and when the preference is on. It runs
        // on a new thread so the blocking port calls stay off the UI thread. The Printer Name
        // preference picks the path; without that key nothing prints.
        if (printReAdmitPass && (classInfo.message.equalsIgnoreCase("Attendance Updated") || classInfo.resultCode
                .equalsIgnoreCase("-1002"))) {
            Thread t3 = new Thread(new Runnable() {
                public void run() {
                    if (prefs.contains("Printer Name")) {
                        if (prefs.getString("Printer Name", "")
                                .equalsIgnoreCase("Star Micronics")) {
                            if (codeValueGu.equalsIgnoreCase(mainScreenData.defaultLunchCheckOutGu)) {
                                printStarReceipt(ShowAttResultActivity.this, conn.getPortName(),
                                        conn.getPortSettings(), attType,
                                        currentDateandTime, "Lunch CheckOut");
                            } else {
                                printStarReceipt(ShowAttResultActivity.this, conn.getPortName(),
                                        conn.getPortSettings(), attType,
                                        currentDateandTime, "Re-admit pass");
                            }
                        } else if (prefs.getString("Printer Name", "")
                                .equalsIgnoreCase("BlueTooth Printer")) {
                            // Uses the shared Bluetooth connection kept by AppUtils, not a new
                            // one.
                            mBluetoothPrinter = AppUtils.bluetoothPrinter;
                            if (codeValueGu.equalsIgnoreCase(mainScreenData.defaultLunchCheckOutGu)) {
                                printBluetoothReceipt(ShowAttResultActivity.this, portName,
                                        portSettings, attType,
                                        currentDateandTime, "Lunch CheckOut");
                            } else {
                                printBluetoothReceipt(ShowAttResultActivity.this, portName,
                                        portSettings, attType,
                                        currentDateandTime, "Re-admit pass");
                            }

                        } else if (prefs.getString("Printer Name", "")
                                .equalsIgnoreCase("Bixolon Ltd")) {

                            // A null or empty group title from the main screen data falls back to
                            // the placeholder text.
                            String group1 = "Group Code 1";
                            String group2 = "Group Code 2";
                            if(mainScreenData.getGroupCodeTitle1Text() != null && !mainScreenData.getGroupCodeTitle1Text().isEmpty()) {
                                group1 = mainScreenData.getGroupCodeTitle1Text();
                            }

                            if(mainScreenData.getGroupCodeTitle2Text() != null && !mainScreenData.getGroupCodeTitle2Text().isEmpty()){
                                group2 = mainScreenData.getGroupCodeTitle2Text();
                            }
                            BixolonPrintFunction bxlPrint = new BixolonPrintFunction(ShowAttResultActivity.this,
                                    classInfo.studentId, classInfo.studentName, classInfo.grade,
                                    schoolName, classInfo.photoFile, classInfo.teacher, classInfo.section, classInfo.room, classInfo.course,
                                    classInfo.courseId, codeValue, currentDateandTime, classInfo.count1, classInfo.count2,
                                    periodValue, group1, group2, classInfo.reportingPeriod) ;
                        }
                    }
                    // Sent after any branch, including none; handler ignores what == 0.
                    handler.sendEmptyMessage(0);
                }
            });
            t3.start();
        }

        if (classInfo.message.equalsIgnoreCase("Attendance Updated")) {

        }

        // Uses the same routing and titles as the auto-print, but runs on the main thread, so Star
        // and Bluetooth calls hold the UI until they return: up to 20000 ms to open a port and
        // 30000 ms to end a Star block.
        printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (prefs.getString("Printer Name", "").equalsIgnoreCase(
                        "Star Micronics")) {
                    if (codeValueGu.equalsIgnoreCase(mainScreenData.defaultLunchCheckOutGu)) {
                        printStarReceipt(ShowAttResultActivity.this, conn.getPortName(),
                                conn.getPortSettings(), attType,
                                currentDateandTime, "Lunch CheckOut");
                    } else {
                        printStarReceipt(ShowAttResultActivity.this, conn.getPortName(),
                                conn.getPortSettings(), attType,
                                currentDateandTime, "Re-admit pass");
                    }
                } else if (prefs.getString("Printer Name", "")
                        .equalsIgnoreCase("BlueTooth Printer")) {
                    if (codeValueGu.equalsIgnoreCase(mainScreenData.defaultLunchCheckOutGu)) {
                        printBluetoothReceipt(ShowAttResultActivity.this, portName,
                                portSettings, attType, currentDateandTime, "Lunch CheckOut");
                    } else {
                        printBluetoothReceipt(ShowAttResultActivity.this, portName,
                                portSettings, attType, currentDateandTime, "Re-admit pass");
                    }
                } else if (prefs.getString("Printer Name", "")
                        .equalsIgnoreCase("Bixolon Ltd")) {
                    String group1 = "Group Code 1";
                    String group2 = "Group Code 2";
                    if(mainScreenData.getGroupCodeTitle1Text() != null && !mainScreenData.getGroupCodeTitle1Text().isEmpty()) {
                        group1 = mainScreenData.getGroupCodeTitle1Text();
                    }

                    if(mainScreenData.getGroupCodeTitle2Text() != null && !mainScreenData.getGroupCodeTitle2Text().isEmpty()){
                        group2 = mainScreenData.getGroupCodeTitle2Text();
                    }
                    BixolonPrintFunction bxlPrint = new BixolonPrintFunction(ShowAttResultActivity.this,
                            classInfo.studentId, classInfo.studentName, classInfo.grade,
                            schoolName, classInfo.photoFile, classInfo.teacher, classInfo.section, classInfo.room, classInfo.course,
                            classInfo.courseId, codeValue, currentDateandTime, classInfo.count1, classInfo.count2,
                            periodValue, group1, group2, classInfo.reportingPeriod) ;
                }
            }
        });

        // Sets RESULT_OK first. With continuous scan set to "1" it returns to scanning or manual
        // entry according to fromBarCodeScan; otherwise it only finishes.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                // With continuous scan, go back to scanning or manual entry
                if (prefs.contains("checkBoxContinuousScan")) {
                    if (prefs.getString("checkBoxContinuousScan", "")
                            .equalsIgnoreCase("1")) {
                        if (fromBarCodeScan) {
                            returnToMainScreen();
                        } else {
                            returnToEntry();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // Both buttons leave through a return method, so any countdown is cancelled before the
        // next screen opens.
        scanBarCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToMainScreen();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToEntry();
            }
        });

        // When auto-printing is off, the print button needs its own printer object; it connects
        // here only if the Bluetooth printer is the selected one.
        if (!printReAdmitPass) {
            String printerName = prefs.getString("Printer Name", "");
            mBluetoothPrinter = new BluetoothPrinter(this);
            if (printerName.equalsIgnoreCase("BlueTooth Printer"))
                mBluetoothPrinter.connect();
        }

        // Under continuous scan the countdown navigates by itself, so it is shown and the scan and
        // search buttons are hidden.
        if (prefs.contains("checkBoxContinuousScan")) {
            if (prefs.getString("checkBoxContinuousScan", "").equalsIgnoreCase(
                    "1")) {
                countdownView.setVisibility(View.VISIBLE);

                scanBarCodeButton.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.INVISIBLE);

                if (prefs.contains("checkBoxSound") && fromBarCodeScan) {
                    if (prefs.getString("checkBoxSound", "")
                            .equalsIgnoreCase("1")) {
                        if (classInfo.message
                                .equalsIgnoreCase("Attendance Updated")) {
                            // Uses the chosen tone when the preference key exists; otherwise falls
                            // back to camera1 for success and failure1 for failure, not the
                            // camera0 and failure0 used by playDefaultSound.
                            if (prefs.contains("SuccessSound")) {
                                playSoundForResult("Success");
                            } else {
                                successPlayer = MediaPlayer.create(this,
                                        R.raw.camera1);
                                successPlayer.start();
                                successPlayer
                                        .setOnCompletionListener(new OnCompletionListener() {

                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer mp) {
                                                successPlayer.stop();
                                                successPlayer
                                                        .release();
                                            }
                                        });
                            }
                        } else {
                            if (prefs.contains("FailureSound")) {
                                playSoundForResult("Failure");
                            } else {
                                failurePlayer = MediaPlayer.create(this,
                                        R.raw.failure1);
                                failurePlayer.start();
                                failurePlayer
                                        .setOnCompletionListener(new OnCompletionListener() {

                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer mp) {
                                                failurePlayer.stop();
                                                failurePlayer
                                                        .release();
                                            }
                                        });
                            }
                        }
                    }
                }

                // Timeout is an int preference in seconds, 20 when missing. Values up to 9 are
                // padded, so 9 shows "Closing in 09 second(s)" and 20 shows "Closing in 20
                // second(s)".
                long timeout = prefs.getInt("Timeout", 20);
                if (timeout <= 9) {
                    countdownView
                            .setText("Closing in 0" + timeout + " second(s)");
                } else {
                    countdownView
                            .setText("Closing in " + timeout + " second(s)");
                }

                startCountdown(timeout);
            }
            else
            {
                // Without continuous scan no countdown runs, and only the built-in tone is played
                // when sound is enabled.
                playDefaultSound();
            }
        } else {
           playDefaultSound();
        }
    }
}
