/*
 * Shows the signed-in user's announcements and any pending signature documents, calling a web
 * service on background threads. onCreate reads username, password and urlstring from the
 * launching intent and calls loadAnnouncements. Each request runs on a new thread that stores the
 * reply in the shared response field and then signals a Handler, which parses it on the UI thread.
 * loadHandler fills the list and the signature banner, updateHandler reloads after the show/hide
 * setting changes, and dismissHandler flips a row's state after a dismiss or recall. Finishing a
 * signature in SignatureRequestActivity returns a DocSigned result to this activity's caller.
 */
package com.fendanix.AdminVUE.Login;

import app.core.AppUtils;
import app.core.ServiceResponse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SignatureRequest.SignatureRequestInfoData;
import com.fendanix.signaturerequestlibrary.SignatureRequest.SignatureRequestActivity;
import com.google.gson.Gson;

import app.gradebook.ui.GradeDetails;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

import java.util.List;

public class AnnouncementActivity extends Activity {
    String username;
    String password;
    String urlString;
    /**
     * Raw reply of the last web-service call, written by a worker thread and read by the Handler
     * that thread signals; the non-cancelable progress dialog shown during each request keeps the
     * user from starting another before it is read.
     */
    String response;
    Intent resultIntent;
    Bundle extras;
    /**
     * Mirrors the server's ShowAllMessages setting from the last load; it picks the button label
     * and is sent back in every update request.
     */
    public boolean showAllMessages;
    WebServiceClient webService = new WebServiceClient(this);
    ProgressDialog progressDialog;
    ResponseParser parser = new ResponseParser();
    List<GradeDetails> announcements;
    SignatureRequestInfoData signatureRequest;
    /**
     * Row whose action is in flight; dismissHandler flips its score once the server accepts the
     * change.
     */
    GradeDetails selectedAnnouncement;
    AnnouncementAdapter adapter;
    /**
     * Full parsed reply from the last load, kept so a signed document can be removed from it in
     * onActivityResult.
     */
    com.fendanix.AdminVUE.MainScreen.MainScreenData announcementBundle;

    RelativeLayout signatureRequestLayout;
    TextView signatureCountView;
    TextView pendingSignatureView;
    Button crossButton;
    Button showHideButton;
    Button closeButton;
    ListView announcementList;

