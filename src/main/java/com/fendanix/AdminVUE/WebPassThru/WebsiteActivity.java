/*
 * Opens a web page inside a WebView after getting a session token from the web service. onCreate
 * reads the credentials, base URL and page selector from the intent extras, sets up the drawer
 * toggle and title, then calls setupWebView. setupWebView configures the WebView and starts a
 * background thread that requests the token. That thread stores the response in authToken and
 * signals handler, which runs on the main thread, parses the token and builds the page URL from
 * baseUrl, the token and, for behavior points, the student GUID. A progress dialog covers the wait
 * and is dismissed by the handler or when a page finishes loading.
 */
package com.fendanix.AdminVUE.WebPassThru;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.core.NameValue;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;

public class WebsiteActivity extends Activity {

    /**
     * Created with this activity as context; its call returns the response string directly and is
     * made only from the background thread in setupWebView.
     */
    WebServiceClient webService = new WebServiceClient(WebsiteActivity.this);
    ResponseParser client = new ResponseParser();
    SharedPreferences preferences;
    WebView webView;
    /**
     * Filled from intent extras in onCreate, except authParams and authToken, which the token
     * thread writes; studentGu, planId and sectionGu become an empty string when their extra is
     * absent, and webCall becomes null.
     */
    String authParams, authToken, userName, password, baseUrl, studentGu, planId, sectionGu, webCall;
    /**
     * Read from the notFromMainScreen extra and false when it is absent; when true, the Up button
     * starts HomeActivity instead of going back.
     */
    boolean fromMainScreen;
    Bundle intentExtras;
    Intent intent;
    ProgressDialog progressDialog;

    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;

