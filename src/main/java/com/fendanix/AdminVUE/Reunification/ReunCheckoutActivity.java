/*
 * Collects who is taking the student and why, then sends one of two service calls on a worker
 * thread and handles the reply on the UI thread through checkOutHandler. onCreate rebuilds the
 * student, the relationship and pickup-reason lists, and the chosen parent or contact from Gson
 * strings in the extras. relationName and the pickers show names, and checkOut maps them back to
 * codes. An optional ID photo returns from the camera screen in onActivityResult and is held as
 * base64Code until check-out. In attendance mode the reply goes to showAttendanceResult, which
 * opens the attendance result screen and closes this one; otherwise an error-free reply shows the
 * saved dialog.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import app.core.XmlParam;
import app.attendance.TardyClassInfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.CameraPortion.CameraPortionActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ParentInformation.ParentInfo;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks one student out to the person picked on the parent list: a listed parent
 * ("parentInfo"), an emergency contact ("emergencyContact") or a person entered here
 * ("AddPerson"), with a relationship, a pickup reason, notes and an optional ID photo. It sends
 * UpdateStudentReunificationData and ends with ReunInfoSavedDialog. With a manualAttType extra
 * (Early Dismissal) it records the dismissal through TardyRecording instead.
 */
public class ReunCheckoutActivity extends Activity implements View.OnClickListener {

    SharedPreferences myPreference;

    TextView tv_StudentName, tv_Relation, tv_Reason, tv_CaptureIdentity, tv_Cancel, tv_CheckOut;
    EditText et_PersonName, et_Notes;
    ImageView iv_CaptureIdentity;
    ProgressDialog pDialog;

