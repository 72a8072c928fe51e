/*
 * Runs the video meeting join and authorization flow on a WebView screen. With a meeting or
 * section identifier in the intent it asks the service to join; otherwise it requests an
 * authorization link. Each request runs on a worker thread that stores the XML reply in
 * returnXML_Data and posts a message code that the handler parses on the main thread. A join
 * failing with code 4 starts authorization, whose page loads in the WebView; the code from its
 * redirect is saved, then the join is retried or the screen closes.
 */
package com.fendanix.videomeetinglibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.fendanix.videomeetinglibrary.Common.Constants;
import com.fendanix.videomeetinglibrary.Common.StaticData;
import com.fendanix.videomeetinglibrary.HandleData.HandleData;
import com.fendanix.videomeetinglibrary.Ws.WsConnection;

public class ZoomAuthenticationActivity extends Activity {
    private static final int JOINVIDEOMEETINGS = 110;
    private static final int GETAUTHCODE = 111;
    private static final int SAVEVIDEOAUTHCODE = 112;
    String username, password, urlstring, vidConfGU, sectionGU;
    /**
     * Written by a worker thread just before it posts its message code, then read by the handler;
     * each request overwrites it, so only the latest reply is parsed.
     */
    String returnXML_Data;
    Intent intent;
    Bundle bundle;
    WebView wv;
    Button btn_Cancel;
    ProgressDialog pDialog;
    WsConnection wsConnection;
    HandleData handleData = new HandleData();

    /**
     * Set on the main thread before each request starts and read by the worker thread when it
     * sends, so every request method must assign it first.
     */
    String parms = "";

    /**
     * Built without a Looper argument, so it binds to the thread creating the activity, the main
     * thread, where dialogs and the WebView may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pDialog != null) {
                pDialog.dismiss();
            }

            if (msg.what == JOINVIDEOMEETINGS) {
                VideoCallResponse vResp = handleData.ParseVideoCallResponse(returnXML_Data);
                // In every branch a non-empty error message is shown ahead of the service's own
                // success flag and message.
                if (!vResp.getErrorMessage().isEmpty()) {
                    StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getErrorMessage());
                } else if (!vResp.isSuccess()) {
                    // Code 4 leads to the authorization flow instead of an alert; once the code is
                    // saved, the SAVEVIDEOAUTHCODE branch calls joinMeeting again.
                    if (vResp.getCode() == 4) {
                        getAuthCode();
                    } else {
                        StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getMessage());
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(vResp.getMobileURI()));

                    // resolveActivity returns null when no installed app handles the mobile URI,
                    // so the same intent is reused with the web URI; either way the screen then
                    // closes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ZoomAuthenticationActivity.this, "Zoom has not been installed, opening browser...", Toast.LENGTH_SHORT).show();
                        intent.setData(Uri.parse(vResp.getWebURI()));

                        startActivity(intent);
                    }
                    finish();
                }
            } else if (msg.what == GETAUTHCODE) {
                VideoCallResponse vResp = handleData.ParseVideoCallResponse(returnXML_Data);
                if (!vResp.getErrorMessage().isEmpty()) {
                    StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getErrorMessage());
                } else if (!vResp.isSuccess()) {
                    StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getMessage());
                } else if (vResp.getMobileURI() != null && !vResp.getMobileURI().isEmpty()) {
                    setWebView(vResp.getMobileURI());
                }
            } else if (msg.what == SAVEVIDEOAUTHCODE) {
                VideoCallResponse vResp = handleData.ParseVideoCallResponse(returnXML_Data);
                if (!vResp.getErrorMessage().isEmpty()) {
                    StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getErrorMessage());
                } else if (!vResp.isSuccess()) {
                    StaticData.ShowAlertDialog(ZoomAuthenticationActivity.this, Constants.ThisAppName, vResp.getMessage());
                } else if (vidConfGU != null || sectionGU != null) {
                    joinMeeting();
                } else {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_with_webview);

        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        wv = (WebView) findViewById(R.id.wv_Zoom);

        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");

        vidConfGU = bundle.getString("VidConfGU");
        sectionGU = bundle.getString("SectionGU");

        // Filled only while still empty, so the first extras seen in the process win and later
        // values are ignored.
        if (Constants.ThisAppName.isEmpty())
            Constants.ThisAppName = bundle.getString("appName");

        if (Constants.serviceName.isEmpty())
            Constants.serviceName = bundle.getString("serviceName");

        wsConnection = new WsConnection(this);

        if (vidConfGU == null && sectionGU == null) {
            getAuthCode();
        } else {
            joinMeeting();
        }

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getAuthCode() {
        parms = "&lt;Parms&gt;&lt;GetLink&gt;true&lt;/GetLink&gt;&lt;/Parms&gt;";
        parms = StaticData.ParmsReplacer(parms);

        new Thread(new Runnable() {
            @Override
            public void run() {
                returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, parms, "GetVideoMeetingAuthCode");
                handler.sendEmptyMessage(GETAUTHCODE);
            }
        }).start();
    }

    private void joinMeeting() {
        // When both identifiers are set, only VidConfGU is sent.
        if (vidConfGU != null) {
            // The value is encoded after the tags are converted. Otherwise ParmsReplacer would
            // turn an encoded &lt; in the value back into a raw <.
            parms = StaticData.ParmsReplacer("&lt;Parms&gt;&lt;VideoConfGU&gt;") + TextUtils.htmlEncode(vidConfGU) + StaticData.ParmsReplacer("&lt;/VideoConfGU&gt;&lt;/Parms&gt;");
        } else if (sectionGU != null) {
            parms = StaticData.ParmsReplacer("&lt;Parms&gt; &lt;SectionGU&gt;") + TextUtils.htmlEncode(sectionGU) + StaticData.ParmsReplacer("&lt;/SectionGU&gt; &lt;/Parms&gt; ");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, parms, "JoinVideoMeeting");
                handler.sendEmptyMessage(JOINVIDEOMEETINGS);
            }
        }).start();
    }

    private void saveCode(String url) {
        // Everything after the last "code=" is taken, so ".../VideoConferenceAuth.html?code=abc"
        // gives "abc", but "...?code=abc&state=x" gives "abc&state=x", which htmlEncode turns into
        // "abc&amp;state=x".
        String code = url.substring(url.lastIndexOf("code=") + 5);
        parms = StaticData.ParmsReplacer("&lt;Parms&gt;&lt;Code&gt;") + TextUtils.htmlEncode(code) + StaticData.ParmsReplacer("&lt;/Code&gt;&lt;/Parms&gt;");

        new Thread(new Runnable() {
            @Override
            public void run() {
                returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, parms, "SaveVideoMeetingAuthCode");
                handler.sendEmptyMessage(SAVEVIDEOAUTHCODE);
            }
        }).start();
    }

    private void setWebView(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are cleared before each load, so the authorization page starts without cookies
        // from an earlier session.
        cookieManager.removeAllCookie();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setAllowContentAccess(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url){
                // Only the redirect carrying "VideoConferenceAuth.html?code=" is intercepted: its
                // code goes to the service and loading stops; any other URL stays in this WebView.
                if (url.contains("VideoConferenceAuth.html?code=")) {
                    saveCode(url);
                    wv.stopLoading();
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        wv.loadUrl(url);
    }
}