    // Runs once the auth token request has finished and loads the requested page.
    Handler handler = new Handler() {

        // Created on the main thread by the field initialiser, so this runs there and may touch
        // views; authToken is already assigned when it runs, because the thread sends the message
        // after the assignment.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null)
                progressDialog.dismiss();

            // The parsed pair carries an error text in its value and the token in its name; a
            // non-empty value shows the error and no page is loaded.
            NameValue query = client.parseAssignmentFile(authToken);

            if (!query.getValue().isEmpty()) {
                AppUtils.showAlertDialog("AdminVUE", query.getValue(), WebsiteActivity.this);
            }
            else {
                String url = "";
                String token = query.getName();

                // url starts empty and only the two recognised page names replace it, each putting
                // the token in the t parameter.
                switch (webCall) {
                    case "MTSS":
                        url = baseUrl + "/gb_AssignmentDropBoxGrader_Mobile.aspx?r=mtss-plans-list&t=" + token + "&CurrentWebPortal=AdminVUE";
                        break;
                    case "BehaviorPoints":
                        url = baseUrl + "/gb_AssignmentDropBoxGrader_Mobile.aspx?r=behavior-points&stu_gu=" + studentGu + "&t=" + token + "&CurrentWebPortal=AdminVUE";
                        break;
                }

                webView.loadUrl(url);
            }
        }
    };

    /**
     * Keeps the drawer indicator in step with the fragment back stack; it is added in onCreate and
     * removed in onDestroy so it does not outlive the activity.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            syncDrawerState();
        }
    };

    /**
     * Must run after webView, userName, password and baseUrl are set. Wide viewport with overview
     * mode fits the page to the screen, and pinch zoom works without the on-screen buttons.
     */
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Indeterminate and not cancelable, so the user waits until the handler or
        // PageClient.onPageFinished dismisses it.
        progressDialog = ProgressDialog.show(this, "Loading..", "", true, false);
        progressDialog.show();


        // The network call runs off the main thread; the result returns through handler rather
        // than by touching views here.
        Thread timer = new Thread() {
            @Override
            public void run() {
                // The request is written with entities and then unescaped into literal XML; for
                // example "&lt;Parms&gt;" becomes "<Parms>".
                authParams = "&lt;Parms&gt;&lt;Username&gt;" + userName + "&lt;/Username&gt;&lt;DocumentID&gt;1&lt;/DocumentID&gt;&lt;AssignmentID&gt;1&lt;/AssignmentID&gt;&lt;/Parms&gt;";
                authParams = AppUtils.unescapeXml(authParams);

                authToken = webService.callServiceWithUrl(userName, password, baseUrl, authParams, "GenerateAuthToken");

                handler.sendEmptyMessage(0);
            }
        };
        timer.start();
    }

    /**
     * Shows the drawer icon only when no fragments are stacked: 0 entries gives the drawer icon, 1
     * or more gives the Up arrow.
     */
    private void syncDrawerState() {
        int stackCount = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website_layout);
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        webView = (WebView) findViewById(R.id.webView);

        // Assumes the launching intent carries extras; username, password and urlstring have no
        // defaults and are passed on to the web service and to HomeActivity.
        intentExtras = getIntent().getExtras();
        userName = intentExtras.getString("username");
        password = intentExtras.getString("password");
        baseUrl = intentExtras.getString("urlstring");
        studentGu = intentExtras.getString("StudentGU", "");
        planId = intentExtras.getString("planID", "");
        sectionGu = intentExtras.getString("sectionGU", "");
        fromMainScreen = intentExtras.getBoolean("notFromMainScreen");
        webCall = intentExtras.getString("WebCall", null);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer always shows the drawer icon; closing it reapplies the back-stack
        // rule from syncDrawerState.
        drawerToggle = new DrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, 0, 0) {

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View view) {
                syncDrawerState();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The title follows the which_screen extra, compared without case; an unknown value leaves
        // the title unchanged and a missing one gives Home.
        String whichScreen = intentExtras.getString("which_screen");

        if (whichScreen != null) {
            if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
                getActionBar().setTitle("Search Screen");
            } else if (whichScreen.equalsIgnoreCase("FromHome")) {
                getActionBar().setTitle("Home");
            } else if (whichScreen.equalsIgnoreCase("Class Info")) {
                getActionBar().setTitle("Class Info");
            }
        } else {
            getActionBar().setTitle("Home");
        }

        MainScreenData obj_data = AppUtils.getMainScreen();

        // Opens announcements only when the main-screen data has a non-empty list and AppUtils
        // reports they have not been shown yet.
        if (obj_data.getAnnouncements() != null && !obj_data.getAnnouncements().isEmpty()) {
            if (!AppUtils.isAnnouncementShown()) {
                AppUtils.openAnnouncement(WebsiteActivity.this, intentExtras);
            }
        }

        // Runs last, after every field it reads has been filled.
        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (fromMainScreen) {
                    intent = new Intent(WebsiteActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userName);
                    bundle.putString("password", password);
                    bundle.putString("urlstring", baseUrl);

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    onBackPressed();
                }
                result = true;
                break;
            // If HomeActivity is already in the task, the activities above it are removed; this
            // screen also finishes, so it is not left behind the new home screen.
            case R.id.action_Home:
                intent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", userName);
                bundle.putString("password", password);
                bundle.putString("urlstring", baseUrl);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only Home stays visible in this screen's menu; the other four items are hidden each time
        // the menu is prepared.
        MenuItem actionInfo, actionLogout, actionMoreItems, actionDone, actionHome;
        actionInfo = menu.findItem(R.id.action_info);
        actionInfo.setVisible(false);
        actionLogout = menu.findItem(R.id.action_logout);
        actionLogout.setVisible(false);
        actionMoreItems = menu.findItem(R.id.action_moreItems);
        actionMoreItems.setVisible(false);
        actionDone = menu.findItem(R.id.action_done);
        actionDone.setVisible(false);
        actionHome = menu.findItem(R.id.action_Home);
        actionHome.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load each clicked link itself
     * instead of handing it to another app; onPageFinished closes the loading dialog.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