    Bundle bundle;
    String username, password, urlString, whichData, return_XML_Data;
    /**
     * GUs of the chosen parent or contact, left "" for other kinds of person; base64Code stays ""
     * until a photo decodes.
     */
    String parentGU = "", emergencyContactGU = "", base64Code = "";
    /**
     * True when the extras carry a non-empty manualAttType. It switches the call to
     * TardyRecording, hides the photo option and drops the reason requirement.
     */
    boolean attendanceMode;
    Reunification_Student selectedStudent;
    List<ReunRelationshipXML> relationships;
    List<XmlParam> pickupReasons;
    MainScreenData userInfoData;
    WebServiceClient wsConnection = new WebServiceClient(this);
    ResponseParser handleData = new ResponseParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reun_checkout);
        myPreference = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        userInfoData = AppUtils.getMainScreen();

        tv_StudentName = findViewById(R.id.tv_StudentName);
        et_PersonName = findViewById(R.id.et_PersonName);
        tv_Relation = findViewById(R.id.tv_Relation);
        tv_Reason = findViewById(R.id.tv_Reason);
        et_Notes = findViewById(R.id.et_Notes);
        tv_CaptureIdentity = findViewById(R.id.tv_CaptureIdentity);
        iv_CaptureIdentity = findViewById(R.id.iv_CaptureIdentity);
        tv_Cancel = findViewById(R.id.tv_Cancel);
        tv_CheckOut = findViewById(R.id.tv_CheckOut);

        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlString = bundle.getString("urlstring");
        // Defaults to AddPerson; a value matching none of the three kinds fills no fields and
        // leaves the name field disabled.
        whichData = bundle.getString("whichData", "AddPerson");
        attendanceMode = !TextUtils.isEmpty(bundle.getString("manualAttType"));

        Gson gson = new Gson();
        // The student is required. The two lists may be absent and then fall back to empty, which
        // leaves their pickers with no rows.
        selectedStudent = gson.fromJson(bundle.getString("SelectedStudent"), Reunification_Student.class);
        relationships = gson.fromJson(bundle.getString("relationshipXMLString"), new TypeToken<List<ReunRelationshipXML>>() {}.getType());
        pickupReasons = gson.fromJson(bundle.getString("pickupReasonListString"), new TypeToken<List<XmlParam>>() {}.getType());
        if (relationships == null)
            relationships = new ArrayList<>();
        if (pickupReasons == null)
            pickupReasons = new ArrayList<>();

        // A listed parent or contact comes with its name and relationship; only an added person
        // is typed in.
        if (whichData.equals("parentInfo")) {
            ParentInfo parentInfo = gson.fromJson(bundle.getString("parentInfoString"), ParentInfo.class);
            parentGU = parentInfo.getParentGu();
            et_PersonName.setText(parentInfo.getParentName());
            // The parent's relation type may be either a code or a name; relationName turns either
            // into the display name.
            tv_Relation.setText(relationName(parentInfo.getRelationType()));
        } else if (whichData.equals("emergencyContact")) {
            ReunEmergencyContact contact = gson.fromJson(bundle.getString("emergencyContactString"), ReunEmergencyContact.class);
            emergencyContactGU = contact.getStuEmgContactGU();
            et_PersonName.setText(contact.getName());
            tv_Relation.setText(relationName(contact.getRelationship()));
        }
        et_PersonName.setEnabled(whichData.equals("AddPerson"));
        tv_StudentName.setText(selectedStudent.getFormattedName());

        // The ID photo is offered when the district asks for the parent's photo at check-out.
        if (attendanceMode || !userInfoData.isReunificationCaptureParentPhoto())
            tv_CaptureIdentity.setVisibility(View.GONE);

        tv_Relation.setOnClickListener(this);
        tv_Reason.setOnClickListener(this);
        tv_CaptureIdentity.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_CheckOut.setOnClickListener(this);
    }

    /** The relationship's name for a code or a name, as the parent list gives either. */
    private String relationName(String codeOrName) {
        // Matches on code or name, ignoring case; an unmatched value is shown as given, and null
        // becomes "". Example: for a relation with code "FA" named "Father", both "FA" and
        // "father" give "Father".
        for (ReunRelationshipXML relation : relationships)
            if (relation.getCode().equalsIgnoreCase(codeOrName) || relation.getName().equalsIgnoreCase(codeOrName))
                return relation.getName();
        return codeOrName == null ? "" : codeOrName;
    }

    /**
     * Shows the names as a plain list dialog and writes the tapped entry's text into target;
     * checkOut later looks that text up to find the code.
     */
    private void choose(String title, final List<String> names, final TextView target) {
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(names.get(which));
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_Relation) {
            List<String> names = new ArrayList<>();
            for (ReunRelationshipXML relation : relationships)
                names.add(relation.getName());
            choose("Relationship", names, tv_Relation);
        } else if (id == R.id.tv_Reason) {
            List<String> names = new ArrayList<>();
            for (XmlParam reason : pickupReasons)
                names.add(reason.getValue());
            choose("Reason", names, tv_Reason);
        } else if (id == R.id.tv_CaptureIdentity) {
            startCamera();
        } else if (id == R.id.tv_Cancel) {
            finish();
        } else if (id == R.id.tv_CheckOut) {
            // Checks run in order: name, then relationship, then the reason outside attendance
            // mode. The first failure shows an alert and nothing is sent.
            String personName = et_PersonName.getText().toString().trim();
            if (personName.isEmpty())
                AppUtils.showAlert(this, "AdminVUE", "Please enter the name of the person checking out the student");
            else if (tv_Relation.getText().toString().isEmpty())
                AppUtils.showAlert(this, "AdminVUE", "Please select a relationship");
            else if (!attendanceMode && tv_Reason.getText().toString().isEmpty())
                AppUtils.showAlert(this, "AdminVUE", "Please select a reason");
            else
                checkOut(personName);
        }
    }

    private void checkOut(String personName) {
        // The dialog cannot be cancelled; checkOutHandler dismisses it once the reply arrives.
        pDialog = ProgressDialog.show(this, "Loading..please wait", "", true, false);
        // Uses the station name preference, falling back to DeviceUtils.DEVICE_NAME.
        String station = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);
        final String method;
        final String parms;
        if (attendanceMode) {
            method = "TardyRecording";
            // Early dismissal sends the sisNumber and codeValueGU extras as given, plus the parent
            // GU, which is "" unless a listed parent was picked.
            parms = "<Parms><sisNumber>" + bundle.getString("sisNumber") + "</sisNumber><tardyCode1>" + bundle.getString("codeValueGU")
                    + "</tardyCode1><PickupParentGU>" + parentGU + "</PickupParentGU><DeviceName>" + TextUtils.htmlEncode(station)
                    + "</DeviceName><CameraScan>camera</CameraScan><EventName>earlydismiss-staff</EventName></Parms>";
        } else {
            // Display text is mapped back to codes, ignoring case: the shown reason value to its
            // name and the shown relation name to its code; with no match, either is sent as "".
            // Example: a reason shown as "Sick" whose XmlParam name is "S" sends
            // <PickupReason>S</PickupReason>.
            String pickupReason = "", personRelation = "";
            for (XmlParam reason : pickupReasons)
                if (reason.getValue().equalsIgnoreCase(tv_Reason.getText().toString()))
                    pickupReason = reason.getName();
            for (ReunRelationshipXML relation : relationships)
                if (relation.getName().equalsIgnoreCase(tv_Relation.getText().toString()))
                    personRelation = relation.getCode();
            // The stored location description is turned into its GU through the session's
            // reunification location lookups.
            String location = myPreference.getString("Reunification Location", "");
            method = "UpdateStudentReunificationData";
            // Free text such as the names, notes and station is HTML-escaped; GUs, codes and the
            // base64 photo are inserted as they are.
            parms = "<Parms><EmerReportEvtStuInClsGU>" + selectedStudent.getEmerReportEvtStuInClsGU() + "</EmerReportEvtStuInClsGU>"
                    + "<StudentSSY>" + selectedStudent.getStudentSchoolYearGU() + "</StudentSSY>"
                    + "<ParentOrContactGU>" + parentGU + "</ParentOrContactGU>"
                    + "<PersonName>" + TextUtils.htmlEncode(personName) + "</PersonName>"
                    + "<Notes>" + TextUtils.htmlEncode(et_Notes.getText().toString().trim()) + "</Notes>"
                    + "<PersonRelation>" + personRelation + "</PersonRelation>"
                    + "<EmergencyContactGU>" + emergencyContactGU + "</EmergencyContactGU>"
                    + "<Base64Code>" + base64Code + "</Base64Code>"
                    + "<StudentGU>" + selectedStudent.getStudentGU() + "</StudentGU>"
                    + "<StudentName>" + TextUtils.htmlEncode(selectedStudent.getFormattedName()) + "</StudentName>"
                    + "<PickupReason>" + pickupReason + "</PickupReason>"
                    + "<StationName>" + TextUtils.htmlEncode(station) + "</StationName>"
                    + "<LocationGU>" + AppUtils.lookupValueByDesc(location, userInfoData.getReunificationLocationLookups()) + "</LocationGU>"
                    + "<OffsiteStation>" + (myPreference.getBoolean("Offsite", false) ? "1" : "0") + "</OffsiteStation>"
                    + "<EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU></Parms>";
        }
        new Thread(new Runnable() {
            public void run() {
                // The call runs off the UI thread; return_XML_Data is set before the message is
                // posted, so the handler sees the finished reply.
                return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms, method);
                checkOutHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created on the UI thread along with the activity, so the dialogs and alerts below run there.
     */
    Handler checkOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppUtils.dismissDialogIfShowing(pDialog);
            if (attendanceMode) {
                showAttendanceResult();
                return;
            }
            ServiceResponse response = handleData.parseServiceResponse(return_XML_Data);
            // The error message takes precedence over the exception message. With neither, the
            // check-out counts as saved and ReunInfoSavedDialog opens; an outside tap cannot close
            // it.
            if (!response.getErrorMessage().isEmpty())
                AppUtils.showAlert(ReunCheckoutActivity.this, "AdminVUE", response.getErrorMessage());
            else if (!response.getExceptionMessage().isEmpty())
                AppUtils.showAlert(ReunCheckoutActivity.this, "AdminVUE", response.getExceptionMessage());
            else {
                Dialog dialog = new ReunInfoSavedDialog(ReunCheckoutActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    };

    /** The early dismissal reply: the attendance result screen, or the server's message. */
    private void showAttendanceResult() {
        // TardyClassInfo in the reply marks a recorded dismissal.
        if (return_XML_Data.contains("<TardyClassInfo")) {
            TardyClassInfo tardyInfo = handleData.parseLockerDetail(return_XML_Data, getApplicationContext());
            AppUtils.setTardyClassInfo(tardyInfo);
            Intent intent = new Intent(this, ShowAttResultActivity.class);
            Bundle extras = new Bundle();
            extras.putString("username", username);
            extras.putString("password", password);
            extras.putString("urlstring", urlString);
            extras.putString("periodValue", bundle.getString("periodValue"));
            // The server's code label is used when it is non-empty, otherwise the codeValue extra.
            extras.putString("codeValue", tardyInfo.codeValue.isEmpty() ? bundle.getString("codeValue") : tardyInfo.codeValue);
            extras.putString("codeValueGU", bundle.getString("codeValueGU"));
            extras.putString("schoolname", bundle.getString("schoolname"));
            extras.putString("Grade", selectedStudent.getGrade());
            extras.putBoolean("FromBarCodeScan", false);
            intent.putExtras(extras);
            startActivity(intent);
            // RESULT_OK tells the screen that started this one that the dismissal was recorded.
            setResult(RESULT_OK);
            finish();
        } else {
            ServiceResponse response = handleData.parseServiceResponse(return_XML_Data);
            String message = response.getErrorMessage().isEmpty() ? response.getExceptionMessage() : response.getErrorMessage();
            // Falls back to the raw reply text when neither message is set.
            AppUtils.showAlert(this, "AdminVUE", message.isEmpty() ? return_XML_Data : message);
        }
    }

    private void startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 7 ties the permission answer to onRequestPermissionsResult, which
            // reopens the camera when access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }
        Intent intent = new Intent(this, CameraPortionActivity.class);
        // The timestamp keeps each capture's file name distinct.
        intent.putExtra("Filename", "ID_" + System.currentTimeMillis());
        intent.putExtra("StudentName", et_PersonName.getText().toString());
        startActivityForResult(intent, 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code startCamera uses.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            File capturedImage = (File) data.getSerializableExtra("File");
            Bitmap bitmap = BitmapFactory.decodeFile(capturedImage.getAbsolutePath());
            if (bitmap != null) {
                // A decoded photo replaces any earlier one; an unreadable file leaves base64Code
                // and the preview unchanged.
                base64Code = AppUtils.bitmapToBase64(bitmap);
                iv_CaptureIdentity.setVisibility(View.VISIBLE);
                iv_CaptureIdentity.setImageBitmap(bitmap);
            }
            // The file is deleted whether or not it decoded; the photo remains only as base64Code
            // and the preview bitmap.
            capturedImage.delete();
        }
    }
}
