/*
 * Runs the checkout screen for one parent found by an earlier search: onCreate reads service
 * credentials, the URL and the parent record JSON from the intent extras, then fills the parent
 * labels and a list of that parent's students. The reason label is filled from a popup, and an
 * optional ID photo comes back from a camera activity as a Base64 string. The check out button
 * sends one UpdateStudentReunificationData request per flagged student, each on its own thread.
 * The shared handler counts the replies and, only if none failed, shows a saved dialog that
 * finishes the activity when dismissed.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.XmlParam;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.ActionPopup;
import popup.ActionItem;

import com.fendanix.AdminVUE.CameraPortion.CameraPortionActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.ReunEmergencyContactPhone;
import com.fendanix.AdminVUE.Reunification.ReunInfoSavedDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.WebServiceClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.parser.ResponseParser;

/**
 * The annotation silences warnings for the deprecated platform calls used here, such as
 * ProgressDialog, the no-argument Handler constructor, getDefaultDisplay and
 * MediaStore.Images.Media.getBitmap.
 */
@SuppressWarnings("deprecation")
public class CheckoutProcessActivity extends Activity  implements View.OnClickListener{


    //Components
    TextView tv_districtName, tv_schoolName, tv_date, tv_time, tv_ParentName,
            tv_ParentCheckInStatus, tv_PhoneNumbers, tv_Email, tv_Reason, tv_CaptureIdentity, tv_Cancel,
            tv_CheckOut;
    ImageView iv_ParentImage, iv_CaptureIdentity;
    RecyclerView rv_StudentListToCheckout;
    RelativeLayout rl_ReasonChooser;
    EditText et_AdditionalComments;

    //Global variables
    SharedPreferences myPreference;
    /**
     * Comes from AppUtils.getMainScreen in onCreate; it supplies the school name label, the
     * reunification location lookups and the EmerReportGenGU value placed in every request.
     */
    MainScreenData userInfoData;
    /**
     * Filled by Gson in onCreate from the ParentInfoRecord extra; Gson returns null for a null
     * string, and onCreate then skips the parent labels, the student list and the reason chooser
     * listener.
     */
    SearchedParentInfoRecord searchedParentInfoRecord;
    /**
     * Stays null until the first checkout starts, which is why the handler checks it before
     * dismissing.
     */
    ProgressDialog pDialog;

    //ParentInfo received
    Bundle bundle;
    /**
     * Keeps the XML of the latest request built by checkOutStudent; when several students are sent
     * it ends up holding the last one.
     */
    String parms;

    //Web Service
    String return_XML_Data;
    /**
     * Together with password and urlString, read once in onCreate from the intent extras and
     * passed unchanged to every service call.
     */
    String username;
    String password;
    String urlString;
    /**
     * Read in onCreate from the StationName preference, with DeviceUtils.DEVICE_NAME as the
     * fallback, and sent escaped as StationName.
     */
    String deviceName;

    ResponseParser handleData  =  new ResponseParser();
    /**
     * Built during field initialization, before onCreate runs, with this activity as its argument;
     * every request thread uses this one client.
     */
    WebServiceClient wsConnection = new WebServiceClient(this);

    //Base64 code of new picture taken
    String base64Code = "";
    /**
     * Set by startCamera to "ID_" plus a timestamp and passed to the camera activity as its
     * Filename extra. base64Code above is only replaced in onActivityResult, so a checkout before
     * any photo sends an empty Base64Code element.
     */
    String filename = "";

    //Checkout requests still waiting for a reply, and whether any reply failed
    int pendingCheckouts = 0;
    /**
     * Both are reset at the start of each checkout; the handler counts down and reads the flag
     * only once the count reaches zero.
     */
    boolean checkoutFailed = false;

