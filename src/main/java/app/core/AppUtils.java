/*
 * Keeps the app's shared session state in static fields and supplies static helpers for dates,
 * durations, text, hex and AES conversion, bitmaps, dialogs, the soft keyboard, license stamping
 * and preference lookups. Screens store results through the setters and read them back through the
 * getters. Each field is therefore one process-wide value that the last writer replaces, and
 * nothing here synchronizes access to it. Several helpers depend on that state:
 * isBellScheduleEnabled and the lock and logout timeouts read mainScreenData, composeMail reads
 * mailUserInfo and writes composeMessage, and checkLicense reads dateStamp before
 * currentDateString overwrites it. The file and date helpers catch their own exceptions and return
 * an empty string, null or false instead.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.CICO.CicoStudent;
import com.fendanix.AdminVUE.FindStaff.StaffItem;
import com.fendanix.AdminVUE.LockerSearch.LockerSearchResult;
import com.fendanix.AdminVUE.Login.AnnouncementActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManageUserAccount.SisUser;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Parent.ValidationParentResultData;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.StudentInfo.StudentInfoData;
import com.fendanix.AdminVUE.ViewAttendance.AttendanceRecord;
import com.fendanix.Modules.DetentionSession.DetentionSession;
import com.fendanix.Modules.DetentionSession.DetentionStudent;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;

import app.attendance.TardyClassInfo;
import app.attendance2.AbsenceRecord;
import app.attendance2.PeriodRecord;
import app.crypto.AesCipher;
import app.dialogs.AttendanceNotesDialog;
import app.discipline.Incident;
import app.galsatro.HealthImmunization;
import app.galsatro.GalsaTro;
import app.velnerex.VelneRexFilter;
import app.velnerex.VelneRexRecord;
import app.velnerex.VelneRexResponse;
import app.launcher.RecentHistoryItem;
import app.listmodels.CheckableItem;
import app.listmodels.ReferralData;
import app.listmodels.SelectedStudent;
import app.listmodels.SelectedVideo;
import app.mail.FolderInfo;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.olr.documents.DocumentDataHandler;
import app.olr.documents.DocumentPerson;
import app.olr.documents.ParentInfo;
import bluetooth.BluetoothPrinter;
import schedule.StudentSchedule;
import app.sections.SectionItem;
import app.settings.SchoolAccount;
import contactlog.ContactLogRecord;
import gradebook.Assignment;
import gradebook.AssignmentGradeCalc;
import gradebook.Course;
import gradebook.Mark;
import gradebook.ReportPeriod;
import gradebook.Standard;
import gradebook2.NotificationItem;
import gradebook2.ScheduleDetails;
import surveyxml.SurveyQuestion;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.xml.sax.Attributes;

/**
 * Every member is static, so callers reach it through the class name and all of them share one
 * copy of each field.
 */
public class AppUtils {
    public static List<SisUser> manageUserAccounts;
    public static VelneRexFilter velneRexFilter;
    public static List<StaffItem> findStaffResults;
    public static VelneRexResponse velneRexResponse;
    public static VelneRexRecord velneRexRecord;
    public static BluetoothSocket bluetoothSocket;
    public static LockerSearchResult lockerSearch;
    public static BluetoothPrinter.Listener printerListener;
    public static TardyClassInfo tardyClassInfo;
    public static BluetoothPrinter bluetoothPrinter;
    public static int selectedIndex;
    static String firstName;
    static String middleName;
    static String lastName;
    private static String userToken;
    static String nickName;
    private static String sessionKey;
    static String suffix;
    private static String lockKey;
    static StudentInfoData studentInfo;
    private static String userName;
    static Incident incident;
    private static boolean notificationsFlag;
    static List<AbsenceRecord> absenceRecords;
    static List<PeriodRecord> periodRecords;
    /**
     * Holds the timer most recently started by startClock; starting a new clock replaces this
     * reference.
     */
    private static CountDownTimer clockTimer;
    static List<Course> courseList;
    private static ValidationParentResultData parentValidation;
    static List<Standard> standards;
    private static List<XmlParam> attendanceList;
    static Standard currentStandard;
    private static List<SurveyQuestion> surveyQuestions;
    static List<Mark> marks;
    private static List<XmlParam> tardyList;
    static List<ReportPeriod> reportPeriods;
    private static List<XmlParam> absenceList;
    static List<AssignmentGradeCalc> gradeCalculations;
    private static List<XmlParam> excusedList;
    static String weekText;
    private static List<RecentHistoryItem> recentHistory;
    static String searchText;
    private static String dateStamp;
    static String phone;
    private static String licenseData;
    static String email;
    private static DocumentPerson documentPerson;
    static GalsaTro galsaTro;
    static String announcementHomeId;
    private static DocumentDataHandler documentDataHandler;
    static HealthImmunization healthImmunization;
    static List<Assignment> assignments;
    private static ParentInfo parentInfo;
    static boolean loggedIn;
    static Assignment currentAssignment;
    public static float listWidth;
    static String pendingText;
    /**
     * Both bounds start at 999 until setMinValue or setMaxValue stores another value.
     */
    static int minValue = 999;
    static int maxValue = 999;
    /**
     * Starts as "Lock" until setLockMode replaces it; getLockMode returns whatever was stored
     * last.
     */
    static String lockMode = "Lock";
    static Timer timer;
    public static ContactLogRecord contactLogRecord;
    static ReferralData referralData;
    static ArrayList<CheckableItem> notificationList;
    static ArrayList<CheckableItem> messageList;
    static ArrayList<SelectedStudent> classList;
    static List<SelectedVideo> courseRecords;
    static String sessionUrl;
    static String serverUrl;
    static String tokenValue;
    static String accountName;
    static String connectionString;
    static StudentSchedule studentSchedule;
    public static CicoStudent cicoState;
    public static SchoolAccount schoolAccount;
    public static List<XmlParam> contactList;
    public static List<XmlParam> staffList;
    public static List<SectionItem> sectionItems;
    public static AttendanceRecord attendanceView;
    public static List<XmlParam> studentInfoList;
    static MailMessageParser mailUserInfo;
    static MailMessage composeMessage;
    static FolderInfo folderInfo;
    static MailMessage mailMessage;
    static String periodCount;
    static DetentionSession detentionSession;
    public static String baseUrl;
    public static DetentionStudent detentionEntry;
    /**
     * Created once, when the class is first loaded.
     */
    public static LockTimerManager instance = new LockTimerManager();
    public static boolean enabled = true;
    /**
     * These lists and records start as null, so readers must check for null before the matching
     * setter has run.
     */
    static List<StudentRecord> searchResults = null;
    static List<NotificationItem> notifications = null;
    static List<ScheduleDetails> scheduleDetails = null;
    public static StudentRecord currentStudent = null;
    public static MainScreenData mainScreenData = null;
    /**
     * These start as empty strings rather than null, so they can be compared or concatenated
     * before any search has set them.
     */
    static String classSearchName = "";
    static String classSearchValue = "";
    static boolean announcementShown = false;
    static boolean classAdminTeacher = false;
    static boolean reportingEnabled = false;
    static boolean reportingAllowed = false;
    static boolean extraFlag = false;
    private static boolean searchFlag = false;
    /**
     * showAttendanceNotesDialog writes dialogWidth and dialogHeight with the size it applied to
     * its window; they stay 0 until that method runs.
     */
    public static int dialogSlot = 0;
    public static int dialogWidth = 0;
    public static int dialogHeight = 0;
    public static boolean statusFlag = false;
    public static boolean appStarted = false;
    public static boolean dialogCancelled = false;
    public static int whichCamera = 0;
    private static String password;
    private static String districtName;
    private static String mpgParameter;
    private static String attendanceNotes;
    private static String attendanceType;
    private static String termId;
    private static String totalActivities;
    private static String totalExcused;
    private static String totalTardies;
    private static String totalUnexcused;
    private static String totalUnexcusedTardies;
    private static String description;
    private static String selectedMark;
    private static String pendingStudentId;
    private static String parentPhotoFileName;
    private static String studentPhoto;
    private static String gradebookType;
    private static String gradebookErrorMessage;
    private static boolean hideStandardGraph;
    private static boolean hideMarksColumnElementary;
    private static boolean hidePointsColumnElementary;
    private static boolean hidePercentSecondary;
    private static boolean displayStandardsData;
    private static boolean synergyMailEnabled;
    private static boolean photoUrlMode;
    private static boolean recentHistoryShown;
    private static int mailUnreadCount;
    private static int scanCount;
    private static MailMessage loadedMessage;
    private static VelneRexFilter selectedLocation;
    private static List<XmlParam> categories;
    private static List<XmlParam> contactTypes;
    private static List<XmlParam> contactCategories;
    private static List<XmlParam> pickupReasonList;
    private static List<XmlParam> relationshipList;
    private static List<XmlParam> cachedList;
    private static List<NameValue> surveyTypeLookups;

