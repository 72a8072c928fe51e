/*
 * Runs the reunification start screen: a grid of option cells, a location picker and an editable
 * station name, with the chosen location and station name kept in the AdminVUEPreferences shared
 * preferences. onCreate must run first, because it loads the preferences, the user data from
 * AppUtils.getMainScreen and the location lookup list that every later step reads. Web service
 * calls run on a background thread that stores the raw XML reply in return_XML_Data and then sends
 * an empty message to a Handler, which parses that field on the main thread. Tapping a cell opens
 * another activity or a browser URL, but only once a location is shown.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import app.core.XmlParam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import popup.ActionItem;
import popup.ActionPopup;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Checkout.SearchedParentInfoRecordData;
import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.ListofStudentOrParentActivity;

import crypto.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import app.parser.ResponseParser;

public class ReunificationStartActivity extends Activity implements OnClickListener
{

    /**
     * Titles shown in the location popup: one per lookup entry, in lookup order, with "Add New"
     * always last; rebuilt by PopulateStringArray.
     */
    List<String> stringArray = new ArrayList<String>();
    boolean isOffsite;
    SharedPreferences myPreference;
    SharedPreferences.Editor editPref;

    GridLayout gl_CheckInOutOptions;

    private LayoutInflater mInflater;
    RelativeLayout rl_Location, rl_Footer;
    TextView tv_Home, tv_Station, tv_StationEdit, tv_Location;

    /**
     * return_XML_Data and parms are shared between the worker threads and the handlers;
     * pendingLocationName holds a typed location until the add request is answered.
     */
    String username, password, urlstring, return_XML_Data, parms, studentsReadyCount, pendingLocationName;
    /**
     * The incoming intent extras, reused and extended each time optionClicked starts an activity,
     * so keys put by one click are still present on the next.
     */
    Bundle bundle;
    Intent intent;
    MainScreenData userInfoData;
    /**
     * Location records whose value is the display name and whose name is the server GUID; read
     * from userInfoData in onCreate and written back to it after a location is added.
     */
    List<XmlParam> reunificationLocationLookupList;
    WebServiceClient wsConnection = new WebServiceClient(this);
    ResponseParser handleData = new ResponseParser();
    ProgressDialog pDialog;

    /**
     * Handles the reply to the add-location request on the main thread. On success the new
     * location is stored with the GUID the service returned, the popup titles are rebuilt and the
     * name is shown; otherwise the error message is shown, or the exception message when the error
     * message is empty.
     */
    Handler Reun_UpdateCheckoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pDialog != null) {
                pDialog.dismiss();
            }
            ServiceResponse serviceResponse = handleData.parseServiceResponse(return_XML_Data);
            if (serviceResponse.getErrorMessage().isEmpty() && serviceResponse.getExceptionMessage().isEmpty()) {
                XmlParam newLocationRecord = new XmlParam();
                newLocationRecord.setName(serviceResponse.getNewGuid());
                newLocationRecord.setValue(pendingLocationName);
                reunificationLocationLookupList.add(newLocationRecord);
                userInfoData.setReunificationLocationLookups(reunificationLocationLookupList);
                PopulateStringArray();
                tv_Location.setText(pendingLocationName);
            }
            else if (!serviceResponse.getErrorMessage().isEmpty()) {
                AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", serviceResponse.getErrorMessage());
            }
            else {
                AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", serviceResponse.getExceptionMessage());
            }
        }
    };

    /**
     * Fills one inflated grid cell by its position and wires its two image areas to optionClicked
     * with option 1 or 2. Positions 1 to 3 have fixed content; any other position, in practice 0,
     * is the staff-assisted check-in cell, whose second image is hidden unless multi check-in is
     * enabled. For example position 1 (Check Out) has only its first image area visible.
     */
    private void PopulateGridCell(final View convertView, final int cellPosition) {
        RelativeLayout rl_CellImage1 = (RelativeLayout) convertView.findViewById(R.id.rl_CellImage1);
        RelativeLayout rl_CellImage2 = (RelativeLayout) convertView.findViewById(R.id.rl_CellImage2);
        TextView tv_CellTitle = (TextView) convertView.findViewById(R.id.tv_CellTitle);
        TextView tv_ImageTitle1 = (TextView) convertView.findViewById(R.id.tv_ImageTitle1);
        TextView tv_ImageTitle2 = (TextView) convertView.findViewById(R.id.tv_ImageTitle2);
        ImageView iv_Image1 = (ImageView) convertView.findViewById(R.id.iv_Image1);
        ImageView iv_Image2 = (ImageView) convertView.findViewById(R.id.iv_Image2);

        String cellTitle = "", imageTitle1 = "", imageTitle2 = "";
        int resourceImage1 = 0, resourceImage2 = 0;

        switch(cellPosition) {
            case 1:
                cellTitle = "Check Out";
                imageTitle1 = "Students";
                imageTitle2 = "";
                rl_CellImage2.setVisibility(View.GONE);
                resourceImage1 = R.drawable.checkout2x;
                resourceImage2 = -1;
                break;
            case 2:
                cellTitle = "List of Students or Parents";
                imageTitle1 = "Students Checked In";
                imageTitle2 = "Parents Checked In";
                resourceImage1 = R.drawable.students_checkin_150x150_2x;
                resourceImage2 = R.drawable.parents_checkin_150x150_2x;
                break;
            case 3:
                cellTitle = "Emergency/Reunification Dashboard";
                imageTitle1 = "Emergency Event";
                imageTitle2 = "Reunification";
                resourceImage1 = R.drawable.fire_alarm_48_2x;
                resourceImage2 = R.drawable.reu_other_icon2x;
                break;
            default:
                if (!userInfoData.isReunificationShowStudentMultiCheckIn())
                    rl_CellImage2.setVisibility(View.GONE);

                cellTitle = "Staff Assisted Check In";
                imageTitle1 = "Students";
                imageTitle2 = "Parents";
                resourceImage1 = R.drawable.staff_checkin_150x150_x2;
                resourceImage2 = R.drawable.parents_staff_checkin_150x150_2x;
                break;
        }

        tv_CellTitle.setText(cellTitle);
        iv_Image1.setImageResource(resourceImage1);
        tv_ImageTitle1.setText(imageTitle1);
        iv_Image2.setImageResource(resourceImage2);
        tv_ImageTitle2.setText(imageTitle2);

        rl_CellImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No option opens until a location is shown in tv_Location; that text is set by
                // PopulateStringArray from the saved preference, by a popup pick, or by a
                // successfully added location.
                if (!tv_Location.getText().toString().isEmpty()) {
                    optionClicked(cellPosition, 1);
                }
                else {
                    AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", "Please select a location");
                }
            }
        });

        rl_CellImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_Location.getText().toString().isEmpty()) {
                    optionClicked(cellPosition, 2);
                }
                else {
                    AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", "Please select a location");
                }
            }
        });
    }

    /**
     * Rebuilds the popup titles from the lookup list and restores the saved location. The saved
     * name is shown only if some lookup value matches it ignoring case, and the saved spelling is
     * what appears; when nothing matches, tv_Location keeps whatever text it already had.
     */
    private void PopulateStringArray() {
        stringArray = new ArrayList<>();
        for (XmlParam locationInfo : reunificationLocationLookupList) {
            stringArray.add(locationInfo.getValue());
        }
        // The popup click code treats the last index as this entry, so it must stay last.
        stringArray.add("Add New");

        String selectedLocation = myPreference.getString("Reunification Location", "");
        if (selectedLocation != null && !selectedLocation.isEmpty()) {
            for (XmlParam locationInfo : reunificationLocationLookupList) {
                if (locationInfo.getValue().equalsIgnoreCase(selectedLocation)) {
                    tv_Location.setText(selectedLocation);
                    break;
                }
            }
        }
    }

    // Escapes XML special characters so that user input cannot alter the request structure
    private static String escapeXml(String text) {
        // The ampersand is replaced first so the entities produced by later replacements are not
        // escaped again. For example, A&B<C becomes A&amp;B&lt;C.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Asks for a new location name and, if it is new, sends it to UpdateStudentReunificationData
     * on a worker thread; Reun_UpdateCheckoutHandler adds it to the list once the reply arrives.
     */
    private void ShowAddNewLocationAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alert.setView(input);
        alert.setTitle("New Location");
        alert.setMessage("Enter new location name");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String newLocation = input.getText().toString().trim();
                boolean isDuplicate = false;

                if (!newLocation.isEmpty()) {
                    // Duplicates are found by a case-insensitive match against the popup titles,
                    // which include "Add New", so typing "add new" is rejected as a duplicate just
                    // like an existing location name.
                    for (String location : stringArray) {
                        if (newLocation.equalsIgnoreCase(location)) {
                            isDuplicate = true;
                            break;
                        }
                    }
                }

                // The location is held until the service replies, then shown; it is not saved to
                // preferences here. Only a location picked from the popup is saved.
                if (!newLocation.isEmpty() && !isDuplicate) {
                    pendingLocationName = newLocation;
                    parms = "<Parms>" +
                            "<AddLocationName>" + escapeXml(newLocation) + "</AddLocationName>" +
                            "</Parms>";
                    // No progress dialog is opened for this request; the handler still dismisses
                    // pDialog if one exists from an earlier load.
                    new Thread(new Runnable() {
                        public void run() {
                            return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlstring, parms, "UpdateStudentReunificationData");
                            Reun_UpdateCheckoutHandler.sendEmptyMessage(0);
                        }
                    }).start();
                }
                else if (!newLocation.isEmpty()) {
                    dialog.dismiss();
                    AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", "This name is already present in the list");
                }
                else {
                    AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", "Location cannot be blank");
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Routes a cell tap by cell position. Cells 0 and 1 open ReunificationActivity, cell 2 opens
     * ListofStudentOrParentActivity, and cell 3 opens the emergency or reunification event URL in
     * whatever app handles ACTION_VIEW. The extras sent are the incoming bundle plus the choice,
     * so the username, password and URL received in onCreate travel on.
     */
    private void optionClicked(int cellPosition, int optionPosition) {
        Intent i;
        if (cellPosition <= 1) {
            i = new Intent(this, ReunificationActivity.class);

            bundle.putInt("WhichReunOption", cellPosition);
            // Check Out (cell 1) has a single image, so its option is always sent as 0;
            // staff-assisted check-in (cell 0) passes 1 for students or 2 for parents.
            if (cellPosition != 1)
                bundle.putInt("WhichOption", optionPosition);
            else
                bundle.putInt("WhichOption", 0);
            // The count comes from the last parent search reply and is null if no reply has
            // arrived yet.
            bundle.putString("StudentsReadyCount", studentsReadyCount);
            i.putExtras(bundle);
            startActivity(i);
        }
        else if (cellPosition == 2) {
            i = new Intent(this, ListofStudentOrParentActivity.class);

            bundle.putInt("WhichReunOption", cellPosition);
            bundle.putInt("WhichOption", optionPosition);
            i.putExtras(bundle);

            startActivity(i);
        }
        else if (cellPosition == 3) {
            Uri data;
            // Option 1 is the first image (Emergency Event), option 2 the second (Reunification).
            if (optionPosition == 1)
                data = Uri.parse(userInfoData.getEmergencyEventUrl());
            else
                data = Uri.parse(userInfoData.getReunificationEventUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, data));
        }
    }

    /**
     * Shows a non-cancelable progress dialog and asks ReunificationParentSearch, with blank name
     * and station filters, for all checked-in students and parents of the current emergency
     * report; ReunParentSearchHandler reads the reply.
     */
    private void callStudentWaitCheckOut() {
        pDialog = ProgressDialog.show(ReunificationStartActivity.this, "Loading... Please Wait", "", true, false);

        pDialog.show();

        parms = "<Parms>"
                + "<firstname></firstname>" + "<lastname></lastname>"
                + "<EmerReportGenGU>" + userInfoData.getEmerReportGenGu() + "</EmerReportGenGU>"
                + "<ShowCheckedInStudents>true</ShowCheckedInStudents>" + "<StationName></StationName>"
                + "<LoadAllCheckedInParents>true</LoadAllCheckedInParents>" + "</Parms>";
        new Thread(new Runnable() {
            public void run() {
                return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlstring, parms, "ReunificationParentSearch");
                ReunParentSearchHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Puts the number of students ready for pick-up as a badge on the Check Out cell and keeps it
     * for optionClicked; a non-empty error message is shown instead.
     */
    Handler ReunParentSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pDialog != null) {
                pDialog.dismiss();
            }
            final SearchedParentInfoRecordData data = handleData.parseSearchedParentInfo(return_XML_Data, true, false);
            if (!data.getErrorMessage().isEmpty())
                AppUtils.showAlert(ReunificationStartActivity.this, "AdminVUE", data.getErrorMessage());
            else {
                // Child 1 of the grid is the Check Out cell because onCreate adds cells in
                // position order starting at 0.
                final TextView tv_CheckOutNumber = (TextView) gl_CheckInOutOptions.getChildAt(1).findViewById(R.id.tv_CheckOutNumber);
                tv_CheckOutNumber.setVisibility(View.VISIBLE);
                tv_CheckOutNumber.setText(String.valueOf(data.getTotalStudentsReadyForPickUp()));

                studentsReadyCount = String.valueOf(data.getTotalStudentsReadyForPickUp());
            }
        }
    };

    /**
     * Shared click handler for the station edit link, Home, the location bar and the footer; Home
     * and the footer both close the screen.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_StationEdit:
                AlertDialog.Builder AlertBox = new AlertDialog.Builder(this);
                final EditText input = new EditText(this);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                input.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME));
                // When offsite, the prefilled name gets the " (Offsite)" suffix unless it already
                // contains it, matching what onCreate stores.
                if (isOffsite)
                    if (!input.getText().toString().contains("(Offsite)"))
                        input.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME) + " (Offsite)");
                AlertBox.setView(input);
                AlertBox.setTitle("Enter Station Name");
                AlertBox.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Whatever is typed is saved after trimming, even an empty name or one
                        // with the suffix removed; onCreate adds the suffix again on the next
                        // start if offsite.
                        String strName = input.getText().toString().trim();
                        editPref = myPreference.edit();
                        editPref.putString("StationName", strName);
                        editPref.apply();
                        tv_Station.setText(strName);
                        dialog.dismiss();
                    }
                });

                AlertBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                AlertBox.show();
                break;
            case R.id.tv_Home:
                finish();
                break;
            case R.id.rl_Location:
                ActionPopup menuSchool = new ActionPopup(this);
                AppUtils.measureListWidth(this, stringArray);
                Drawable mIcon;
                // Every title but the last gets the location icon; the last, "Add New", gets the
                // plus icon.
                for (int i = 0; i < stringArray.size(); i++) {
                    if (i < stringArray.size() - 1)
                        mIcon = getResources().getDrawable(R.drawable.location32_2x);
                    else {
                        mIcon = getResources().getDrawable(R.drawable.plus_32x32_3x);
                    }
                    menuSchool.addActionItem(new ActionItem(i, stringArray.get(i), mIcon));
                }
                menuSchool.setOnItemClickListener(new ActionPopup.ItemClickListener() {

                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId)
                    {
                        ActionItem selectedString = source.getActionItem(pos);
                        // Picking an existing location shows and saves it so PopulateStringArray
                        // can restore it next time; the last position opens the add dialog
                        // instead.
                        if (pos < stringArray.size() - 1) {
                            tv_Location.setText(selectedString.getTitle());
                            editPref = myPreference.edit();
                            editPref.putString("Reunification Location", selectedString.getTitle());
                            editPref.apply();
                        }
                        else {
                            ShowAddNewLocationAlert();
                        }
                    }
                });
                menuSchool.show(v);
                break;
            case R.id.rl_Footer:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen in the order later steps need: preferences and user data are read before
     * PopulateStringArray and the grid cells use them, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reunification_start_new);
        myPreference = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Assigning values to variables
         */
        bundle = getIntent().getExtras();
        // Without extras the credentials stay null and are passed as null to the web service
        // calls.
        if (bundle != null) {
            username = bundle.getString("username");
            password = bundle.getString("password");
            urlstring = bundle.getString("urlstring");


        }

        /**
         * Resource Binder: Relative Layout
         */
        rl_Location = ((RelativeLayout) findViewById(R.id.rl_Location));
        rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);

        /**
         * Resource Binder: Text View
         */
        tv_Station = (TextView) findViewById(R.id.tv_Station);
        tv_StationEdit = (TextView) findViewById(R.id.tv_StationEdit);
        tv_Location = (TextView) findViewById(R.id.tv_Location);
        tv_Home = (TextView) findViewById(R.id.tv_Home);

        /**
         * Resource Binder: Grid Layout
         */
        gl_CheckInOutOptions = (GridLayout) findViewById(R.id.gl_CheckInOutOptions);

        userInfoData = AppUtils.getMainScreen();

        //Store current location list into a variable
        reunificationLocationLookupList = userInfoData.getReunificationLocationLookups();

        tv_Station.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME));
        // When offsite, the suffix is appended once and written back, so a stored "Gym" becomes
        // "Gym (Offsite)" and later starts leave it unchanged.
        isOffsite = myPreference.getBoolean("Offsite", false);
        if(isOffsite)
            if (!tv_Station.getText().toString().contains("(Offsite)"))
            {
                tv_Station.setText(myPreference.getString("StationName", DeviceUtils.DEVICE_NAME) + " (Offsite)");
                editPref = myPreference.edit();
                editPref.putString("StationName", tv_Station.getText().toString());
                editPref.apply();
            }

        PopulateStringArray();

        /**
         * Dynamically add grid cell layouts; the last two cells are added only when staff check-in is enabled
         */
        for (int i = 0, count = (!userInfoData.isReunificationShowStudentMultiCheckIn()) ? 2 : 4; i < count; i++) {
            final View convertView = mInflater.inflate(R.layout.reunification_start_griditem, null);

            PopulateGridCell(convertView, i);

            gl_CheckInOutOptions.addView(convertView);
        }

        /**
         * Component: Setting up click listeners of Relative Layout Resources
         */
        rl_Location.setOnClickListener(ReunificationStartActivity.this);
        rl_Footer.setOnClickListener(ReunificationStartActivity.this);

        /**
         * Component: Setting up click listeners of Text View Resources
         */
        tv_StationEdit.setOnClickListener(ReunificationStartActivity.this);
        tv_Home.setOnClickListener(ReunificationStartActivity.this);
    }

    /**
     * Refreshes the ready-for-pick-up badge each time the screen returns to the front, but only
     * when multi check-in is enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (userInfoData.isReunificationShowStudentMultiCheckIn())
            callStudentWaitCheckOut();
    }

}
