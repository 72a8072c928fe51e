/*
 * Lets the user name a new mail folder and sends it to the web service as an
 * UpdateSynergyMailFolder request on a background thread. onCreate reads the credentials and URL
 * from the intent extras, and the save button passes the typed text to createFolder. createFolder
 * builds the XML body, shows a progress dialog and posts message 0 to responseHandler once the
 * call returns. A reply containing FolderListViewXML finishes with RESULT_OK and "refresh" so the
 * caller reloads; an error reply shows an alert and leaves the screen open for another attempt.
 */
package com.fendanix.Modules.SynergyMail;

import android.view.Window;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendanix.AdminVUE.R;

import app.core.AppUtils;
import app.core.XmlParamsBuilder;
import crypto.WebServiceClient;
import app.logging.DebugLog;

public class SynergyMail_AddNewFolderActivity extends Activity {

    EditText folderNameInput;
    Button saveButton;
    Button navigateButton;
    WebServiceClient client;
    ProgressDialog progressDialog;
    String loadingMessage;
    Bundle extras;
    String username;
    String password;
    String url;
    String response;

    /**
     * The client is created at construction with this activity, before onCreate runs.
     */
    public SynergyMail_AddNewFolderActivity() {
        this.client = new WebServiceClient(this);
    }

    /**
     * Each tap on save calls this again, and a new request is sent each time.
     */
    void createFolder(final String foldername) {
        final XmlParamsBuilder paramsBuilder = new XmlParamsBuilder();
        // An empty SmFolderGU with Delete false is what this screen sends for a new folder. The
        // name goes as typed, XML-escaped, with no check for blank input.
        paramsBuilder.addAttribute("SmFolderGU", "");
        paramsBuilder.addAttribute("FolderName", AppUtils.escapeXml(foldername, false));
        paramsBuilder.addAttribute("Delete", "false");
        final String username = this.username;
        final String password = this.password;
        final String url = this.url;
        // The three attributes go into a SynergyEmailFolder element, which forms the whole request
        // body.
        final String body = paramsBuilder.buildXml("SynergyEmailFolder", "");
        DebugLog.log(body);
        (this.progressDialog = ProgressDialog.show(this, this.loadingMessage,
                "", true, false)).show();
        // callService blocks, so it runs here. The reply is stored in the response field before
        // the handler is signalled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SynergyMail_AddNewFolderActivity.this.response = SynergyMail_AddNewFolderActivity.this.client
                        .callService(username, password, url, body, "UpdateSynergyMailFolder");
                // The handler ignores the message code and acts only on the reply text.
                SynergyMail_AddNewFolderActivity.this.responseHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The extras must carry username, password and urlstring, because createFolder sends these
     * three values.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.synergymail_add_folder);
        this.navigateButton = (Button) this.findViewById(R.id.bNavigate);
        this.saveButton = (Button) this.findViewById(R.id.buttonSave);
        this.folderNameInput = (EditText) this.findViewById(R.id.editText);
        this.loadingMessage = "Loading... Please Wait";
        this.extras = this.getIntent().getExtras();
        this.username = this.extras.getString("username");
        this.password = this.extras.getString("password");
        this.url = this.extras.getString("urlstring");
        this.navigateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving by this button sets no result, so the calling screen gets no "refresh".
                SynergyMail_AddNewFolderActivity.this.finish();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SynergyMail_AddNewFolderActivity.this.createFolder(SynergyMail_AddNewFolderActivity.this.folderNameInput.getText().toString());
            }
        });
    }

    /**
     * Runs on the main thread and dismisses the progress dialog first. A reply matching none of
     * the checks leaves the screen open with no message shown.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SynergyMail_AddNewFolderActivity.this.progressDialog.dismiss();
            // A reply holding the folder list counts as success; it is returned as a "refresh"
            // result, not parsed here.
            if (SynergyMail_AddNewFolderActivity.this.response.contains("FolderListViewXML")) {
                Intent intent = SynergyMail_AddNewFolderActivity.this.getIntent();
                intent.putExtra("RESULT", "refresh");
                SynergyMail_AddNewFolderActivity.this.setResult(RESULT_OK, intent);
                SynergyMail_AddNewFolderActivity.this.finish();
            } else if (SynergyMail_AddNewFolderActivity.this.response.contains("<Exception>The operation timed out")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMail_AddNewFolderActivity.this);
                builder.setTitle("Error");
                builder.setMessage("The Network is unavailable.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            } else if (SynergyMail_AddNewFolderActivity.this.response.contains("<Exception>")
                    && SynergyMail_AddNewFolderActivity.this.response.contains("position:START_TAG <html>")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMail_AddNewFolderActivity.this);
                builder.setTitle("Error");
                builder.setMessage("School District Server is not available.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            } else if (SynergyMail_AddNewFolderActivity.this.response.contains("<RT_ERROR")) {
                // Takes the text from 15 characters past the start of "ERROR_MESSAGE=" (14
                // characters plus the opening quote) up to one before the first ">". For example,
                // <RT_ERROR ERROR_MESSAGE="Exists"> yields Exists when that tag holds the reply's
                // first ">".
                final String error = SynergyMail_AddNewFolderActivity.this.response.substring(SynergyMail_AddNewFolderActivity.this.response
                        .indexOf("ERROR_MESSAGE=") + 15, SynergyMail_AddNewFolderActivity.this.response
                        .indexOf(">") - 1);
                final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMail_AddNewFolderActivity.this);
                builder.setTitle("Error");
                builder.setMessage(error);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert2 = builder.create();
                alert2.show();
            }
        }
    };

}