    /**
     * Adds whole minutes to a copy of the instant and leaves the given Date unchanged. The 60000L
     * literal makes the multiplication long, so a large minute count does not overflow int.
     * Negative minutes move the time back. For example, 90 minutes adds 5,400,000 ms.
     */
    public static Date addMinutes(int minutes, Date date){

        long nowInMs = date.getTime();
        long newInMs = nowInMs + (minutes * 60000L);
        Date newDate = new Date(newInMs);

        return newDate;
    }
    /**
     * Builds a new bitmap from the full source area transformed by the rotation matrix. For a 90
     * or 270 degree turn the result's width and height are swapped. The final true turns on
     * filtering, so angles other than right angles are smoothed.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees)
    {
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);

        return rotatedBitmap;
    }

    /**
     * Works in two passes: the first sums the lengths so the output can be allocated once, and the
     * second copies each array in list order at a running offset. For example, {1,2} and {3} give
     * {1,2,3}. An empty list gives an empty array, and a null element throws NullPointerException.
     */
    public static byte[] concatByteArrays(List<byte[]> bytes) {
        int size = 0;
        for (int i = 0; i < bytes.size(); i++) {
            size += bytes.get(i).length;
        }
        byte[] ret = new byte[size];
        int pos = 0;
        for (int j = 0; j < bytes.size(); j++) {
            System.arraycopy(bytes.get(j), 0, ret,
                    pos, bytes.get(j).length);
            pos += bytes.get(j).length;
        }
        return ret;
    }

    public static  String stripNonAlphanumeric(String value){

        String hold =value;

        // The class keeps ASCII letters, digits and the space character; everything else,
        // including accented letters, tabs and punctuation, is removed. For example, "A-1 b!"
        // becomes "A1 b". A null value throws when the matcher is built.
        Pattern pattern = Pattern.compile("[^a-z A-Z 0-9]");
        Matcher matcher = pattern.matcher(hold);
        hold = matcher.replaceAll("");

        return hold;
    }

    /**
     * Divides the pixel size by the physical dots per inch on each axis and applies Pythagoras.
     * For example, 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches, a diagonal of about
     * 4.59, which rounds to 5.
     */
    public static int getScreenDiagonalInches(Activity activity){

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float wi = width / dm.xdpi;
        float hi = height / dm.ydpi;


        double screenDiagonal = Math.sqrt((wi*wi) + (hi*hi));

        return Math.round((float) screenDiagonal);
    }

