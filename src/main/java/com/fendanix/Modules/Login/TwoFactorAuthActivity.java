/*
 * Runs a two-factor sign-in step: the user picks a delivery method, requests a code or completes a
 * Duo prompt, then enters the code for verification. The methods come from
 * AppUtils.getMainScreen(), and the chosen index is held in selectedMethod, which selectMethod
 * updates and the Save and Verify paths read. Each server call goes to
 * "RequestOrValidateTwoFactorCode" on a worker thread that stores the reply in response. The
 * worker then sends the handler a message whose code tells a code request apart from a
 * verification. A successful request switches the screen to code entry, and a successful
 * verification finishes with RESULT_OK and "CodeSuccess" set to "1".
 */
package com.fendanix.Modules.Login;

import app.core.TwoFactorResult;
import app.core.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;

import app.saml.SamlLoginDialog;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

import app.auth.ui.TwoFactorSource;

import app.auth.ui.TwoFactorSourceAdapter;

public class TwoFactorAuthActivity extends Activity implements View.OnClickListener {

    /**
     * The source list must hold at least one entry, because onCreate reads index 0 before any
     * selection is made.
     */
    MainScreenData mainScreenData;
    WebServiceClient service = new WebServiceClient(this);
    ResponseParser loginService = new ResponseParser();

    /**
     * A new dialog replaces this one each time Save is tapped for a Duo source.
     */
    SamlLoginDialog duoDialog;
    ProgressDialog progressDialog;
    String requestXml;
    String response;

    TextView districtText, userText, cancelText, saveText, titleText, alreadyHaveCodeText, requestLabelText;
    RelativeLayout mainTitleLayout, dataLayout, acceptRejectLayout;
    ImageView logoImage;
    ImageButton closeButton;
    ListView methodList;
    LinearLayout bottomBar;
    Button verifyButton;
    EditText codeInput;

    /**
     * These are the handler's message codes: 1 marks a code request and 2 a verification;
     * requestDuoAuth also sends 2.
     */
    int requestCodeMessage = 1, verifyCodeMessage = 2;