    /**
     * These Handlers bind to the UI thread's looper because the activity is constructed on that
     * thread, so their handleMessage can touch views.
     */
    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Once the server accepts the new show/hide setting, the list is reloaded so it
            // reflects that setting; an error message takes priority over an exception message
            // when both are present.
            ServiceResponse r = parser.parseServiceResponse(response);
            if (r.getErrorMessage().isEmpty()
                    && r.getExceptionMessage().isEmpty())
                loadAnnouncements();
            else if (!r.getErrorMessage().isEmpty())
                AppUtils.showAlert(AnnouncementActivity.this,
                        "AdminVUE", r.getErrorMessage());
            else
                AppUtils.showAlert(AnnouncementActivity.this,
                        "AdminVUE", r.getExceptionMessage());
        }

    };
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Only the error message is checked here; on success the announcements, signature
            // block and show-all flag are copied into fields for the click handlers and
            // onActivityResult.
            announcementBundle = parser.parseMainScreenData(response);
            if (!announcementBundle.getErrorMessage().isEmpty())
                AppUtils.showAlert(AnnouncementActivity.this,
                        "AdminVUE", announcementBundle.getErrorMessage());
            else {
                announcements = announcementBundle.getAnnouncements();
                signatureRequest = announcementBundle
                        .getSignatureRequestInfo();
                showAllMessages = announcementBundle.isShowAllMessages();
                // The label names what the button will do: with dismissed messages hidden (false),
                // it offers to show them.
                if (showAllMessages == false)
                    showHideButton.setText("Show Dismissed Messages");
                else
                    showHideButton.setText("Hide Dismissed Messages");

                // A null signature block leaves the banner as the layout defined it; an empty
                // document list collapses it to zero height, and otherwise it shows the pending
                // count, so three documents display 3.
                if (signatureRequest != null) {

                    if (signatureRequest.getDocumentInfoList() == null
                            || signatureRequest.getDocumentInfoList()
                            .isEmpty()) {
                        signatureRequestLayout.getLayoutParams().height = 0;
                    } else {
                        if (signatureRequest.getDocumentInfoList().size() > 0) {
                            signatureRequestLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            pendingSignatureView
                                    .setText("You have document pending for signature. Please sign.");
                            signatureCountView.setText(""
                                    + signatureRequest.getDocumentInfoList()
                                    .size());
                        } else
                            signatureRequestLayout.getLayoutParams().height = 0;

                    }
                }
                adapter = new AnnouncementAdapter(AnnouncementActivity.this,
                        announcements);
                announcementList.setAdapter(adapter);
                registerForContextMenu(announcementList);
            }
        }
    };
    Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.dismiss();
            ServiceResponse r = parser.parseServiceResponse(response);
            if (r.getErrorMessage().isEmpty()
                    && r.getExceptionMessage().isEmpty()) {
                // The server accepted the action, so the local score flips between DIS and REC
                // without a reload, and the adapter is rebuilt over the same list so the row shows
                // the new image.
                if (selectedAnnouncement.getScore().equalsIgnoreCase("DIS"))
                    selectedAnnouncement.setScore("REC");
                else if (selectedAnnouncement.getScore().equalsIgnoreCase("REC"))
                    selectedAnnouncement.setScore("DIS");
                adapter = new AnnouncementAdapter(AnnouncementActivity.this,
                        announcements);
                announcementList.setAdapter(adapter);
            } else if (!r.getErrorMessage().isEmpty())
                AppUtils.showAlert(AnnouncementActivity.this,
                        "AdminVUE", r.getErrorMessage());
            else
                AppUtils.showAlert(AnnouncementActivity.this,
                        "AdminVUE", r.getExceptionMessage());

        }

    };

    private void setShowAllMessages(String showAllMessages)

    {
        // Sends only the ShowAllMessages flag with one empty AnnouncementUpdate, through
        // callServiceWithUrl; the reply is handled by updateHandler.
        final String request = "<Parms>"
                + "<AnnouncementUpdateData xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlnssd=\"http://www.w3.org/2001/XMLSchema\" ShowAllMessages=\""
                + showAllMessages + "\" >"
                + "<AnnouncementUpdates>"
                + "<AnnouncementUpdate AnnouncementGU=\"\" Action=\"\" /></AnnouncementUpdates></AnnouncementUpdateData></Parms>";
        // The non-cancelable dialog stays up until the handler for this request dismisses it.
        progressDialog = ProgressDialog.show(AnnouncementActivity.this,
                "Please wait...", "Loading...", true, false);
        progressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                response = webService.callServiceWithUrl(username, password,
                        urlString, request, "UpdateAnnouncements");
                updateHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Fetches announcements and signature data through the UserInfo call with an empty request
     * body; updateHandler calls it again after each setting change.
     */
    private void loadAnnouncements() {
        progressDialog = ProgressDialog.show(AnnouncementActivity.this,
                "Loading... Please Wait", "", true, false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                response = webService.callService(username, password,
                        urlString, "", "UserInfo");
                loadHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    protected void toggleAnnouncement(GradeDetails item) {
        progressDialog = ProgressDialog.show(AnnouncementActivity.this,
                "Please wait...", "Loading...", true, false);
        progressDialog.show();
        selectedAnnouncement = item;
        // The row's current score is sent as the Action, getWeight supplies AnnouncementGU, and
        // the current showAllMessages flag is included; a row scored DIS sends Action DIS and
        // becomes REC on success, while any other score sends an empty Action.
        String dismiss = item.getWeight();
        String type = "";
        if (item.getScore().equalsIgnoreCase("DIS"))
            type = "DIS";
        else if (item.getScore().equalsIgnoreCase("REC"))
            type = "REC";
        final String xml = "<Parms>"
                + "<AnnouncementUpdateData xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlnssd=\"http://www.w3.org/2001/XMLSchema\" "
                + "ShowAllMessages=\"" + (showAllMessages ? "true" : "false")
                + "\" >"
                + "<AnnouncementUpdates>"
                + "<AnnouncementUpdate AnnouncementGU=\""
                + dismiss
                + "\" Action=\"" + type + "\" />"
                + "</AnnouncementUpdates>"
                + "</AnnouncementUpdateData>" + "</Parms>";
        new Thread(new Runnable() {

            @Override
            public void run() {
                response = webService.callService(username, password,
                        urlString, xml, "UpdateAnnouncements");
                dismissHandler.sendEmptyMessage(0);

            }
        }).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is treated as a signed document, whatever the request code; the document
        // at the returned documentPosition (0 if absent) is removed, and this activity finishes
        // with DocSigned set to 1 for its own caller.
        if (resultCode == RESULT_OK) {

            resultIntent = new Intent();
            Bundle extras = new Bundle();
            signatureRequest.getDocumentInfoList().remove(
                    data.getIntExtra("documentPosition", 0));
            announcementBundle.setSignatureRequestInfo(signatureRequest);
            extras.putInt("DocSigned", 1);
            resultIntent.putExtras(extras);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.announcement);
        // Unless AppUtils.enabled is set, FLAG_SECURE keeps the window out of screenshots and the
        // recent-apps preview.
        if (!AppUtils.enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        AppUtils.setAnnouncementShown(true);
        signatureRequestLayout = (RelativeLayout) findViewById(R.id.rl_SignatureRequest);
        signatureCountView = (TextView) findViewById(R.id.tv_SignatureCount);
        pendingSignatureView = (TextView) findViewById(R.id.tv_PendingSignature);
        crossButton = (Button) findViewById(R.id.bCross);
        showHideButton = (Button) findViewById(R.id.bShowHideMessages);
        closeButton = (Button) findViewById(R.id.bClose);
        announcementList = (ListView) findViewById(R.id.lvAnnouncement_list);

        // The launching intent must carry username, password and urlstring; these same extras are
        // reused when the signature screen is started.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");

        loadAnnouncements();

        crossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        showHideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Requests the opposite of the current setting; the label and the flag change only
                // after the reload that follows.
                setShowAllMessages(showAllMessages ? "false" : "true");

            }
        });

        signatureRequestLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The signature request is passed as Gson JSON alongside the original extras,
                // which still hold the credentials, and request code 10 brings the outcome back to
                // onActivityResult.
                String documentstring = new Gson()
                        .toJson(signatureRequest);
                resultIntent = new Intent(AnnouncementActivity.this,
                        SignatureRequestActivity.class);
                extras.putString("signatureRequestString", documentstring);
                extras.putString("appName", "AdminVUE");
                extras.putString("serviceName",
                        "AXPWebServices");
                resultIntent.putExtras(extras);
                startActivityForResult(resultIntent,
                        10);

            }
        });
    }

}