    /**
     * Builds a one-button dialog; Ok cancels it, and nothing else runs after the dialog closes.
     */
    public static void showAlertDialog(String title, String message, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // set title
        builder.setTitle(title);
        // set dialog message
        builder.setMessage(message)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, close the dialog
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Does the same as showAlertDialog but takes an Activity first. The dialog is shown
     * immediately, so the activity must still be attached to a window.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // Shows an error dialog that matches the kind of error found in the service response.
    public static void showServiceError(String response, Context context) {
        // The order of the checks matters. The timeout text also contains "<Exception>", so it
        // must be tested before the HTML-page case, or it would show the server-unavailable
        // message instead of the no-students message.
        if (response.indexOf("<Exception>The operation timed out") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage("No student(s) found.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else if (response.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage("School District Server is unavailable.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else if (response.indexOf("<RT_ERROR") > -1) {
            // The offset 15 skips the 14 characters of ERROR_MESSAGE= plus the opening quote, and
            // the -1 drops the quote before the first '>'. For example, <RT_ERROR
            // ERROR_MESSAGE="Bad"> yields Bad. A first '>' that falls before the message start
            // makes substring throw.
            String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") - 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else {
            // Any other response is shown raw, cut to at most 500 characters so a long body does
            // not fill the dialog.
            String errorMessage = response.substring(0, response.length() <= 500 ? response.length() : 500);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    public static void startClock(final TextView timeValue){

        // Runs for 43,200,000 ms, which is 12 hours, and ticks once per second, writing the
        // current time in 12-hour form without AM or PM. After 12 hours the ticks stop and
        // onFinish does nothing, so the text keeps its last value.
        clockTimer = new CountDownTimer(43200000, 1000) {
            @Override
            public void onTick(long l) {
                SimpleDateFormat sdf=new SimpleDateFormat("hh:mm:ss");
                Date cal= Calendar.getInstance().getTime();
                timeValue.setText(sdf.format(cal));
            }

            @Override
            public void onFinish() {
            }
        }.start();

    }

    // Formats a number of seconds as text, e.g. " 1 hour  5 minutes".
    public static String formatSecondsDuration(int seconds){

        // The seconds are split into whole hours, the minutes left within the hour, and the
        // remaining seconds. For example, 45 gives "45 seconds". 3600 gives " 1 hour " with a
        // trailing space, because the empty minutes part still follows the separator.
        long totalSeconds = seconds;
        long minutes = (totalSeconds / 60) % 60;

        return formatHmsDuration(totalSeconds / 3600, minutes, totalSeconds % 60);
    }


    public static void hideKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token, so with no focused view
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardOnFocusLoss(EditText editText, final Activity activity) {
        // Installs a focus listener that hides the keyboard once the field loses focus. This
        // replaces any focus listener the field already had.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    public static String encryptHex(String decrypted) throws Exception {
        // The text is turned into bytes with the platform default charset, encrypted, and written
        // as uppercase hex. decryptHex reverses these steps, and both sides must use the same
        // default charset.
        return bytesToHex(encryptAes(decrypted.getBytes()));
    }

    public static String decryptHex(String encrypted) throws Exception {
        return new String(decryptAes(hexToBytes(encrypted)));
    }

    private static byte[] encryptAes(byte[] input) throws Exception {
        // The key is derived again on every call from the same passphrase, so encryptAes and
        // decryptAes always pair up. Changing the passphrase in one method without the other would
        // make existing ciphertext undecryptable.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveAesKey("YOUR_DATA_PASSPHRASE"));
        return cipher.doFinal(input);
    }

    private static byte[] decryptAes(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, deriveAesKey("YOUR_DATA_PASSPHRASE"));
        return cipher.doFinal(encrypted);
    }

    public static SecretKey deriveAesKey(String passphrase) throws Exception {
        // deterministic 192-bit key
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(passphrase.getBytes("UTF-8")), 24);
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Reads two characters per byte. An odd-length string drops its last character, and any
     * non-hex pair throws NumberFormatException. byteValue wraps values above 0x7F, so "FF0A"
     * gives {-1, 10}.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0 ; i < bytes.length ; ++i) {
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String bytesToHex(byte[] data) {
        // A null array gives an empty string rather than throwing.
        if (data == null) {
            return "";
        }
        final int d = data.length;
        final StringBuffer result = new StringBuffer(d * 2);
        for (int i = 0 ; i < d ; ++i) {
            appendHexByte(result, data[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer result, byte b) {
        // The & 0xf mask removes the sign extension of the shift. For example, b = -1 (0xFF)
        // shifts to -1, masks to 15, and prints "F" for both digits.
        final int msd = (b >> 4) & 0xf;
        final int lsd = (b) & 0xf;
        result.append("0123456789ABCDEF".charAt(msd));
        result.append("0123456789ABCDEF".charAt(lsd));
    }

    /**
     * Returns the distance to the integer part, and it is never negative. For example, 2.75 gives
     * 0.75. For -2.75, the ceiling is -2 and (-0.75) * -1 gives 0.75. Zero takes the else branch
     * and gives a zero result.
     */
    private static double fractionPart(double value){

        double whole;
        double decimal;

        if (value > 0){
            whole = Math.floor(value);
            decimal = value - whole;
        }else{
            whole = Math.ceil(value);
            decimal = (value - whole) * -1;
        }
        return decimal;
    }

    public static String formatHoursMinutes(double value){

        String strReturn;

        // The cast truncates toward zero, and the fraction times 60 is later truncated to whole
        // minutes. For example, 1.5 gives "1 Hr. 30 minutes " with a trailing space, and 0.25
        // gives "15 minutes". A negative value such as -1.5 matches no branch that shows hours and
        // returns "".
        int hours = (int) value;
        double minutes = fractionPart(value);
        minutes = minutes * 60;

        if (hours > 0 && minutes > 0){
            strReturn= hours + " Hr. "+ (int) minutes+" minutes ";
        }else if (hours > 0 && minutes == 0){
            strReturn= hours + " Hr.";
        }else if (hours == 0 && minutes > 0){
            strReturn= (int) minutes + " minutes";
        }else{
            strReturn= "";
        }

        return  strReturn;
    }

    /**
     * Uses the same split as formatHoursMinutes but returns one part. For example, 2.25 returns 15
     * when getMinutes is true and 2 when it is false.
     */
    public static int splitHoursMinutes(double value,boolean getMinutes){

        int hours = (int) value;
        double minutes = fractionPart(value);
        minutes = minutes * 60;
        if (getMinutes) {
            return (int)minutes;
        }else{
            return hours;
        }
    }

    /**
     * Text without a newline comes back whole, and text that starts with a newline gives "". A
     * null value throws.
     */
    public static String firstLine(String text) { return text.split("\n")[0]; }

    /**
     * Minutes are not folded into hours, and both parts are padded to at least two digits. For
     * example, 125,000 ms gives "02:05", and 6,000,000 ms gives "100:00".
     */
    public static String formatDuration(long millis) {
        int minutes = (int) Math.floor((millis / 1000f) / 60);
        int seconds = (int) ((millis / 1000) % 60);

        String valMinutes = String.valueOf(minutes);
        String valSeconds = String.valueOf(seconds);

        if (valMinutes.length() == 1) {
            valMinutes = "0" + valMinutes;
        }

        if (valSeconds.length() == 1) {
            valSeconds = "0" + valSeconds;
        }

        return valMinutes + ":" + valSeconds;
    }

    /**
     * %2d pads single digits with a leading space. Seconds appear only when minutes is zero, and
     * all zeros give "". For example, (2, 0, 30) gives " 2 hours 30 seconds".
     */
    public static String formatHmsDuration(long hours, long minutes, long seconds){

        String strHours = "", strMinutes = "";


        if (hours == 1){
            strHours = String.format("%2d hour",hours);
        }else if (hours > 1){
            strHours = String.format("%2d hours",hours);
        }


        if (minutes == 1){
            strMinutes = String.format("%2d minute",minutes);
        }else if (minutes > 1){
            strMinutes = String.format("%2d minutes",minutes);
        }else if (seconds > 0){
            strMinutes = String.format("%2d seconds",seconds);
        }


        if (strHours.length() > 0){
            return String.format("%s %s", strHours, strMinutes);
        }else{
            return strMinutes;
        }
    }

    public static  Dialog showAttendanceNotesDialog(Activity act, String tel, String descrip ){

        // Below a 7-inch diagonal the dialog takes the full display size. Otherwise it keeps 75%
        // of the width and 55% of the height. For example, 1600 by 2560 gives 1200 by 1408.
        int screenDiagonal = getScreenDiagonalInches(act);
        Point size = new Point();
        Dialog dialog = new AttendanceNotesDialog(act, tel, descrip);
        // The content view is set before the window is resized and shown, so the layout applies to
        // the sized window.
        dialog.setContentView(R.layout.attendancenotes);

        act.getWindowManager().getDefaultDisplay().getSize(size);
        if (screenDiagonal < 7) {
            AppUtils.dialogWidth = size.x;
            AppUtils.dialogHeight = size.y;

            dialog.getWindow().setLayout(size.x, size.y);
        } else {
            AppUtils.dialogWidth = (int) (size.x - (size.x * 0.25));
            AppUtils.dialogHeight = (int) (size.y - (size.y * 0.45));

            dialog.getWindow().setLayout((int) (size.x - (size.x * 0.25)), (int) (size.y - (size.y * 0.45)));
        }
        dialog.show();
        return dialog;
    }

    /**
     * Accepts null and dialogs that are already closed, so callers can run it on every exit path.
     */
    public static void dismissDialogIfShowing(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void openAnnouncement(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AnnouncementActivity.class);
        intent.putExtras(bundle);
        // The announcement screen's result returns to this activity's onActivityResult with
        // request code 10.
        activity.startActivityForResult(intent, 10);
    }

    // Opens the mail composer with a single "To" recipient and the user's signature.
    public static void composeMail(Activity activity, Bundle bundle, String recipientKey, String recipientName,
                                   String recipientId, String recipientRole) {
        // The caller's bundle is copied into the intent as extras.
        Intent intent = new Intent(activity, SynergyMailComposeActivity.class);
        intent.putExtras(bundle);
        // All four recipient and attachment lists are created empty, so later code can add to them
        // without null checks.
        MailMessage message = new MailMessage();
        message.toRecipients = new ArrayList<>();
        message.ccRecipients = new ArrayList<>();
        message.bccRecipients = new ArrayList<>();
        message.attachments = new ArrayList<>();
        MailRecipient recipient = new MailRecipient();
        recipient.recipientType = "To";
        // Roles are matched case-insensitively. Any other role leaves groupType unset.
        if (recipientRole.equalsIgnoreCase("Staff")) {
            recipient.groupType = "Staff";
        } else if (recipientRole.equalsIgnoreCase("Parent")) {
            recipient.groupType = "Parents";
        } else if (recipientRole.equalsIgnoreCase("Student")) {
            recipient.groupType = "Students";
        }
        recipient.details1 = recipientName;
        recipient.recipientGu = recipientId;
        recipient.organizationYearGU = recipientKey;
        message.toRecipients.add(recipient);
        // The body starts with two HTML line breaks before the signature. mailUserInfo must
        // already be set, because its signature is read here.
        message.text = String.format("<BR><BR>%s", getMailUserInfo().newSignature);
        // The message is stored before the activity starts.
        setComposeMessage(message);
        activity.startActivity(intent);
    }

    // Stores the widest text of the list, plus padding, converted from dp.
    public static void measureListWidth(Activity activity, List list) {
        // Text is measured at 14 px, and 20 dp of padding is converted to pixels with the display
        // density.
        Paint paint = new Paint();
        paint.setTextSize(14.0F);
        int padding = (int) (activity.getApplication().getBaseContext().getResources().getDisplayMetrics().density * 20.0F);
        float maxWidth = 0.0F;
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i).toString();
            float measured = paint.measureText(text, 0, text.length());
            // Only the widest entry plus padding is kept. An empty list leaves the width at 0.
            if (maxWidth < measured + padding) {
                maxWidth = measured + padding;
            }
        }
        // The maximum is then treated as a dp value and converted again. For example, at density 2
        // a 100 px entry gives 140, and listWidth becomes 280.
        listWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidth, activity.getResources().getDisplayMetrics());
    }

    public static int parseColorOrDefault(String value) {
        // Only 7 or 9 characters, as in #RRGGBB or #AARRGGBB, reach parseColor. Null or any other
        // length gives light gray, and malformed text of the right length makes parseColor throw
        // IllegalArgumentException.
        if (value != null && (value.length() == 7 || value.length() == 9)) {
            return Color.parseColor(value);
        }
        return Color.LTGRAY;
    }

    public static boolean parseBooleanOrFalse(String value) {
        // Only "true", in any letter case, gives true; every other string and null gives false.
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    public static  String unescapeXml(String plain) {
        // Only &lt; and &gt; are turned back; &amp; and other entities stay as they are.
        return plain.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    // Parse date infor with format: MM/dd/yyyy hh:mm:ss a
    public static Date parseUsDateTime(String date){
        // Returns null when the text does not match the pattern, as parseDate does.
        return parseDate(date, "MM/dd/yyyy hh:mm:ss a");
    }

    // Parse date
    public static Date parseDate(String date, String parseFormat)
    {
        // Null text or a null pattern returns null before any formatter is built.
        if(date == null || parseFormat == null){
            return null;
        }

        // The formatter uses the default locale and time zone, and any parse failure is swallowed
        // and returned as null.
        SimpleDateFormat formatter = new SimpleDateFormat(parseFormat);
        try
        {
            Date dateValue = formatter.parse(date);
            return dateValue;
        }
        catch (Exception e){
            return null;
        }
    }

    public static String escapeXml(String plain, boolean skip) {
        // With skip set, the five XML-special characters are deleted instead of escaped. For
        // example, "a<b" becomes "ab".
        if (skip) {
            plain = plain.replaceAll("&", "");
            plain = plain.replaceAll(">", "");
            plain = plain.replaceAll("<", "");
            plain = plain.replaceAll("\"", "");
            plain = plain.replaceAll("'", "");
            return plain;
        }
        else {
            // & is replaced first. Otherwise the & inside each entity added afterwards would be
            // escaped again, turning &lt; into &amp;lt;.
            plain = plain.replaceAll("&", "&amp;");
            plain = plain.replaceAll(">", "&gt;");
            plain = plain.replaceAll("<", "&lt;");
            plain = plain.replaceAll("\"", "&quot;");
            plain = plain.replaceAll("'", "&apos;");
            return plain;
        }

    }

    // Format time infor
    public static String formatTime(int hour, int minute, boolean format12Hrs){

        String strHour, strMin, strTime, strTod = "AM";

        if(format12Hrs) {

            // In 12-hour mode, hours from 12 to 23 lose 12 and become PM. For example, 13:05
            // becomes "01:05 PM", and 12:00 becomes "12:00 PM".
            if(hour >= 12) {
                hour = hour - 12;
                strTod = "PM";
            }
        }

        strHour = String.valueOf(hour);
        if(hour < 10) strHour = "0" + strHour;
        // A zero hour is shown as 12. This also applies in 24-hour mode, where hour 0 gives
        // "12:MM" with no suffix.
        if(hour == 0) strHour = "12";


        strMin = String.valueOf(minute);
        if(minute < 10) strMin = "0" + strMin;

        strTime = strHour + ":" + strMin;

        if(format12Hrs) strTime = strTime + " " + strTod;

        return strTime;
    }


    public static boolean checkLicense(boolean internetChecked) {

        boolean result = false;

        // The stored stamp must be read before currentDateString runs, because that call
        // overwrites dateStamp with today's value. Any other call to currentDateString with
        // another format also changes what this comparison sees.
        String previousDate = getDateStamp();
        String currentDate = currentDateString("MMddyyyy");

        String deviceOs="android";
        // The plain text is date|5.6.3|date|android. The date appears twice, so a stored value
        // from another day decrypts to a different string.
        String dataToEncrypt = currentDate;
        dataToEncrypt += "|5.6.3|";
        dataToEncrypt += currentDate;
        dataToEncrypt += "|";
        dataToEncrypt += deviceOs;


        try {
            AesCipher aesCipher = new AesCipher();

            // Store new license data when the date changed, none is stored or a refresh is forced.
            if( !currentDate.equalsIgnoreCase(previousDate)
                    || getLicenseData() == null || internetChecked ){
                // New license data is stored when the day changed, when none is stored, or when
                // the caller forces it. For example, the first call of a day returns true, and a
                // later call that day with false returns false if the stored value still decrypts
                // to the expected text.
                setLicenseData(encryptLicense(aesCipher, dataToEncrypt));
                result = true;
            }

            // A stored value that no longer decrypts to the expected text is replaced, and the
            // method returns true.
            if (!aesCipher.decrypt(getLicenseData(), "YOUR_LICENSE_KEY", "AES").equals(dataToEncrypt)) {
                setLicenseData(encryptLicense(aesCipher, dataToEncrypt));
                return true;
            }

        } catch (Exception ex) {
            // On any exception the method returns whatever result was reached before the failure.
            ex.printStackTrace();
        }

        return result;

    }

    // Encrypt the license data.
    private static String encryptLicense(AesCipher aesCipher, String dataToEncrypt) {
        String result = "";
        try{

            // On failure the method returns "" and does not throw, so the caller stores an empty
            // value.
            result = aesCipher.encrypt(dataToEncrypt, "YOUR_LICENSE_KEY", "AES");
            // If the response contains a break line, remove it.
            if(result.contains("\n")){
                // Removing every newline makes the encrypted value fit on a single line.
                result = result.replaceAll("\n", "");
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }

        return result;
    }


    // Current date to string format
    public static String currentDateString(String formatDate){
        String result = "";
        SimpleDateFormat dateFormat;

        // A null pattern falls back to day, month, year, then 24-hour time.
        if(formatDate != null){
            dateFormat = new SimpleDateFormat(formatDate);
        }else{
            dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        }

        Calendar cal = Calendar.getInstance();
        result = dateFormat.format(cal.getTime());
        // The formatted value is written to the shared dateStamp field and read back, so each call
        // also changes what checkLicense compares against.
        setDateStamp(result);


        return getDateStamp();
    }

    // check if license is expired
    public static boolean isExpired(String value){

        Calendar cal = Calendar.getInstance();

        // The current time is formatted and parsed again, which drops the milliseconds before the
        // comparison.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        // This pattern uses 12-hour hours with no AM or PM field, so a stored afternoon time is
        // read as the same time in the morning.
        SimpleDateFormat sdfDecrypt = new SimpleDateFormat("MMddyyyyhhmmss");
        Date dateValue = null;

        String strDate = sdf.format(cal.getTime());
        try {
            dateValue = sdf.parse( strDate );
        }catch(ParseException ee){
            ee.printStackTrace();
        }

        // Only the second line of the value holds the expiry time. A value with a single line is
        // never reported as expired.
        String[] line = value.split("\n");

        Boolean isExpired = false;

        try {
            if(line.length > 1){
                Date compareDate = sdfDecrypt.parse(line[1]);
                // The time must be strictly after the stored time, so a time equal to it to the
                // second is not expired.
                if(dateValue.after(compareDate)){
                    isExpired = true;
                }
            }
        }catch(ParseException ee){
            ee.printStackTrace();
        }


        return isExpired;
    }


    /**
     * Gets the code value by description.
     *
     * @param description Description to look up
     * @param list - Lookup table
     * @return Returns the code value by description.
     */
    public static String lookupValueByDesc(String description, List<XmlParam> list) {

        String valueReturn = "";

        // Returns the name of the first entry whose value matches, ignoring case, and "" when none
        // does. An entry with a null value throws.
        for(XmlParam key: list) {
            if(key.getValue().equalsIgnoreCase(description)) {
                valueReturn = key.getName();
                break;
            }

        }

        return valueReturn;
    }

    // Get code attribute.
    public static XmlParam parseLookupAttributes(XmlParam xmlParamItem, int length, Attributes attributes){

        String name, value;
        // A fresh item is built, and the first length attributes are read into it.
        xmlParamItem = new XmlParam();

        for(int i =0; i < length; i++){

            name = attributes.getQName(i);
            value = attributes.getValue(i);

            // Each recognized attribute name is matched ignoring case. If several map to the same
            // side, the last one read wins, and attributes with any other name are ignored.
            if(name.equalsIgnoreCase("LookupDesc") || name.equalsIgnoreCase("Name") ||
                    name.equalsIgnoreCase("Value")){
                xmlParamItem.setValue(value);
            }else if(name.equalsIgnoreCase("LookupValue") || name.equalsIgnoreCase("Code")){
                xmlParamItem.setName(value);
            }

        }

        return xmlParamItem;
    }


    // Format file as base 64.
    public static String fileToBase64(String imagePath) {

        String result = "";
        File file;
        byte[] bytes;

        file = new File(imagePath);

        try {

            // A missing file returns "" without throwing. Otherwise the whole file is read into
            // memory at once.
            if(file.exists()) {
                bytes = new byte[(int) file.length()];
                DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
                dataInputStream.readFully(bytes);
                dataInputStream.close();

                // Base64.DEFAULT inserts line breaks into the output.
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


    public static boolean saveBase64Image(String encodedString, String imageName, Context context){

        boolean result = false;

        // ".png" is always appended, so callers pass the name without an extension.
        imageName = imageName + ".png";
        FileOutputStream fos = null;
        File file = null;
        File directory = null;

        try{
            //You have to decode Image to get byte array
            directory = context.getDir("imageDir", Context.MODE_PRIVATE);
            file = new File(directory, imageName);
            fos = new FileOutputStream(file);
            byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
            // Base64 input that is not an image makes decodeByteArray return null. The compress
            // call then throws, the exception is caught, and the method returns false.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            decodedByte.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            result = true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            // The second close in finally covers exits that happen before the normal close;
            // closing a stream that is already closed has no effect.
            try{ if(fos != null) fos.close(); } catch(Exception ignored){}
        }

        return result;
    }

    public static String  getServerUrl(Context context){

        SharedPreferences prefs;
        // The preference is read only while the cached value is null or empty. An empty stored
        // value therefore makes every call read the preferences again, and a value set through
        // setServerUrl is returned without reading them.
        if(AppUtils.serverUrl==null || AppUtils.serverUrl.equalsIgnoreCase("")){
            prefs = context.getSharedPreferences("AdminVUEPreferences", context.MODE_PRIVATE);
            AppUtils.serverUrl = prefs.getString("URL", "");
        }
        return AppUtils.serverUrl;
    }

    public static int parseIntOrZero(String value){

        int result = 0;

        if(value == null || value.isEmpty()) return result;

        // Only plain digits are parsed, so "-5", " 5" and "1.0" give 0. A digit string beyond int
        // range still matches and makes Integer.parseInt throw NumberFormatException.
        if(value.matches("[0-9]+")){
            result = Integer.parseInt(value);
        }

        return result;

    }

    public static boolean isBellScheduleEnabled(Context context) {

        boolean result;
        boolean checkBoxBellSchedule = false;


        SharedPreferences pref = context.getSharedPreferences("AdminVUEPreferences", context.MODE_PRIVATE);

        if(pref.contains("checkBoxUseBellSchedule")){
            // The check box is stored as a string, and only "1" counts as checked. A missing key
            // leaves it unchecked.
            checkBoxBellSchedule  = pref.getString("checkBoxUseBellSchedule", "").equalsIgnoreCase("1")? true:false;
        }

        // Check that the bell schedule is enabled and used.
        result = (getBellMode() == 1 && AppUtils.mainScreenData.usesBellSchedule() && checkBoxBellSchedule)? true : false;

        return result;

    }

    // 0 for daily, 1 for period and 2 for any other attendance mode.
    private static int getBellMode() {
        // Both comparisons ignore case, and a null mainScreenData or a null type throws.
        return mainScreenData.getSchoolAttType().equalsIgnoreCase("Daily") ? 0
                : mainScreenData.getSchoolAttType().equalsIgnoreCase("Period") ? 1 : 2;
    }


    public static String bitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive. Quality 100 keeps the
        // most detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String encodedString = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedString;
    }


    public static Bitmap makeCircularBitmap(Bitmap bitmap) {

        // The side of the square is the smaller dimension. The shader draws from the top-left
        // corner, so a 200 by 250 image keeps its top 200 rows.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = 0, y = 0;
        Bitmap bitmap2 = Bitmap.createBitmap(size, size, bitmap.getConfig());

        Canvas canvas = new Canvas(bitmap2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);

        RectF rect = new RectF(x, y, size , size);

        // A corner radius of half the side turns the rounded rectangle into a circle, and
        // anti-aliasing smooths its edge.
        canvas.drawRoundRect(rect, size/2, size/2, paint);


        return bitmap2;
    }


    public static void loadHtmlMessage(Context context, WebView webView, String htmlData){

        // The same cache file name is used on every call, so each message overwrites the previous
        // one.
        String fileName = "msg.html";
        File file = new File(context.getCacheDir(), fileName);

        try{
            if (!file.exists())
                file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(htmlData.getBytes(StandardCharsets.UTF_8));
            fos.close();

        } catch (Exception ex){
            ex.printStackTrace();
        }

        // If writing fails but the file already existed, the previous content is still loaded.
        if (file.exists()){

            WebSettings webSettings = webView.getSettings();
            // File access must be allowed for the WebView to open the file URL built from the
            // absolute path.
            webSettings.setAllowFileAccess(true);

            webView.loadUrl("file:///" + file.getAbsolutePath());
            file.deleteOnExit();

        }

    }


    public static void loadAvatar(Activity act, String base64String, ImageView imgHolder, boolean setCircleBitmap){

        byte[] byteArrayValue;
        Bitmap bitmapValue;

        if(base64String != null && base64String.length() > 0) {

            try{

                byteArrayValue = Base64.decode(base64String, Base64.DEFAULT);

                bitmapValue = BitmapFactory.decodeByteArray(byteArrayValue, 0, byteArrayValue.length);
                // Data that decodes to no image falls back to the default avatar drawable.
                if (bitmapValue == null) bitmapValue = ((BitmapDrawable) ContextCompat.getDrawable(act, R.drawable.avatar2x)).getBitmap();
                // Every image, including the fallback, is scaled to 200 by 250 before any circular
                // crop.
                bitmapValue = Bitmap.createScaledBitmap(bitmapValue, 200, 250, true);


                if(setCircleBitmap) {
                    imgHolder.setImageBitmap(AppUtils.makeCircularBitmap(bitmapValue));
                } else {
                    imgHolder.setImageBitmap(bitmapValue);
                }

            } catch ( IllegalArgumentException exception ) {

                // Invalid Base64 makes Base64.decode throw IllegalArgumentException. The fallback
                // here is always made circular, whatever setCircleBitmap says.
                bitmapValue = ((BitmapDrawable) ContextCompat.getDrawable(act, R.drawable.avatar2x)).getBitmap();
                imgHolder.setImageBitmap(AppUtils.makeCircularBitmap(bitmapValue));

            }

        } else {

            // With no data, the default avatar is used unscaled and follows setCircleBitmap.
            bitmapValue = ((BitmapDrawable) ContextCompat.getDrawable(act, R.drawable.avatar2x)).getBitmap();
            if(setCircleBitmap) {
                imgHolder.setImageBitmap(AppUtils.makeCircularBitmap(bitmapValue));
            } else {
                imgHolder.setImageBitmap(bitmapValue);
            }
        }

    }


    public static void openPlayStoreListing(Activity activity){

        String packageName = "com.fendanix.AdminVUE";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // Restricting the intent to the store app's package means startActivity throws
        // ActivityNotFoundException, which is not caught here, when that app is absent.
        intent.setPackage("com.android.vending");

        activity.startActivity(intent);


    }

    public static int columnsForWidth(Context c, int columnWidthDp) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        // Converts the screen width to dp and truncates. For example, 1080 px at density 3 is 360
        // dp, which gives 3 columns of 120 dp.
        return (int)((m.widthPixels / m.density) / columnWidthDp);
    }

    public static List<Mark> getMarks() {
        return marks;
    }

    public static boolean isSearchFlag() {
        return searchFlag;
    }

    public static void setExcusedList(List<XmlParam> excusedList) {
        AppUtils.excusedList = excusedList;
    }

    public static String getUserName() {
        return userName;
    }

    public static boolean isNotificationsFlag() {
        return notificationsFlag;
    }

    public static void setNotificationsFlag(boolean flag) {
        notificationsFlag = flag;
    }

    public static List<NotificationItem> getNotifications() {
        return notifications;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setRecentHistory(List<RecentHistoryItem> recentHistory) {
        AppUtils.recentHistory = recentHistory;
    }

    public static String getPeriodCount() {
        return periodCount;
    }

    public static void setAbsenceList(List<XmlParam> absenceList) {
        AppUtils.absenceList = absenceList;
    }

    public static VelneRexFilter getVelneRexFilter() {
        return velneRexFilter;
    }

    public static void setAbsenceRecords(List<AbsenceRecord> absenceRecords) {
        AppUtils.absenceRecords = absenceRecords;
    }

    public static void setReportPeriods(List<ReportPeriod> reportPeriods) {
        AppUtils.reportPeriods = reportPeriods;
    }

    public static void setPeriodRecords(List<PeriodRecord> periodRecords) {
        AppUtils.periodRecords = periodRecords;
    }

    public static void setSessionKey(String sessionKey) {
        AppUtils.sessionKey = sessionKey;
    }

    public static List<XmlParam> getStaffList() {
        return staffList;
    }

    public static void setSearchFlag(boolean searchFlag) {
        AppUtils.searchFlag = searchFlag;
    }

    public static void setAttendanceView(AttendanceRecord attendanceView) {
        AppUtils.attendanceView = attendanceView;
    }

    public static String getConnectionString() {
        return connectionString;
    }

    public static void setStandards(List<Standard> standards) {
        AppUtils.standards = standards;
    }

    public static void setVelneRexResponse(VelneRexResponse velneRexResponse) {
        AppUtils.velneRexResponse = velneRexResponse;
    }

    public static List<XmlParam> getExcusedList() {
        return excusedList;
    }

    public static void setCurrentStandard(Standard currentStandard) {
        AppUtils.currentStandard = currentStandard;
    }

    public static void setClassList(ArrayList<SelectedStudent> classList) {
        AppUtils.classList = classList;
    }

    public static List<RecentHistoryItem> getRecentHistory() {
        return recentHistory;
    }

    public static void setAnnouncementHomeId(String announcementHomeId) {
        AppUtils.announcementHomeId = announcementHomeId;
    }

    public static void setVelneRexRecord(VelneRexRecord velneRexRecord) {
        AppUtils.velneRexRecord = velneRexRecord;
    }

    public static List<XmlParam> getAbsenceList() {
        return absenceList;
    }

    public static void setEmail(String email) {
        AppUtils.email = email;
    }

    public static void setLoggedIn(boolean loggedIn) {
        AppUtils.loggedIn = loggedIn;
    }

    public static List<ReportPeriod> getReportPeriods() {
        return reportPeriods;
    }

    public static void setPhone(String phone) {
        AppUtils.phone = phone;
    }

    public static void setBaseUrl(String baseUrl) {
        AppUtils.baseUrl = baseUrl;
    }

    public static void setStudentInfoList(List<XmlParam> studentInfoList) {
        AppUtils.studentInfoList = studentInfoList;
    }

    public static void setManageUserAccounts(List<SisUser> manageUserAccounts) {
        AppUtils.manageUserAccounts = manageUserAccounts;
    }

    public static List<AbsenceRecord> getAbsenceRecords() {
        return absenceRecords;
    }

    public static AttendanceRecord getAttendanceView() {
        return attendanceView;
    }

    public static void setCicoState(CicoStudent cicoState) {
        AppUtils.cicoState = cicoState;
    }

    public static void setFindStaffResults(List<StaffItem> findStaffResults) {
        AppUtils.findStaffResults = findStaffResults;
    }

    public static List<PeriodRecord> getPeriodRecords() {
        return periodRecords;
    }

    public static void setSectionItems(List<SectionItem> sectionItems) {
        AppUtils.sectionItems = sectionItems;
    }

    public static void setSelectedIndex(int selectedIndex) {
        AppUtils.selectedIndex = selectedIndex;
    }

    public static List<Standard> getStandards() {
        return standards;
    }

    public static void setAttendanceList(List<XmlParam> attendanceList) {
        AppUtils.attendanceList = attendanceList;
    }

    public static void setReferralData(ReferralData referralData) {
        AppUtils.referralData = referralData;
    }

    public static Standard getCurrentStandard() {
        return currentStandard;
    }

    public static VelneRexResponse getVelneRexResponse() {
        return velneRexResponse;
    }

    public static void setSchoolAccount(SchoolAccount schoolAccount) {
        AppUtils.schoolAccount = schoolAccount;
    }

    public static void setStudentInfo(StudentInfoData studentInfo) {
        AppUtils.studentInfo = studentInfo;
    }

    public static String getAnnouncementHomeId() {
        return announcementHomeId;
    }

    public static ArrayList<SelectedStudent> getClassList() {
        return classList;
    }

    public static void setContactList(List<XmlParam> contactList) {
        AppUtils.contactList = contactList;
    }

    public static void setSearchResults(List<StudentRecord> searchResults) {
        AppUtils.searchResults = searchResults;
    }

    public static String getEmail() {
        return email;
    }

    public static VelneRexRecord getVelneRexRecord() {
        return velneRexRecord;
    }

    public static void setCourseList(List<Course> courseList) {
        AppUtils.courseList = courseList;
    }

    public static void setCurrentStudent(StudentRecord currentStudent) {
        AppUtils.currentStudent = currentStudent;
    }

    public static String getPhone() {
        return phone;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * currentDateString also writes this field on every call, so a value set here lasts only until
     * the next date is formatted.
     */
    public static void setDateStamp(String dateStamp) {
        AppUtils.dateStamp = dateStamp;
    }

    public static void setScheduleDetails(List<ScheduleDetails> scheduleDetails) {
        AppUtils.scheduleDetails = scheduleDetails;
    }

    public static List<XmlParam> getStudentInfoList() {
        return studentInfoList;
    }

    public static List<SisUser> getManageUserAccounts() {
        return manageUserAccounts;
    }

    public static void setParentInfo(ParentInfo parentInfo) {
        AppUtils.parentInfo = parentInfo;
    }

    public static void setTardyList(List<XmlParam> tardyList) {
        AppUtils.tardyList = tardyList;
    }

    public static CicoStudent getCicoState() {
        return cicoState;
    }

    public static List<StaffItem> getFindStaffResults() {
        return findStaffResults;
    }

    public static void setDocumentDataHandler(DocumentDataHandler documentDataHandler) {
        AppUtils.documentDataHandler = documentDataHandler;
    }

    public static void setSurveyQuestions(List<SurveyQuestion> surveyQuestions) {
        AppUtils.surveyQuestions = surveyQuestions;
    }

    public static List<SectionItem> getSectionItems() {
        return sectionItems;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setDocumentPerson(DocumentPerson documentPerson) {
        AppUtils.documentPerson = documentPerson;
    }

    /**
     * composeMail stores the prepared message here just before starting the compose screen.
     */
    public static void setComposeMessage(MailMessage composeMessage) {
        AppUtils.composeMessage = composeMessage;
    }

    public static List<XmlParam> getAttendanceList() {
        return attendanceList;
    }

    public static ReferralData getReferralData() {
        return referralData;
    }

    public static void setDetentionSession(DetentionSession detentionSession) {
        AppUtils.detentionSession = detentionSession;
    }

    public static void setMailMessage(MailMessage mailMessage) {
        AppUtils.mailMessage = mailMessage;
    }

    public static SchoolAccount getSchoolAccount() {
        return schoolAccount;
    }

    public static StudentInfoData getStudentInfo() {
        return studentInfo;
    }

    public static void setDetentionEntry(DetentionStudent detentionEntry) {
        AppUtils.detentionEntry = detentionEntry;
    }

    public static void setFolderInfo(FolderInfo folderInfo) {
        AppUtils.folderInfo = folderInfo;
    }

    public static List<XmlParam> getContactList() {
        return contactList;
    }

    public static List<StudentRecord> getSearchResults() {
        return searchResults;
    }

    public static void setIncident(Incident incident) {
        AppUtils.incident = incident;
    }

    /**
     * composeMail reads the signature from this value, so it must be set before a message is
     * composed.
     */
    public static void setMailUserInfo(MailMessageParser mailUserInfo) {
        AppUtils.mailUserInfo = mailUserInfo;
    }

    public static List<Course> getCourseList() {
        return courseList;
    }

    public static StudentRecord getCurrentStudent() {
        return currentStudent;
    }

    public static void setExtraFlag(boolean extraFlag) {
        AppUtils.extraFlag = extraFlag;
    }

    public static void setPendingText(String pendingText) {
        AppUtils.pendingText = pendingText;
    }

    /**
     * checkLicense reads this before it refreshes it, to detect a change of day.
     */
    public static String getDateStamp() {
        return dateStamp;
    }

    public static List<ScheduleDetails> getScheduleDetails() {
        return scheduleDetails;
    }

    public static void setClassSearchValue(String classSearchValue) {
        AppUtils.classSearchValue = classSearchValue;
    }

    public static void setTardyClassInfo(TardyClassInfo tardyClassInfo) {
        AppUtils.tardyClassInfo = tardyClassInfo;
    }

    public static ParentInfo getParentInfo() {
        return parentInfo;
    }

    public static List<SurveyQuestion> getSurveyQuestions() {
        return surveyQuestions;
    }

    /**
     * prepareSummary replaces a null value stored here with an empty list.
     */
    public static void setGradeCalculations(List<AssignmentGradeCalc> gradeCalculations) {
        AppUtils.gradeCalculations = gradeCalculations;
    }

    public static void setLockKey(String lockKey) {
        AppUtils.lockKey = lockKey;
    }

    public static DocumentDataHandler getDocumentDataHandler() {
        return documentDataHandler;
    }

    public static MailMessage getComposeMessage() {
        return composeMessage;
    }

    public static void setCurrentAssignment(Assignment currentAssignment) {
        AppUtils.currentAssignment = currentAssignment;
    }

    public static void setMinValue(int minValue) {
        AppUtils.minValue = minValue;
    }

    public static DocumentPerson getDocumentPerson() {
        return documentPerson;
    }

    public static MailMessage getMailMessage() {
        return mailMessage;
    }

    public static void setAssignments(List<Assignment> assignments) {
        AppUtils.assignments = assignments;
    }

    public static void setMaxValue(int maxValue) {
        AppUtils.maxValue = maxValue;
    }

    public static DetentionSession getDetentionSession() {
        return detentionSession;
    }

    public static FolderInfo getFolderInfo() {
        return folderInfo;
    }

    /**
     * checkLicense writes here whenever it creates new license data, and it reads the value back
     * to check it.
     */
    public static void setLicenseData(String licenseData) {
        AppUtils.licenseData = licenseData;
    }

    public static void setStudentSchedule(StudentSchedule studentSchedule) {
        AppUtils.studentSchedule = studentSchedule;
    }

    public static DetentionStudent getDetentionEntry() {
        return detentionEntry;
    }

    public static MailMessageParser getMailUserInfo() {
        return mailUserInfo;
    }

    public static void setClassSearchName(String classSearchName) {
        AppUtils.classSearchName = classSearchName;
    }

    public static void setNickName(String nickName) {
        AppUtils.nickName = nickName;
    }

    public static Incident getIncident() {
        return incident;
    }

    public static String getPendingText() {
        return pendingText;
    }

    public static void setGalsaTro(GalsaTro galsaTro) {
        AppUtils.galsaTro = galsaTro;
    }

    public static void setFirstName(String firstName) {
        AppUtils.firstName = firstName;
    }

    public static boolean isExtraFlag() {
        return extraFlag;
    }

    public static TardyClassInfo getTardyClassInfo() {
        return tardyClassInfo;
    }

    public static void setHealthImmunization(HealthImmunization healthImmunization) {
        AppUtils.healthImmunization = healthImmunization;
    }

    public static void setMiddleName(String middleName) {
        AppUtils.middleName = middleName;
    }

    public static String getLockKey() {
        return lockKey;
    }

    public static void setClassAdminTeacher(boolean classAdminTeacher) {
        AppUtils.classAdminTeacher = classAdminTeacher;
    }

    public static void setLastName(String lastName) {
        AppUtils.lastName = lastName;
    }

    public static int getMinValue() {
        return minValue;
    }

    public static void setReportingAllowed(boolean reportingAllowed) {
        AppUtils.reportingAllowed = reportingAllowed;
    }

    public static void setSuffix(String suffix) {
        AppUtils.suffix = suffix;
    }

    public static List<AssignmentGradeCalc> getGradeCalculations() {
        return gradeCalculations;
    }

    public static int getMaxValue() {
        return maxValue;
    }

    public static void setReportingEnabled(boolean reportingEnabled) {
        AppUtils.reportingEnabled = reportingEnabled;
    }

    public static void setSearchText(String searchText) {
        AppUtils.searchText = searchText;
    }

    public static Assignment getCurrentAssignment() {
        return currentAssignment;
    }

    public static StudentSchedule getStudentSchedule() {
        return studentSchedule;
    }

    public static void setAnnouncementShown(boolean announcementShown) {
        AppUtils.announcementShown = announcementShown;
    }

    public static void setWeekText(String weekText) {
        AppUtils.weekText = weekText;
    }

    public static List<Assignment> getAssignments() {
        return assignments;
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setUserToken(String userToken) {
        AppUtils.userToken = userToken;
    }

    /**
     * isBellScheduleEnabled, getBellMode, getScreenTitle and the two timeout methods all read this
     * value.
     */
    public static void setMainScreen(MainScreenData value) {
        AppUtils.mainScreenData = value;
    }

    public static String getLicenseData() {
        return licenseData;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static void setSessionUrl(String sessionUrl) {
        AppUtils.sessionUrl = sessionUrl;
    }

    public static void setAccountName(String accountName) {
        AppUtils.accountName = accountName;
    }

    public static GalsaTro getGalsaTro() {
        return galsaTro;
    }

    public static String getMiddleName() {
        return middleName;
    }

    public static void setMessageList(ArrayList<CheckableItem> messageList) {
        AppUtils.messageList = messageList;
    }

    public static void setParentValidation(ValidationParentResultData parentValidation) {
        AppUtils.parentValidation = parentValidation;
    }

    public static HealthImmunization getHealthImmunization() {
        return healthImmunization;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLockMode(String lockMode) {
        AppUtils.lockMode = lockMode;
    }

    public static void setCourseRecords(List<SelectedVideo> courseRecords) {
        AppUtils.courseRecords = courseRecords;
    }

    public static boolean isAnnouncementShown() {
        return announcementShown;
    }

    public static String getSuffix() {
        return suffix;
    }

    public static void setTimer(Timer timer) {
        AppUtils.timer = timer;
    }

    public static void setNotificationList(ArrayList<CheckableItem> notificationList) {
        AppUtils.notificationList = notificationList;
    }

    public static String getSearchText() {
        return searchText;
    }

    public static void setLockerSearch(LockerSearchResult lockerSearch) {
        AppUtils.lockerSearch = lockerSearch;
    }

    public static void setTokenValue(String tokenValue) {
        AppUtils.tokenValue = tokenValue;
    }

    public static String getWeekText() {
        // A missing week text is returned as "" so callers can display it without a null check.
        return AppUtils.weekText != null ? AppUtils.weekText : "";
    }

    public static void setMarks(List<Mark> marks) {
        AppUtils.marks = marks;
    }

    /**
     * A value stored here is returned by getServerUrl without reading the preferences, unless it
     * is null or empty.
     */
    public static void setServerUrl(String serverUrl) {
        AppUtils.serverUrl = serverUrl;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static MainScreenData getMainScreen() {
        return mainScreenData;
    }

    public static void setUserName(String userName) {
        AppUtils.userName = userName;
    }

    public static String getSessionUrl() {
        return sessionUrl;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setNotifications(List<NotificationItem> notifications) {
        AppUtils.notifications = notifications;
    }

    public static ArrayList<CheckableItem> getMessageList() {
        return messageList;
    }

    public static ValidationParentResultData getParentValidation() {
        return parentValidation;
    }

    public static void setPeriodCount(String periodCount) {
        AppUtils.periodCount = periodCount;
    }

    public static String getLockMode() {
        return lockMode;
    }

    public static List<SelectedVideo> getCourseRecords() {
        return courseRecords;
    }

    public static void setVelneRexFilter(VelneRexFilter velneRexFilter) {
        AppUtils.velneRexFilter = velneRexFilter;
    }

    public static Timer getTimer() {
        return timer;
    }

    public static ArrayList<CheckableItem> getNotificationList() {
        return notificationList;
    }

    public static void setStaffList(List<XmlParam> staffList) {
        AppUtils.staffList = staffList;
    }

    public static LockerSearchResult getLockerSearch() {
        return lockerSearch;
    }

    public static void setConnectionString(String connectionString) {
        AppUtils.connectionString = connectionString;
    }

    // Minutes from the server's MobileClient TimeToLock; without a positive value the app does not lock.
    public static long getLockTimeoutMinutes() {
        // A null mainScreenData passes null through, which parseIntOrZero turns into 0 and
        // therefore no timeout.
        return timeoutMinutes(mainScreenData == null ? null : mainScreenData.getTimeToLock());
    }

    // Minutes from the server's MobileClient TimeToLogout; without a positive value the app does not log out.
    public static long getLoginTimeoutMinutes() {
        return timeoutMinutes(mainScreenData == null ? null : mainScreenData.getTimeToLogout());
    }

    /**
     * Any value that is not a positive run of digits maps to Integer.MAX_VALUE minutes. For
     * example, "15" gives 15, while "0", "-5" and null give Integer.MAX_VALUE.
     */
    private static long timeoutMinutes(String value) {
        int minutes = parseIntOrZero(value);
        return minutes > 0 ? minutes : Integer.MAX_VALUE;
    }

    // The lock screen's title is the LockScreenText of the user info.
    public static String getScreenTitle() {
        // Returns "" before mainScreenData is set, so a missing record never makes this throw.
        return mainScreenData == null ? "" : mainScreenData.getLockScreenText();
    }

    // The summary screen lists the stored grade calculations; none stored shows an empty list.
    public static void prepareSummary() {
        // A list that is already stored, even an empty one, is left unchanged.
        if (gradeCalculations == null) {
            gradeCalculations = new ArrayList<>();
        }
    }

    // Sorts the document categories by their text and keeps them for the add-documents screen.
    public static void sortParams(List<XmlParam> params) {
        // Sorting happens in place, so the caller's list is reordered, and the same list object is
        // then kept. String.valueOf makes a null value sort as the text "null" instead of
        // throwing.
        java.util.Collections.sort(params, new java.util.Comparator<XmlParam>() {
            @Override
            public int compare(XmlParam a, XmlParam b) {
                return String.valueOf(a.getValue()).compareToIgnoreCase(String.valueOf(b.getValue()));
            }
        });
        categories = params;
    }

    /**
     * Returns null until sortParams has stored a list.
     */
    public static List<XmlParam> getCategories() {
        return categories;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        AppUtils.password = password;
    }

    public static void setDistrictName(String districtName) {
        AppUtils.districtName = districtName;
    }

    // The "mpg" parameter of the link that opened the app; a non-empty value opens Synergy Mail's inbox.
    public static String getMpgParameter() {
        return mpgParameter;
    }

    /**
     * Stores the value exactly as given, so an empty string and null are both kept as they are.
     */
    public static void setMpgParameter(String mpgParameter) {
        AppUtils.mpgParameter = mpgParameter;
    }

    public static String getAttendanceNotes() {
        return attendanceNotes;
    }

    public static void setAttendanceNotes(String attendanceNotes) {
        AppUtils.attendanceNotes = attendanceNotes;
    }

    public static String getAttendanceType() {
        return attendanceType;
    }

    public static void setAttendanceType(String attendanceType) {
        AppUtils.attendanceType = attendanceType;
    }

    public static String getTermId() {
        return termId;
    }

    public static void setTermId(String termId) {
        AppUtils.termId = termId;
    }

    public static String getTotalActivities() {
        return totalActivities;
    }

    public static void setTotalActivities(String totalActivities) {
        AppUtils.totalActivities = totalActivities;
    }

    public static String getTotalExcused() {
        return totalExcused;
    }

    public static void setTotalExcused(String totalExcused) {
        AppUtils.totalExcused = totalExcused;
    }

    public static String getTotalTardies() {
        return totalTardies;
    }

    public static void setTotalTardies(String totalTardies) {
        AppUtils.totalTardies = totalTardies;
    }

    public static String getTotalUnexcused() {
        return totalUnexcused;
    }

    public static void setTotalUnexcused(String totalUnexcused) {
        AppUtils.totalUnexcused = totalUnexcused;
    }

    public static String getTotalUnexcusedTardies() {
        return totalUnexcusedTardies;
    }

    public static void setTotalUnexcusedTardies(String totalUnexcusedTardies) {
        AppUtils.totalUnexcusedTardies = totalUnexcusedTardies;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        AppUtils.description = description;
    }

    public static String getSelectedMark() {
        return selectedMark;
    }

    public static void setSelectedMark(String selectedMark) {
        AppUtils.selectedMark = selectedMark;
    }

    public static String getPendingStudentId() {
        return pendingStudentId;
    }

    public static void setPendingStudentId(String pendingStudentId) {
        AppUtils.pendingStudentId = pendingStudentId;
    }

    public static String getParentPhotoFileName() {
        return parentPhotoFileName;
    }

    public static void setParentPhotoFileName(String parentPhotoFileName) {
        AppUtils.parentPhotoFileName = parentPhotoFileName;
    }

    public static String getStudentPhoto() {
        return studentPhoto;
    }

    public static void setStudentPhoto(String studentPhoto) {
        AppUtils.studentPhoto = studentPhoto;
    }

    public static void setGradebookType(String gradebookType) {
        AppUtils.gradebookType = gradebookType;
    }

    public static void setGradebookErrorMessage(String gradebookErrorMessage) {
        AppUtils.gradebookErrorMessage = gradebookErrorMessage;
    }

    public static boolean isHideStandardGraph() {
        return hideStandardGraph;
    }

    public static void setHideStandardGraph(boolean hideStandardGraph) {
        AppUtils.hideStandardGraph = hideStandardGraph;
    }

    public static void setHideMarksColumnElementary(boolean hideMarksColumnElementary) {
        AppUtils.hideMarksColumnElementary = hideMarksColumnElementary;
    }

    public static void setHidePointsColumnElementary(boolean hidePointsColumnElementary) {
        AppUtils.hidePointsColumnElementary = hidePointsColumnElementary;
    }

    public static void setHidePercentSecondary(boolean hidePercentSecondary) {
        AppUtils.hidePercentSecondary = hidePercentSecondary;
    }

    public static boolean isDisplayStandardsData() {
        return displayStandardsData;
    }

    public static void setDisplayStandardsData(boolean displayStandardsData) {
        AppUtils.displayStandardsData = displayStandardsData;
    }

    public static boolean hasSynergyMailAccess() {
        return synergyMailEnabled;
    }

    public static void setSynergyMailEnabled(boolean synergyMailEnabled) {
        AppUtils.synergyMailEnabled = synergyMailEnabled;
    }

    public static boolean isPhotoUrlMode() {
        return photoUrlMode;
    }

    // Once per login: the login resets it, the first screen that shows recent history sets it.
    public static boolean isRecentHistoryShown() {
        return recentHistoryShown;
    }

    /**
     * Only stores the flag; the reset at login and the set on first display come from the screens
     * that call it.
     */
    public static void setRecentHistoryShown(boolean recentHistoryShown) {
        AppUtils.recentHistoryShown = recentHistoryShown;
    }

    public static int getMailUnreadCount() {
        return mailUnreadCount;
    }

    /**
     * Stores the count as given; nothing here limits it to zero or above.
     */
    public static void setMailUnreadCount(int mailUnreadCount) {
        AppUtils.mailUnreadCount = mailUnreadCount;
    }

    public static int getScanCount() {
        return scanCount;
    }

    /**
     * The count starts at 0 until a value is stored here.
     */
    public static void setScanCount(int scanCount) {
        AppUtils.scanCount = scanCount;
    }

    public static MailMessage getLoadedMessage() {
        return loadedMessage;
    }

    /**
     * Stored separately from mailMessage and composeMessage, so setting one of them leaves the
     * others unchanged.
     */
    public static void setLoadedMessage(MailMessage loadedMessage) {
        AppUtils.loadedMessage = loadedMessage;
    }

    public static VelneRexFilter getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Uses the same type as velneRexFilter but is a separate field, so changing one leaves the
     * other as it was.
     */
    public static void setSelectedLocation(VelneRexFilter selectedLocation) {
        AppUtils.selectedLocation = selectedLocation;
    }

    public static List<XmlParam> getContactTypes() {
        return contactTypes;
    }

    public static void setContactTypes(List<XmlParam> contactTypes) {
        AppUtils.contactTypes = contactTypes;
    }

    public static List<XmlParam> getContactCategories() {
        return contactCategories;
    }

    public static void setContactCategories(List<XmlParam> contactCategories) {
        AppUtils.contactCategories = contactCategories;
    }

    public static List<XmlParam> getPickupReasonList() {
        return pickupReasonList;
    }

    public static void setPickupReasonList(List<XmlParam> pickupReasonList) {
        AppUtils.pickupReasonList = pickupReasonList;
    }

    public static List<XmlParam> getRelationshipList() {
        return relationshipList;
    }

    public static void setRelationshipList(List<XmlParam> relationshipList) {
        AppUtils.relationshipList = relationshipList;
    }

    /**
     * Only the reference is kept. Later changes to the caller's list are seen through this field.
     */
    public static void setCachedList(List<XmlParam> cachedList) {
        AppUtils.cachedList = cachedList;
    }

    /**
     * Only the reference is kept, so later changes the caller makes to this list show through
     * here.
     */
    public static void setSurveyTypeLookups(List<NameValue> surveyTypeLookups) {
        AppUtils.surveyTypeLookups = surveyTypeLookups;
    }
}