    //Handler to receive the response of Update checkout for students
    Handler Reun_UpdateCheckoutHandler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that creates the activity, the
        // main thread, so replies are handled there one at a time and the counter and flag need no
        // locking.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the raw reply text that a request thread passed to obtainMessage.
            return_XML_Data = (String) msg.obj;
            // Only the reply "Record Updated", in any letter case, counts as success.
            if (!return_XML_Data.equalsIgnoreCase("Record Updated"))
                checkoutFailed = true;
            // Every reply counts down once, failed or not; with three flagged students the count
            // goes 3, 2, 1, 0 and the code below runs only on the third reply.
            pendingCheckouts--;
            if (pendingCheckouts > 0)
                return;
            // When any reply failed, this dismissal is all that happens: no alert is shown and the
            // screen stays open with its inputs.
            if (pDialog != null)
                pDialog.dismiss();
            // After the last reply, the saved dialog is shown once if every reply succeeded.
            if (!checkoutFailed) {
                Point point = new Point();
                Dialog dialog = new ReunInfoSavedDialog(CheckoutProcessActivity.this, searchedParentInfoRecord.getParentName(),
                        "Check out information saved!");
                dialog.setContentView(R.layout.reunification_saved_information);
                Window window;
                getWindowManager().getDefaultDisplay().getSize(point);
                // A diagonal of exactly 7 picks the first pair of ratios and any other value the
                // second. At 7 inches on a 1200 by 1920 portrait screen the window is 1200 - 420 =
                // 780 wide and 1920 - 960 = 960 tall.
                int diagonal = AppUtils.getScreenDiagonalInches(CheckoutProcessActivity.this);
                if (diagonal == 7) {
                    // Height greater than width counts as portrait; a square size falls to the
                    // landscape branch.
                    if (point.y > point.x) {
                        window = dialog.getWindow();
                        window.setLayout((int) (point.x - point.x * 0.35), (int) (point.y - point.y * 0.5));
                    }
                    else{
                        window =dialog.getWindow();
                        window.setLayout((int) (point.x - point.x * 0.50), (int) (point.y - point.y * 0.10));

                    }
                }
                else {
                    // Example for other sizes in portrait, 1080 by 1920: width 1080 - 486 = 594
                    // and height 1920 - 1056 = 864.
                    if (point.y > point.x) {
                        window = dialog.getWindow();
                        window.setLayout((int) (point.x - point.x * 0.45), (int) (point.y - point.y * 0.55));
                    }
                    else{
                        window = dialog.getWindow();
                        // Example in landscape, 1920 by 1080: width 1920 - 1056 = 864 and height
                        // 1080 - 324 = 756.
                        window.setLayout((int) (point.x - point.x * 0.55), (int) (point.y - point.y * 0.30));
                    }
                }
                // Touches outside do not close the dialog; the dismiss listener below runs on any
                // dismissal, and that is the only place this success path finishes the activity.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CheckoutProcessActivity.this.finish();
                    }
                });
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is added
        // only while AppUtils.enabled is false.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reun_studentsreadycheckout_process);

        //Get the shared preference file
        myPreference = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);

        //Get MainScreen data
        userInfoData = AppUtils.getMainScreen();
        tv_districtName = findViewById(R.id.tv_districtName);
        tv_schoolName = findViewById(R.id.tv_schoolName);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_ParentName = findViewById(R.id.tv_ParentName);
        tv_ParentCheckInStatus = findViewById(R.id.tv_ParentCheckInStatus);
        tv_PhoneNumbers = findViewById(R.id.tv_PhoneNumbers);
        tv_Email = findViewById(R.id.tv_Email);
        tv_Reason = findViewById(R.id.tv_Reason);
        tv_CaptureIdentity = findViewById(R.id.tv_CaptureIdentity);
        tv_Cancel = findViewById(R.id.tv_Cancel);
        tv_CheckOut = findViewById(R.id.tv_CheckOut);
        iv_ParentImage = findViewById(R.id.iv_ParentImage);
        iv_CaptureIdentity = findViewById(R.id.iv_CaptureIdentity);
        rv_StudentListToCheckout = findViewById(R.id.rv_StudentListToCheckout);
        rl_ReasonChooser = findViewById(R.id.rl_ReasonChooser);
        et_AdditionalComments = findViewById(R.id.et_AdditionalComments);

        //Receive parent info
        bundle = getIntent().getExtras();
        // onCreate needs the intent to carry extras: username, password and urlstring feed every
        // service call, and ParentInfoRecord holds the parent record as JSON.
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");
        String parentInfoRecordObject = bundle.getString("ParentInfoRecord");

        Gson gson = new Gson();
        Type type = new TypeToken<SearchedParentInfoRecord>(){}.getType();
        searchedParentInfoRecord = gson.fromJson(parentInfoRecordObject, type);

        //Tablet view - show district, school, date and time
        int diagonal = AppUtils.getScreenDiagonalInches(CheckoutProcessActivity.this);
        // Only screens of 7 inches or more get the district, school, date and time labels filled;
        // smaller screens keep whatever the layout gives them.
        if(diagonal>=7) {
            // The district label is set only when the DISTRICTNAME preference exists.
            if (myPreference.contains("DISTRICTNAME"))
                tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
            tv_schoolName.setText(userInfoData.getCurrentOrgName());
            final Calendar currenttime = Calendar.getInstance();
            final Date serverTime = currenttime.getTime();
            // The pattern gives the full month name, a two-digit day and a four-digit year, using
            // the default locale.
            final SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
            final String datetime = df.format(serverTime);
            tv_date.setText(datetime);

            //Current time label
            final Date serverTime3 = Calendar.getInstance().getTime();
            // "hh" is the 12-hour clock with no AM or PM marker, so 1 PM shows as 01:00:00. The
            // label gets this first value before AppUtils.startClock is handed the view.
            final SimpleDateFormat df3 = new SimpleDateFormat("hh:mm:ss");
            final String datetime3 = df3.format(serverTime3);
            tv_time.setText(datetime3);
            AppUtils.startClock(tv_time);
        }
       AppUtils.loadAvatar(CheckoutProcessActivity.this,"",iv_ParentImage,true);

        //retrieve the station name set by the user to update tablet for checkout process
        deviceName = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);

        if (searchedParentInfoRecord != null) {
            tv_ParentName.setText(searchedParentInfoRecord.getParentName());
            // Reads as "Parent Checked in " followed by the check-in value, " at " and the station
            // name, each inserted as returned.
            String parentCheckInStatus = "Parent Checked in " + searchedParentInfoRecord.getParentCheckInOn() + " at " + searchedParentInfoRecord.getParentStationName();
            String listOfPhoneNumbers = "Phone: ";
            // Entries with an empty number are skipped. Shown entries are separated by ", ",
            // giving for example "Phone: 5551234(Cell), 5559876(Home)".
            for (int i = 0; i < searchedParentInfoRecord.getReunEmergencyContactPhoneList().size(); i++) {
                ReunEmergencyContactPhone reunEmergencyContactPhone = searchedParentInfoRecord.getReunEmergencyContactPhoneList().get(i);
                if (!reunEmergencyContactPhone.getNumber().isEmpty()) {
                    if (!listOfPhoneNumbers.equals("Phone: ")) {
                        listOfPhoneNumbers += ", ";
                    }
                    listOfPhoneNumbers += reunEmergencyContactPhone.getNumber() + ("(" + reunEmergencyContactPhone.getType() + ")");
                }
            }
            String emailLabel = "Email: " + searchedParentInfoRecord.getEmail();
            tv_ParentCheckInStatus.setText(parentCheckInStatus);
            tv_PhoneNumbers.setText(listOfPhoneNumbers);
            tv_Email.setText(emailLabel);
            // The checkout click scans this same list for isChosenToCheckout, so a selection
            // counts only if it is stored on these objects.
            CheckoutProcessAdapter adapter = new CheckoutProcessAdapter(CheckoutProcessActivity.this, searchedParentInfoRecord.getAssociatedStudentList());
            rv_StudentListToCheckout.setAdapter(adapter);
            rv_StudentListToCheckout.setLayoutManager(new LinearLayoutManager(CheckoutProcessActivity.this));

            // The reason chooser only responds when a parent record was parsed; the three buttons
            // below are wired in every case.
            rl_ReasonChooser.setOnClickListener(this);
        }

        tv_CaptureIdentity.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_CheckOut.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_CaptureIdentity:{
                startCamera();
                break;
            }
            case R.id.tv_Cancel:{
                // Cancel clears the cached list and returns RESULT_OK with an empty intent. The
                // back key also clears the cache but sets no result, so its caller gets
                // RESULT_CANCELED.
                AppUtils.setCachedList(null);
                setResult(RESULT_OK, new Intent());
                CheckoutProcessActivity.this.finish();
                break;
            }
            case R.id.tv_CheckOut:{
                // A checkout needs at least one flagged student and a non-empty reason label; this
                // loop stops at the first flagged student it finds.
                boolean verified = false;
                for (AssociatedStudent associatedStudent: searchedParentInfoRecord.getAssociatedStudentList()){
                    if (associatedStudent.isChosenToCheckout()){
                        verified = true;
                        break;
                    }
                }
                if (verified && !tv_Reason.getText().toString().isEmpty()){
                    // The progress dialog cannot be cancelled. The handler dismisses it on the
                    // last reply.
                    pDialog = ProgressDialog.show(CheckoutProcessActivity.this, "Loading..please wait",
                            "", true, false);
                    pDialog.show();
                    pendingCheckouts = 0;
                    checkoutFailed = false;
                    for (AssociatedStudent associatedStudent: searchedParentInfoRecord.getAssociatedStudentList()){
                        if (associatedStudent.isChosenToCheckout()) {
                            // Counting up before each request is enough: this loop runs on the
                            // main thread, so no reply reaches the handler until the click
                            // returns. Two flagged students give 2 before either reply is handled.
                            pendingCheckouts++;
                            checkOutStudent(associatedStudent);
                        }
                    }
                }
                else if (!verified) {
                    // With no flagged student this alert is shown even when the reason is also
                    // empty; the reason alert appears only when a student is flagged.
                    AppUtils.showAlert(CheckoutProcessActivity.this, "AdminVUE", "Please select a student to checkout");
                }
                else if (tv_Reason.getText().toString().isEmpty()){
                    AppUtils.showAlert(CheckoutProcessActivity.this, "AdminVUE", "Please select a reason");
                }
                break;
            }
            case R.id.rl_ReasonChooser:{
                //Hide the keyboard
                AppUtils.hideKeyboard(CheckoutProcessActivity.this);
                ActionPopup actionPopup = new ActionPopup(CheckoutProcessActivity.this);
                List<String> list = new ArrayList<>();
                // The popup lists each XmlParam value, using its position as both index and action
                // id. The chosen title goes into tv_Reason, and checkOutStudent later maps that
                // text back to the entry's name.
                List<XmlParam> reasonChoiceList = AppUtils.getPickupReasonList();
                for (XmlParam xmlParam: reasonChoiceList){
                    list.add(xmlParam.getValue());
                }
                AppUtils.measureListWidth(CheckoutProcessActivity.this,list);
                for (int i = 0; i < list.size(); i++) {
                    actionPopup.addActionItem(new ActionItem(i,list.get(i)));
                }
                actionPopup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {
                        // pos is the item's place in the popup, which matches its place in list
                        // because items were added in list order.
                        ActionItem actionItem = source.getActionItem(pos);
                        tv_Reason.setText(actionItem.getTitle());
                    }
                });
                actionPopup.show(v);
                break;
            }
        }

    }
    /**
     * Builds the request XML for one student and starts a thread to send it; the method returns
     * before the reply, which reaches Reun_UpdateCheckoutHandler.
     */
    private void checkOutStudent(AssociatedStudent associatedStudent){
        // The saved location description is turned into its GU through the main screen lookups;
        // the preference defaults to "" when it was never set.
        String selectedLocation = myPreference.getString("Reunification Location","");
        String locationGu = AppUtils.lookupValueByDesc(selectedLocation,userInfoData.getReunificationLocationLookups());
        String personRelation = "";
        String pickupReason = "";
        List<XmlParam> reasonOptionsList = AppUtils.getPickupReasonList();
        List<XmlParam> relationOptionsList = AppUtils.getRelationshipList();
        // The reason label is matched to an XmlParam value, ignoring case, and replaced by that
        // entry's name; with no match, PickupReason is sent empty.
        for (XmlParam xmlParam: reasonOptionsList){
            if (xmlParam.getValue().equalsIgnoreCase(tv_Reason.getText().toString())){
                pickupReason = xmlParam.getName();
                break;
            }
        }
        // The student's relation text is mapped the same way; a null relation matches nothing,
        // because equalsIgnoreCase returns false for null.
        for (XmlParam xmlParam: relationOptionsList){
            if (xmlParam.getValue().equalsIgnoreCase(associatedStudent.getRelationWithParent())){
                personRelation = xmlParam.getName();
                break;
            }
        }
        // OffsiteStation is "1" when the Offsite preference is true and "0" otherwise, including
        // when it was never set.
        String offsiteStation = "0";
        if (myPreference.getBoolean("Offsite",false)){
            offsiteStation = "1";
        }
        // Notes, PersonName, StudentName and StationName pass through escapeXml. Every other value
        // is inserted into the XML exactly as it is.
        final String parms = "<Parms><EmerReportEvtStuInClsGU>" + associatedStudent.getEmerReportEvtStuInClsGU() + "</EmerReportEvtStuInClsGU>" +
                "<StudentSSY>" + associatedStudent.getStudentSchoolYearGU()+ "</StudentSSY>" +
                "<ParentOrContactGU>" + searchedParentInfoRecord.getParentGU() + "</ParentOrContactGU>" +
                "<PersonName>" + escapeXml(String.valueOf(searchedParentInfoRecord.getParentName()))  + "</PersonName>" +
                "<Notes>" + escapeXml(et_AdditionalComments.getText().toString().trim())  + "</Notes>" +
                "<PersonRelation>" + personRelation  + "</PersonRelation>" +
                "<EmergencyContactGU>" + searchedParentInfoRecord.getStuEmgContactGU()  + "</EmergencyContactGU>" +
                "<Base64Code>" + base64Code  + "</Base64Code>" +
                "<StudentGU>" + associatedStudent.getStudentGU()  + "</StudentGU>" +
                "<StudentName>" + escapeXml(String.valueOf(associatedStudent.getFormattedName()))  + "</StudentName>" +
                "<PickupReason>" + pickupReason + "</PickupReason>" +
                "<StationName>" + escapeXml(String.valueOf(deviceName)) + "</StationName>" +
                "<LocationGU>" + locationGu  + "</LocationGU>" +
                "<OffsiteStation>" + offsiteStation + "</OffsiteStation>" +
                "<EmerReportGenGU>" + userInfoData.getEmerReportGenGu()  + "</EmerReportGenGU> " +
                "</Parms>";
        // The field keeps a copy, but the thread below captures the local final string, so a later
        // call for another student cannot change what this request sends.
        this.parms = parms;
        // Each flagged student gets a new thread of its own, so all requests in a batch run at the
        // same time and their replies may come back in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread. The reply travels in its own message, so the
                // handler sees the reply of this request.
                String reply = wsConnection.callServiceWithUrl(username, password, urlString, parms, "UpdateStudentReunificationData");
                // obtainMessage(0, reply) sets what to 0, which the handler does not read, and obj
                // to the reply text.
                Reun_UpdateCheckoutHandler.sendMessage(Reun_UpdateCheckoutHandler.obtainMessage(0, reply));
            }
        }).start();


    }

    /**
     * Escapes the characters that would break the XML parameters
     */
    private static String escapeXml(String value) {
        // The & must be replaced first so the & inside the other entities is not escaped again.
        // For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Start the camera activity to capture parent picture
     */
    private void startCamera() {
        // Without camera permission it asks for it with request code 7 and returns;
        // onRequestPermissionsResult calls startCamera again once permission is granted.
        if (ContextCompat.checkSelfPermission(CheckoutProcessActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(CheckoutProcessActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    7);
        } else {
            //get the current time
            Calendar c = Calendar.getInstance();
            // The pattern holds month, day, year, minute, second and the AM or PM marker, in that
            // order.
            SimpleDateFormat df = new SimpleDateFormat("MMddyyymmssa");
            String formattedDate = df.format(c.getTime());

            // The parent's name travels to the camera activity under the StudentName key.
            String fullName =searchedParentInfoRecord.getParentName();

            filename = "ID_" + formattedDate;
            Intent i = new Intent(CheckoutProcessActivity.this, CameraPortionActivity.class);
            Bundle extras = new Bundle();
            extras.putString("Filename", filename);
            extras.putString("StudentName", fullName);
            i.putExtras(extras);
            // Request code 102 is the one onActivityResult matches to read the captured photo.
            startActivityForResult(i, 102);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is treated as a capture and must carry the File,
        // Rotation and WhichCamera extras.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 102) {
                File capturedImage = (File) data.getExtras().get("File");
                // The casts unbox the extras, so Rotation and WhichCamera must have been stored as
                // Integer values.
                int degree = (int) data.getExtras().get("Rotation");
                int whichCamera = (int) data.getExtras().get("WhichCamera");
                Bitmap rotatedBitmap = null;
                Uri uri;
                // Above API 24 the file is shared through a FileProvider whose authority is the
                // package name plus ".provider"; API 24 and lower use a plain file URI.
                if(Build.VERSION.SDK_INT > 24){
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", capturedImage);
                } else{
                    uri = Uri.fromFile(capturedImage);
                }
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            uri);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    // The photo is rotated to match the device orientation before it is encoded,
                    // so the Base64 text sent with each request and the preview show the same
                    // image.
                    rotatedBitmap = getRotatedBitmap(bitmap, whichCamera, degree);
                    base64Code = AppUtils.bitmapToBase64(rotatedBitmap);
                    iv_CaptureIdentity.setVisibility(View.VISIBLE);
                    iv_CaptureIdentity.setImageBitmap(rotatedBitmap);
                    // The temporary file is deleted only after the bitmap has been decoded from
                    // it.
                    if (capturedImage != null)
                        capturedImage.delete();
                } catch (IOException e) {
                    // On an IOException the stack trace is printed and nothing else changes:
                    // base64Code keeps its earlier value and the preview stays as it was.
                    e.printStackTrace();
                }
            }
        } else {
            if (requestCode == 102) {
                // A cancelled result restarts the camera only if it carries a SwitchCamera extra
                // set to true; a cancel with no data does nothing.
                if (data != null) {
                    boolean toProceed = (boolean) data.getExtras().get("SwitchCamera");
                    if (toProceed) {
                        startCamera();
                    }
                }
            }
        }
    }
    /**
     * Rotates the bitmap image based on the camera type
     * @param bitmap Bitmap data to be rotated
     * @param whichCamera Camera type Front or Back
     * @param degree Camera orientation
     * @return the rotated bitmap, or the given one if no rotation applies
     */
    private Bitmap getRotatedBitmap(Bitmap bitmap, int whichCamera, int degree) {
        // The rotation depends on the device's current orientation as well as on the camera and
        // the reported degree.
        Configuration config = this.getResources().getConfiguration();

        Bitmap rotatedBitmap = bitmap;
        // whichCamera 1 uses one table of angles; any other value uses the second table below.
        if (whichCamera == 1) {
            // The first table applies when degree 0 or 2 comes with portrait, or 1 or 3 with
            // landscape. For example camera 1, degree 0, portrait gives 270, while the other
            // camera in the same case gives 90.
            if (((degree == 0 || degree == 2) && config.orientation == Configuration.ORIENTATION_PORTRAIT ) || ( (degree == 1 || degree == 3) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                switch (degree){
                    case 0:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 270);
                        break;
                    case 1:
                        rotatedBitmap=AppUtils.rotateBitmap(bitmap, 0);
                        break;
                    case 2:
                        rotatedBitmap=AppUtils.rotateBitmap(bitmap, 90);
                        break;
                    case 3:
                        rotatedBitmap=AppUtils.rotateBitmap(bitmap, 180);
                        break;
                }
            } else if (((degree == 0 || degree == 2) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) || ((degree == 1|| degree == 3) && config.orientation == Configuration.ORIENTATION_PORTRAIT )) {
                switch (degree){
                    case 0:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 180);
                        break;
                    case 1:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 90);
                        break;
                    case 2:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 0);
                        break;
                    case 3:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 270);
                        break;
                }
            }
        } else {
            // The same pairing rule decides between this camera's two tables.
            if (((degree == 0 || degree == 2) && config.orientation == Configuration.ORIENTATION_PORTRAIT ) || ( (degree == 1 || degree == 3) && config.orientation == Configuration.ORIENTATION_LANDSCAPE))
            {
                switch (degree){
                    case 0:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 90);
                        break;
                    case 1:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 0);
                        break;
                    case 2:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 270);
                        break;
                    case 3:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 180);
                        break;
                }
            } else if(((degree == 0 || degree == 2) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) || ((degree == 1 || degree == 3) && config.orientation == Configuration.ORIENTATION_PORTRAIT ))
            {
                switch (degree){
                    case 0:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 0);
                        break;
                    case 1:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 90);
                        break;
                    case 2:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 180);
                        break;
                    case 3:
                        rotatedBitmap = AppUtils.rotateBitmap(bitmap, 270);
                        break;
                }
            }
        }
        // A degree outside 0 to 3, or an orientation that is neither portrait nor landscape,
        // matches no case and returns the original bitmap.
        return rotatedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Both codes call startCamera when permission is granted; an empty grantResults array, as
        // from a cancelled request, is handled as a denial.
        switch (requestCode) {
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {

                    Toast.makeText(CheckoutProcessActivity.this, "Camera Permission: In order to use this feature, please enable camera option in Android App permission.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 7:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {

                    Toast.makeText(CheckoutProcessActivity.this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cache is cleared after super.onBackPressed has begun finishing; no result is set
        // here, so the caller gets RESULT_CANCELED.
        AppUtils.setCachedList(null);
        CheckoutProcessActivity.this.finish();
    }
}
