/*
 * Shows a popup for one reunification student where staff pick an activity type, add a note and
 * submit it to the web service, either as a new activity record or as an edit or delete of an
 * existing one. The constructor used decides the mode: the parent-list constructor adds a record,
 * and the history constructor edits or deletes a record. onCreate fills the student header and the
 * station details, and the button clicks call updateRecord. updateRecord builds an XML parameter
 * string and calls the service on a worker thread. UpdateHandler then parses the reply on the
 * dialog's creating thread and opens a ReunInfoSavedDialog showing the result.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.EventReportStudentDetailRecord;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.ReunActivityHistoryActivity;

import popup.ActionItem;
import popup.ActionPopup;

import java.util.ArrayList;
import java.util.List;

public class ReunAddActivityDialog extends Dialog implements View.OnClickListener
{
    private RelativeLayout rl_ActivityTypeChooser;
    private TextView tv_ActivityType;
    private TextView tv_StudentName;
    private TextView tv_StudentGrade;
    private TextView tv_StudentID;
    private TextView tv_Location;
    private TextView tv_Station;
    private TextView tv_Cancel;
    private TextView tv_Delete;
    private TextView tv_Submit;
    private EditText et_Comments;
    private ImageView iv_StudentImage;
    private Activity activity;
    /**
     * The student shown in the header; its GUs also go into the request XML.
     */
    private Reunification_Student selectedStudent;
    /**
     * Request XML built by updateRecord and read by the worker thread it starts.
     */
    private String parms;
    private String deviceName;
    /**
     * Raw service reply, written by the worker thread before it posts a message and read
     * afterwards in UpdateHandler.
     */
    private String return_XML_Data;
    private SharedPreferences myPreference;
    private WebServiceClient wsConnection;
    private MainScreenData userInfoData;
    private String username;
    private String password;
    private String urlstring;
    private ResponseParser handleData = new ResponseParser();
    /**
     * Non-null only when built by the parent-list constructor; updateRecord and the worker thread
     * test it to choose add mode.
     */
    private ReunParentListActivity reunParentListActivity;
    /**
     * Non-null only when built by the history constructor; onCreate uses it to show Delete and
     * prefill the fields.
     */
    private ReunActivityHistoryActivity reunActivityHistoryActivity;
    /**
     * Existing history entry; set only in history mode, where updateRecord and updateList use it.
     */
    private EventReportStudentDetailRecord studentDetailRecord;
    /**
     * Set by the Submit and Delete clicks just before updateRecord; it adds a Delete element only
     * in history mode and is passed to updateList.
     */
    private boolean delete;
    /**
     * Activity choices from the main screen data; a choice's position in this list is the activity
     * code sent to the service.
     */
    private List<XmlParam> emergencyRptList;
    List<String> stringArray;


    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.tv_Cancel:
                cancel();
                break;
            case R.id.tv_Submit:
                // Submit and Delete share one request path and differ only in this flag.
                delete = false;
                updateRecord();
                break;
            case R.id.tv_Delete:
                delete = true;
                updateRecord();
                break;
            case R.id.rl_ActivityTypeChooser:
                final ActionPopup popupMenu2 = new ActionPopup(activity);
                // The popup lists entries from index 2 onward, and each item's id is its index in
                // emergencyRptList.
                stringArray = new ArrayList<>();
                for (XmlParam enrollLabel: emergencyRptList)
                    stringArray.add(enrollLabel.getValue());
                AppUtils.measureListWidth(activity, stringArray);
                for (int i=2; i<stringArray.size(); i++)
                {
                    popupMenu2.addActionItem(new ActionItem(i, stringArray.get(i)));
                }
                popupMenu2.setOnItemClickListener(new ActionPopup.ItemClickListener()
                {
                    @Override
                    public void onItemClick(ActionPopup source, int Position, int output_index)
                    {
                        ActionItem outputItem = source.getActionItem(Position);
                        // Only the title is kept; updateRecord maps it back to an index by a
                        // case-insensitive text match.
                        tv_ActivityType.setText(outputItem.getTitle());
                    }
                });
                popupMenu2.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // FLAG_SECURE blocks screenshots of student data. It is applied before the content view is
        // set, unless AppUtils.enabled.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reunification_check_activity_popup);
        // The client is built here rather than in a constructor because it needs the activity,
        // which the constructors set earlier.
        wsConnection = new WebServiceClient(activity);
        // This replaces the userInfoData copied by the parent-list constructor, so both modes read
        // the same main screen data.
        userInfoData = AppUtils.getMainScreen();
        iv_StudentImage = findViewById(R.id.iv_StudentImage);
        tv_StudentName = findViewById(R.id.tv_StudentName);
        tv_StudentGrade = findViewById(R.id.tv_StudentGrade);
        tv_StudentID = findViewById(R.id.tv_StudentID);
        tv_Location = findViewById(R.id.tv_Location);
        tv_Station = findViewById(R.id.tv_Station);
        tv_ActivityType = findViewById(R.id.tv_ActivityType);
        tv_Cancel = findViewById(R.id.tv_Cancel);
        tv_Submit = findViewById(R.id.tv_Submit);
        tv_Delete = findViewById(R.id.tv_Delete);
        rl_ActivityTypeChooser = findViewById(R.id.rl_ActivityTypeChooser);
        et_Comments = findViewById(R.id.et_Comments);
        // An empty or missing photo, a bad Base64 string or bytes that do not decode all fall back
        // to the avatar drawable.
        if ((selectedStudent.getPhoto() != null) && (selectedStudent.getPhoto().length() > 0))
        {
            try
            {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // catch below handles.
                byte[] stuImage = Base64.decode(selectedStudent.getPhoto(), Base64.DEFAULT);
                Bitmap myStuImage = BitmapFactory.decodeByteArray(stuImage,0,stuImage.length);
                // decodeByteArray returns null instead of throwing, so the null is turned into the
                // same exception to reach the shared fallback.
                if (myStuImage == null)
                    throw new IllegalArgumentException("Photo is not a decodable image");
                // The photo is scaled to 200 by 250 before it is cropped to a circle.
                myStuImage = Bitmap.createScaledBitmap(myStuImage, 200, 250, true);
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(myStuImage));
            }
            catch (IllegalArgumentException e)
            {
                Bitmap defaultPhoto = ((BitmapDrawable)ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap();
                iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultPhoto));
            }
        }
        else
        {
            Bitmap defaultPhoto = ((BitmapDrawable)ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap();
            iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultPhoto));
        }
        tv_StudentName.setText(selectedStudent.getFormattedName());
        tv_StudentID.setText("ID: " + selectedStudent.getSisNumber());
        tv_StudentGrade.setText("Grade: " + selectedStudent.getGrade());
        String location = myPreference.getString("Reunification Location", "");
        tv_Location.setText(location);
        // The saved station name wins, and DeviceUtils.DEVICE_NAME is used when none is stored;
        // the value is also sent as StationName.
        deviceName = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);
        tv_Station.setText(deviceName);
        emergencyRptList = userInfoData.getEmergencyRptActivityLists();
        // History mode shows Delete and prefills the type and note from the existing record.
        if (reunActivityHistoryActivity != null)
        {
            tv_Delete.setVisibility(View.VISIBLE);
            for (XmlParam reportRec: emergencyRptList)
            {
                // This matches the record's activity code against each entry's name and shows that
                // entry's value as the type text.
                if (reportRec.name.equalsIgnoreCase(studentDetailRecord.getActivityCode()))
                {
                    tv_ActivityType.setText(reportRec.value);
                    break;
                }
            }
            et_Comments.setText(studentDetailRecord.getCheckInNote());
        }
        et_Comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence mystring, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_Cancel.setOnClickListener(this);
        tv_Submit.setOnClickListener(this);
        tv_Delete.setOnClickListener(this);
        rl_ActivityTypeChooser.setOnClickListener(this);
    }

    /**
     * Add mode reads the student, preferences, credentials and service URL from public fields of
     * the parent list activity.
     */
    public ReunAddActivityDialog(ReunParentListActivity parentListActivity)
    {
        super(parentListActivity);
        // The title feature must be requested before onCreate sets the content view, so it is
        // requested in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.reunParentListActivity = parentListActivity;
        this.activity = parentListActivity;
        this.selectedStudent = parentListActivity.selectedStudent;
        this.myPreference = parentListActivity.myPreference;
        this.userInfoData = parentListActivity.userInfoData;
        this.username = parentListActivity.username;
        this.password = parentListActivity.password;
        this.urlstring = parentListActivity.urlString;
    }

    /**
     * Edit mode receives the student, credentials, URL and the existing history record directly
     * and opens the preferences file itself.
     */
    public ReunAddActivityDialog(ReunActivityHistoryActivity activityHistoryActivity, Reunification_Student studentInfo, String username, String password,
                                 String urlstring, EventReportStudentDetailRecord studentRecord)
    {
        super(activityHistoryActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.reunActivityHistoryActivity = activityHistoryActivity;
        this.activity = activityHistoryActivity;
        this.myPreference = activityHistoryActivity.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        this.selectedStudent = studentInfo;
        this.username = username;
        this.password = password;
        this.urlstring = urlstring;
        this.studentDetailRecord = studentRecord;
    }

    /**
     * The request is built on the calling thread, the service call runs on a new thread, and the
     * result comes back through UpdateHandler.
     */
    private void updateRecord()
    {
        // No request is sent until an activity type is chosen.
        if (tv_ActivityType.getText().toString().isEmpty())
        {
            AppUtils.showAlert(activity,"AdminVUE", "Please select activity type");
            return;
        }
        // The stored location description is turned into its id through the reunification location
        // lookups.
        String locationID = AppUtils.lookupValueByDesc(myPreference.getString("Reunification Location", ""), userInfoData.getReunificationLocationLookups());
        int activityCodeValue = -1;
        // The activity code is the index of the first entry whose value equals the chosen text,
        // ignoring case, for example 3 when the fourth entry is chosen; it stays -1 if nothing
        // matches.
        for (int kounter=0; kounter<emergencyRptList.size(); kounter++)
        {
            if (emergencyRptList.get(kounter).value.equalsIgnoreCase(tv_ActivityType.getText().toString()))
            {
                activityCodeValue = kounter;
                break;
            }
        }
        String offsiteStation;
        // The Offsite preference is sent as "1" or "0".
        if (myPreference.getBoolean("Offsite", false))
            offsiteStation = "1";
        else
            offsiteStation = "0";
        if (reunParentListActivity != null)
        {
            // The tag text is unescaped into real angle brackets, while the note and station name
            // are HTML-encoded so that characters such as < or & in them do not break the element
            // structure.
            parms = AppUtils.unescapeXml("&lt;Parms&gt;" +
                    "&lt;EmerReportEvtStuInClsGU&gt;" + selectedStudent.getEmerReportEvtStuInClsGU() +
                    "&lt;/EmerReportEvtStuInClsGU&gt;" +
                    "&lt;CheckInOutNote&gt;") + TextUtils.htmlEncode(et_Comments.getText().toString()) +
                    AppUtils.unescapeXml("&lt;/CheckInOutNote&gt; " +
                    "&lt;StudentSSY&gt;" + selectedStudent.getStudentSchoolYearGU() + "&lt;/StudentSSY&gt; " +
                    "&lt;StationName&gt;") + TextUtils.htmlEncode(deviceName) +
                    AppUtils.unescapeXml("&lt;/StationName&gt; " +
                    "&lt;LocationGU&gt;" + locationID + "&lt;/LocationGU&gt;  " +
                    "&lt;ActivityCode&gt;" + activityCodeValue + "&lt;/ActivityCode&gt; " +
                    "&lt;OffsiteStation&gt;" + offsiteStation + "&lt;/OffsiteStation&gt; " +
                    "&lt;/Parms&gt;");
        }
        else
        {
            // Edit mode also sends the detail GU of the existing entry and takes the parent GU
            // from that record rather than from the student.
            parms = AppUtils.unescapeXml("&lt;Parms&gt;" +
                    "&lt;Emg_Event_Student_In_Class_Dtl_GU&gt;" + studentDetailRecord.getEmerReportEvtStuInClsDtlGU() +
                    "&lt;/Emg_Event_Student_In_Class_Dtl_GU&gt;" +
                    "&lt;EmerReportEvtStuInClsGU&gt;" + studentDetailRecord.getEmerReportEvtStuInClsGU() +
                    "&lt;/EmerReportEvtStuInClsGU&gt;" +
                    "&lt;CheckInOutNote&gt;") + TextUtils.htmlEncode(et_Comments.getText().toString()) +
                    AppUtils.unescapeXml("&lt;/CheckInOutNote&gt; " +
                    "&lt;StudentSSY&gt;" + selectedStudent.getStudentSchoolYearGU() + "&lt;/StudentSSY&gt; " +
                    "&lt;StationName&gt;") + TextUtils.htmlEncode(deviceName) +
                    AppUtils.unescapeXml("&lt;/StationName&gt; " +
                    "&lt;LocationGU&gt;" + locationID + "&lt;/LocationGU&gt;  " +
                    "&lt;ActivityCode&gt;" + activityCodeValue + "&lt;/ActivityCode&gt; ");
            // Edit mode sends either OffsiteStation or Delete, never both, depending on which
            // button was pressed.
            if (!delete)
            parms += AppUtils.unescapeXml("&lt;OffsiteStation&gt;" + offsiteStation + "&lt;/OffsiteStation&gt; ");
            else
            parms += AppUtils.unescapeXml("&lt;Delete&gt;true&lt;/Delete&gt; ");
            parms += AppUtils.unescapeXml("&lt;/Parms&gt;");
        }
        Thread downloadThread = new Thread(new Runnable()
        {
            public void run()
            {
                // This call blocks the worker thread, and the reply must be stored before the
                // message is posted because the handler reads the field.
                return_XML_Data = wsConnection.callServiceWithUrl(username, password,
                        urlstring, parms, "UpdateStudentForReunificationDetails");
                // The message code tells the handler which mode, and so which result dialog
                // constructor, to use.
                if (reunParentListActivity != null)
                    UpdateHandler.sendEmptyMessage(_ADDRECORD);
                else
                    UpdateHandler.sendEmptyMessage(_UPDATERECORD);
            }
        });
        downloadThread.start();
    }

    /**
     * Message codes posted by the worker thread; handleMessage builds a result dialog only for
     * these two.
     */
    private final int _ADDRECORD = 10;
    private final int _UPDATERECORD = 11;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
     * handleMessage runs there and may touch views.
     */
    Handler UpdateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ServiceResponse srvResponse = handleData.parseServiceResponse(return_XML_Data);
            ReunInfoSavedDialog rptDialog = null;
            Point statsSize = new Point();
            switch (msg.what)
            {
                case _ADDRECORD:
                    // An error message takes priority over an exception message; if both are
                    // empty, a success text is shown.
                    if (!srvResponse.getErrorMessage().isEmpty())
                        rptDialog = new ReunInfoSavedDialog(reunParentListActivity, ReunAddActivityDialog.this, srvResponse.getErrorMessage(), reunParentListActivity.selectedStudent.getFormattedName(), reunParentListActivity.selectedStudent.getPhoto());
                    else if (!srvResponse.getExceptionMessage().isEmpty())
                        rptDialog = new ReunInfoSavedDialog(reunParentListActivity, ReunAddActivityDialog.this, srvResponse.getExceptionMessage(), reunParentListActivity.selectedStudent.getFormattedName(), reunParentListActivity.selectedStudent.getPhoto());
                    else
                        rptDialog = new ReunInfoSavedDialog(reunParentListActivity, ReunAddActivityDialog.this, "information saved!", reunParentListActivity.selectedStudent.getFormattedName(), reunParentListActivity.selectedStudent.getPhoto());
                    break;
                case _UPDATERECORD:
                    if (!srvResponse.getErrorMessage().isEmpty())
                        rptDialog = new ReunInfoSavedDialog(reunActivityHistoryActivity, "ActivityHistory", srvResponse.getErrorMessage(), selectedStudent, ReunAddActivityDialog.this);
                    else if (!srvResponse.getExceptionMessage().isEmpty())
                        rptDialog = new ReunInfoSavedDialog(reunActivityHistoryActivity, "ActivityHistory", srvResponse.getExceptionMessage(), selectedStudent, ReunAddActivityDialog.this);
                    else
                        rptDialog = new ReunInfoSavedDialog(reunActivityHistoryActivity, "ActivityHistory", "Information saved!", selectedStudent, ReunAddActivityDialog.this);
                    break;
            }
            rptDialog.setContentView(R.layout.reunification_saved_information);
            // The dialog size is a fraction of the display: on a 7-inch portrait screen of 1200 by
            // 1920 it becomes 1020 by 1248, that is 85% by 65%.
            activity.getWindowManager().getDefaultDisplay().getSize(statsSize);
            if (AppUtils.getScreenDiagonalInches(activity) == 7)
            {
                if (statsSize.y > statsSize.x)
                    rptDialog.getWindow().setLayout((int) (statsSize.x - statsSize.x*.15), (int) (statsSize.y - statsSize.y*.35));
                else
                    rptDialog.getWindow().setLayout((int) (statsSize.x - statsSize.x*.4), (int) (statsSize.y - statsSize.y*.0));
            }
            else
            {
                // Other screens in portrait use 75% by 55%, so 1080 by 1920 becomes 810 by 1056;
                // in landscape they use 65% by 80%.
                if (statsSize.y > statsSize.x)
                    rptDialog.getWindow().setLayout((int) (statsSize.x - statsSize.x*.25), (int) (statsSize.y - statsSize.y*.45));
                else
                    rptDialog.getWindow().setLayout((int) (statsSize.x - statsSize.x*.35), (int) (statsSize.y - statsSize.y*.2));
            }
            rptDialog.setCanceledOnTouchOutside(true);
            rptDialog.show();
        }
    };

    /**
     * Writes the chosen type index and the note back into the history record, passes it with the
     * delete flag to the history activity and closes this dialog; it needs history mode because it
     * uses studentDetailRecord and reunActivityHistoryActivity.
     */
    void updateList()
    {
        // This is the same value-to-index lookup as in updateRecord, so the local record stores
        // the code that was sent.
        int activityCodeValue = -1;
        for (int kounter=0; kounter<emergencyRptList.size(); kounter++)
        {
            if (emergencyRptList.get(kounter).value.equalsIgnoreCase(tv_ActivityType.getText().toString()))
            {
                activityCodeValue = kounter;
                break;
            }
        }
        studentDetailRecord.setCheckInNote(et_Comments.getText().toString());
        studentDetailRecord.setActivityCode(String.valueOf(activityCodeValue));
        reunActivityHistoryActivity.updateList(studentDetailRecord, delete);
        this.dismiss();
    }
}