    /**
     * This index into the source list starts at 0 and is changed only by selectMethod.
     */
    private int selectedMethod = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Any message code other than requestCodeMessage is treated as a verification result.
            if (msg.what == requestCodeMessage) {
                TwoFactorResult result = loginService.parseTwoFactorResult(response);
                if (result.errorMessage.length() > 0) {
                    // then it is an error
                    AppUtils.showAlert(TwoFactorAuthActivity.this, "AdminVUE", result.errorMessage);
                } else {
                    // A code request that comes back without an error moves the user to the
                    // code-entry screen.
                    setAcceptRejectMode(true);
                }
            }
            else {
                TwoFactorResult result = loginService.parseTwoFactorResult(response);
                if (result.errorMessage.length() > 0) {
                    // then it is an error
                    AppUtils.showAlert(TwoFactorAuthActivity.this, "AdminVUE", result.errorMessage);
                } else {
                    // A fresh intent carries the result back, holding only the "CodeSuccess"
                    // extra.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CodeSuccess", "1");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!AppUtils.enabled)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.twofactorauth);

        mainScreenData = AppUtils.getMainScreen();
        this.closeButton = (ImageButton) findViewById(R.id.imageButtonCloseMe);
        this.districtText = (TextView) findViewById(R.id.tv_District);
        this.userText = (TextView) findViewById(R.id.tv_User);
        this.mainTitleLayout = (RelativeLayout) findViewById(R.id.rl_MainTitle);
        this.logoImage = (ImageView) findViewById(R.id.imageView28);
        this.titleText = (TextView) findViewById(R.id.tv_MessageTitle);
        this.dataLayout = (RelativeLayout) findViewById(R.id.rl_Data);
        this.acceptRejectLayout = (RelativeLayout) findViewById(R.id.rl_AcceptOrReject);
        this.requestLabelText = (TextView) findViewById(R.id.tv_RequestAuthCodeTextLabel1);
        this.methodList = (ListView) findViewById(R.id.listView_CodeRequestMethods);
        this.bottomBar = (LinearLayout) findViewById(R.id.linerLayout_BottombarButton);
        this.verifyButton = (Button) findViewById(R.id.buttonVerifyCode);
        this.codeInput = (EditText) findViewById(R.id.editTextCodeNumber);
        this.alreadyHaveCodeText = (TextView) findViewById(R.id.tv_IAlreadyHaveCode);
        this.cancelText = (TextView) findViewById(R.id.tv_Cancel);
        this.saveText = (TextView) findViewById(R.id.tv_Save);

        SharedPreferences prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();

        String staffUserName = "";
        if (extras != null) {
            staffUserName = extras.getString("StaffUser", "");
        }

        districtText.setText(prefs.getString("DISTRICTNAME", ""));
        userText.setText("Welcome, " + staffUserName);

        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        alreadyHaveCodeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // The screen opens in method-selection mode.
        setAcceptRejectMode(false);

        TwoFactorSourceAdapter adapter =
                new TwoFactorSourceAdapter(this, mainScreenData.getTwoFactorSources());

        methodList.setAdapter(adapter);
        registerForContextMenu(methodList);

        // Duo sends no code to type in, so the "already have a code" link is hidden for Duo; the
        // type match ignores case.
        if (mainScreenData.getTwoFactorSources().get(selectedMethod).getType().toUpperCase().equalsIgnoreCase("DUO")) {
            alreadyHaveCodeText.setVisibility(View.INVISIBLE);
        }
        else {
            alreadyHaveCodeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between method selection and code entry by collapsing the data area rather than
     * removing it. Heights are raw pixels: 2 in code-entry mode and 250 in selection mode. The
     * bottom bar shows only in selection mode.
     */
    private void setAcceptRejectMode(boolean showAcceptScreen) {
        if (showAcceptScreen) {
            android.view.ViewGroup.LayoutParams lp = dataLayout.getLayoutParams();
            lp.height = 2;
            dataLayout.setLayoutParams(lp);

            dataLayout.setVisibility(View.INVISIBLE);

            acceptRejectLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
        else {
            android.view.ViewGroup.LayoutParams lp = dataLayout.getLayoutParams();
            lp.height = 250;
            dataLayout.setLayoutParams(lp);

            dataLayout.setVisibility(View.VISIBLE);

            acceptRejectLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    //
    // Sends a Duo verification request.
    //
    public void requestDuoAuth(String duoURL) {

        try {
            // The identity is wrapped in CDATA so that XML-special characters in it are not read
            // as markup. The reply is posted as verifyCodeMessage, so a success finishes the
            // activity just like a typed code.
            requestXml = "<Parms><IdentityGU><![CDATA[" + duoURL + "]]></IdentityGU> <DUO>true</DUO> </Parms>";

            // Show spinner
            progressDialog = ProgressDialog.show(TwoFactorAuthActivity.this, "Please wait...", "Loading...",
                    true, false);
            progressDialog.show();
            // Calling web service.
            new Thread(new Runnable() {
                public void run() {
                    response = service.callServiceWithUrl(AppUtils.getUserName(), AppUtils.getPassword(),
                            AppUtils.getServerUrl(TwoFactorAuthActivity.this), requestXml, "RequestOrValidateTwoFactorCode");
                    handler.sendEmptyMessage(verifyCodeMessage);
                }
            }).start();
        }
        catch (Exception ex) {

        }
    }

    public void selectMethod(String text, int selectedType) {
        // The caller must pass a valid index, because the get below throws for an index outside
        // the source list.
        selectedMethod = selectedType;

        if (mainScreenData.getTwoFactorSources().get(selectedMethod).getType().toUpperCase().equalsIgnoreCase("DUO")) {
            alreadyHaveCodeText.setVisibility(View.INVISIBLE);
        }
        else {
            alreadyHaveCodeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // This link skips the request step for users who already hold a code.
            case R.id.tv_IAlreadyHaveCode:
                // Show the next screen
                setAcceptRejectMode(true);
                break;
            case R.id.imageButtonCloseMe:
            // The close button and Cancel both return RESULT_CANCELED.
            case R.id.tv_Cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.buttonVerifyCode:
                // At least 4 characters are needed before the code is sent, and any characters
                // count, including letters.
                if (codeInput.getText().length() >= 4)
                {
                    TwoFactorSource source = mainScreenData.getTwoFactorSources().get(selectedMethod);

                    // Only the typed code is sent; the chosen source is not part of the verify
                    // request.
                    requestXml = "<Parms><Code>" + codeInput.getText() + "</Code></Parms>";

                    // Show spinner
                    progressDialog = ProgressDialog.show(TwoFactorAuthActivity.this, "Please wait...", "Loading...",
                            true, false);
                    progressDialog.show();
                    // Calling web service.
                    new Thread(new Runnable() {
                        public void run() {
                            // Every call in this class authenticates with the user name and
                            // password stored in AppUtils.
                            response = service.callServiceWithUrl(AppUtils.getUserName(), AppUtils.getPassword(),
                                    AppUtils.getServerUrl(TwoFactorAuthActivity.this), requestXml, "RequestOrValidateTwoFactorCode");
                            handler.sendEmptyMessage(verifyCodeMessage);
                        }
                    }).start();
                }
                else {
                    AppUtils.showAlert(TwoFactorAuthActivity.this, "AdminVUE", "Invalid code length or code cannot be blank.");
                }
                break;
            case R.id.tv_Save:

                TwoFactorSource source = mainScreenData.getTwoFactorSources().get(selectedMethod);

                // A Duo source opens a web dialog instead of asking the server to send a code.
                if (source.getType().equalsIgnoreCase("DUO")) {
                    Point size = new Point();		
                    duoDialog = new SamlLoginDialog(this,source.getValue(), "DUO");
                    getWindowManager().getDefaultDisplay().getSize(size);
                    // Screens under 7 inches diagonal get a dialog at 90% of the display, larger
                    // ones at 70%. For example, 1080 by 1920 becomes 972 by 1728 on a phone, and
                    // 1600 by 2560 becomes 1120 by 1792 on a tablet.
                    int inches = AppUtils.getScreenDiagonalInches(this);
                    duoDialog.setContentView(R.layout.webview_dialog);

                    // Based on screen size, refine the dialog size.
                    {
                        int width,height;

                        if (inches < 7) { // phone like. So, make the margin smaller on phones.
                            Window window = duoDialog.getWindow();
                            width = (int)(size.x - size.x * 0.10);
                            height = (int)(size.y - size.y * 0.10);
                            window.setLayout(width, height);
                        }
                        else { //  tablets like. So, make the margin bigger on tablets
                            Window window = duoDialog.getWindow();
                            width = (int)(size.x - size.x * 0.30);
                            height = (int)(size.y - size.y * 0.30);
                            window.setLayout(width, height);
                        }
                    }

                    duoDialog.setCanceledOnTouchOutside(true);
                    duoDialog.show();
                }
                else {
                    // Other sources send only their value as IdentityGU, and the reply reaches the
                    // handler as requestCodeMessage, which opens code entry on success.
                    requestXml = "<Parms><IdentityGU>" + source.getValue() + "</IdentityGU></Parms>";

                    // Show spinner
                    progressDialog = ProgressDialog.show(TwoFactorAuthActivity.this, "Please wait...", "Loading...",
                            true, false);
                    progressDialog.show();
                    // Calling web service.
                    new Thread(new Runnable() {
                        public void run() {
                            response = service.callServiceWithUrl(AppUtils.getUserName(), AppUtils.getPassword(),
                                    AppUtils.getServerUrl(TwoFactorAuthActivity.this), requestXml, "RequestOrValidateTwoFactorCode");
                            handler.sendEmptyMessage(requestCodeMessage);
                        }
                    }).start();
                }
                break;
        }
    }
}
