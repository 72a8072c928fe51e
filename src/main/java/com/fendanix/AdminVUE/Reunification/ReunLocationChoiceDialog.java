/*
 * Dialog that picks a reunification location and then opens staff-assisted check-in or check-out
 * for it. The choice list is built from the location lookups held in the main-screen data, headed
 * by an "Add New" entry. Adding a name sends it to the web service on a worker thread. The reply
 * comes back through a Handler, which appends the new lookup to the same shared list and selects
 * it. Choosing a check type passes the type and the shown location to
 * ReunificationActivity.SetScreenForReunType and closes the dialog.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.XmlParam;
import app.core.AppUtils;
import app.core.ServiceResponse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import popup.ActionPopup;

import com.fendanix.AdminVUE.R;

import crypto.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import app.parser.ResponseParser;
import popup.ActionItem;

/**
 * ReunLocationChoiceDialog class
 * Shows dialog to select Location
 */
public class ReunLocationChoiceDialog extends Dialog implements View.OnClickListener {

    TextView tv_BodyHeader2, tv_Location, tv_Cancel;
    RelativeLayout rl_LocationChooser;
    LinearLayout ll_StaffAssistCheckIn, ll_StaffAssistCheckOut;
    ProgressDialog pDialog;
    WebServiceClient wsConnection;
    /**
     * Index 0 is always "Add New", and index i above 0 is lookup i−1. The popup relies on this
     * when it treats position 0 as the add action.
     */
    List<String> stringArray;
    List<XmlParam> reunificationLocationLookupList;
    ReunificationActivity activity;
    com.fendanix.AdminVUE.MainScreen.MainScreenData userInfoData;
    String username, password, urlstring;
    ResponseParser handleData = new ResponseParser();
    /**
     * return_XML_Data is written on the worker thread and read in the handler. pendingLocationName
     * holds the name being added until the reply arrives.
     */
    String return_XML_Data, parms, pendingLocationName;

    public ReunLocationChoiceDialog(ReunificationActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        wsConnection = new WebServiceClient(activity);
        username = activity.username;
        password = activity.password;
        urlstring = activity.urlString;

        userInfoData = activity.userInfoData;
        // The lookup list is the same object the main-screen data holds, so an addition made here
        // is seen by every holder of that data.
        reunificationLocationLookupList = userInfoData.getReunificationLocationLookups();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reunification_location_choice);

        tv_BodyHeader2 = findViewById(R.id.tv_BodyHeader2);
        tv_Location = findViewById(R.id.tv_Location);
        tv_Cancel = findViewById(R.id.tv_Cancel);
        rl_LocationChooser = findViewById(R.id.rl_LocationChooser);
        ll_StaffAssistCheckIn = findViewById(R.id.ll_StaffAssistCheckIn);
        ll_StaffAssistCheckOut = findViewById(R.id.ll_StaffAssistCheckOut);

        tv_BodyHeader2.setText(userInfoData.getEmergencyEventName());

        // This must follow the findViewById calls, because it can write the saved location into
        // tv_Location.
        PopulateStringArray();

        tv_Cancel.setOnClickListener(this);
        rl_LocationChooser.setOnClickListener(this);
        ll_StaffAssistCheckIn.setOnClickListener(this);
        ll_StaffAssistCheckOut.setOnClickListener(this);
    }

    /**
     * Function to add values to string array to populate location choice dialog
     */
    private void PopulateStringArray() {

        // The list is rebuilt from scratch on every call, so calling it again after an addition
        // does not duplicate entries.
        stringArray = new ArrayList<>();
        stringArray.add("Add New");
        for (XmlParam xmlParam : reunificationLocationLookupList) {
            stringArray.add(xmlParam.getValue());
        }

        // A stored location is preselected only when it still matches a lookup, ignoring case.
        // Otherwise tv_Location stays empty and a location must be chosen before continuing.
        String ReunLocation = activity.myPreference.getString("Reunification Location", "");
        if(ReunLocation != null && !ReunLocation.isEmpty())
            for(XmlParam xmlParam : reunificationLocationLookupList) {
                if(xmlParam.getValue().equalsIgnoreCase(ReunLocation)) {
                    tv_Location.setText(ReunLocation);
                    break;
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_LocationChooser:
                ActionPopup popup = new ActionPopup(activity);
                // This runs before popup.show.
                AppUtils.measureListWidth(activity, stringArray);
                // Each item's action id equals its index in stringArray.
                for (int i = 0; i < stringArray.size(); i++) {
                    ActionItem item = new ActionItem(i, stringArray.get(i));
                    popup.addActionItem(item);
                }
                popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {

                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {
                        ActionItem actionItem = source.getActionItem(pos);
                        // Example: lookups Gym and Library give ["Add New", "Gym", "Library"].
                        // Position 2 shows "Library", and position 0 opens the new-location
                        // prompt.
                        if(pos > 0)
                            tv_Location.setText(actionItem.getTitle());
                        else
                            ShowAddNewLocationAlert();
                    }
                });
                popup.show(v);
                break;
            case R.id.ll_StaffAssistCheckIn:
                SetActivityScreen("Staff Assisted Check In");
                break;
            case R.id.ll_StaffAssistCheckOut:
                SetActivityScreen("Staff Assisted Check Out");
                break;
            case R.id.tv_Cancel:
                this.cancel();
                break;
        }
    }

    /**
     * Function to show dialog to add new location to choice list
     */
    private void ShowAddNewLocationAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText input = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setTitle("New Location");
        builder.setMessage("Enter new location name");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Surrounding whitespace is dropped, so "  Gym " is compared and sent as "Gym".
                String locationName = input.getText().toString().trim();

                boolean IsLocationNamePresentInList = false;
                if(!locationName.isEmpty()){
                    // The comparison ignores case and runs over stringArray, which includes "Add
                    // New". A typed "add new" therefore counts as already present.
                    for(String staffName : stringArray){
                        if(locationName.equalsIgnoreCase(staffName)){
                            IsLocationNamePresentInList = true;
                            break;
                        }
                    }
                }
                if(!locationName.isEmpty() && !IsLocationNamePresentInList) {
                    // The name is held until the server replies, and the handler then uses it as
                    // the new lookup value and shows it.
                    pendingLocationName = locationName;
                    // escape the user's text so it cannot alter the XML request
                    parms = "<Parms><AddLocationName>"+TextUtils.htmlEncode(locationName)+"</AddLocationName></Parms>";
                    // The web service call runs off the main thread. Its reply is handed to the
                    // Handler, which does the UI work.
                    Thread callService = new Thread(new Runnable() {
                        public void run() {
                            return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlstring, parms,"UpdateStudentReunificationData");
                            Reun_UpdateCheckoutHandler.sendEmptyMessage(0);
                        }
                    });
                    callService.start();
                }else if(!locationName.isEmpty()){
                    dialog.dismiss();
                    AppUtils.showAlert(activity, "AdminVUE", "This name is already present in the list");
                }else{
                    // A blank name sends no request and shows this alert.
                    AppUtils.showAlert(activity, "AdminVUE", "Location cannot be blank");
                }
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * A Handler built without a Looper binds to the thread that constructs the dialog, so
     * handleMessage runs there and can update the views.
     */
    Handler Reun_UpdateCheckoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(pDialog != null)
                pDialog.dismiss();

            ServiceResponse responseInfo = handleData.parseServiceResponse(return_XML_Data);
            // Success needs both the error and the exception text empty. If both are set, only the
            // error text is shown.
            if(responseInfo.getErrorMessage().isEmpty() && responseInfo.getExceptionMessage().isEmpty()) {

                XmlParam xml = new XmlParam();
                // The entry's name holds the new location's GU, and its value holds the location
                // text as displayed.
                xml.setName(responseInfo.getNewGuid());
                xml.setValue(pendingLocationName);

                // The entry goes into the shared list, which is then set back on the main-screen
                // data.
                reunificationLocationLookupList.add(xml);
                userInfoData.setReunificationLocationLookups(reunificationLocationLookupList);

                // The list is rebuilt so that the popup offers the new name and later duplicate
                // checks see it.
                PopulateStringArray();
                tv_Location.setText(pendingLocationName);
            }
            else if(!responseInfo.getErrorMessage().isEmpty()){
                AppUtils.showAlert(activity, "AdminVUE", responseInfo.getErrorMessage());
            }
            else{
                AppUtils.showAlert(activity, "AdminVUE", responseInfo.getExceptionMessage());
            }
        }
    };

    /**
     * Function to navigate to the reunification activities
     */
    private void SetActivityScreen(String selectedReunType) {
        // With no location shown, only an alert appears and the dialog stays open.
        if(tv_Location.getText().toString().isEmpty())
            AppUtils.showAlert(activity, "AdminVUE", "Please select location");

        else {
            // The shown text is handed over as typed or stored, not the lookup's GUID name.
            activity.SetScreenForReunType(selectedReunType, tv_Location.getText().toString());
            dismiss();
        }
    }
}
