/*
 * Manages the list of students a user gets notifications about. Each onResume calls loadData,
 * which runs client.getOrUpdatePushNotePreferences on a worker thread, stores the reply in the
 * shared response field and posts requestWhat to the handler. On the main thread the handler
 * either parses the reply into a ListResult for a NotifyMeAdapter or shows an error dialog. The
 * add button opens the manual attendance entry screen tagged "NotifyMe". onCreate also records
 * this screen as last visited, opens pending announcements and may start a ScreenRouter. The home
 * button opens HomeActivity when this screen was reached as the default or last-visited screen.
 */
package com.fendanix.AdminVUE.NotifyMe;

import android.view.WindowManager;
import app.core.AppUtils;
import crypto.WebServiceClient;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;
import app.settings.ListResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.ManualAttEntry.ManualEntryOfAttActivity;
import com.fendanix.AdminVUE.R;

import app.drawer.DrawerToggle;

public class NotifyMeActivity extends Activity {

    Bundle extras;
    /**
     * Written by the worker thread before it posts its message and read by the handler once the
     * message arrives, so it holds the newest reply.
     */
    String response;
    ListView listView;
    String loadingText, username, password;
    ProgressDialog progress;
    /**
     * Built at field initialization with this activity as its context.
     */
    WebServiceClient client = new WebServiceClient(this);
    ResponseParser dataService = new ResponseParser();

    Button addButton;
    Intent intent;
    /**
     * Read from the extras; Bundle.getBoolean yields false when the key is absent.
     */
    boolean notFromMainScreen;
    String defaultScreen, urlString;
    SharedPreferences spref;

    DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;


    /**
     * Marks a load result; the handler treats any other message code as the reply to a settings
     * update.
     */
    int requestWhat = 1001;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            // Both matches ignore case. With notFromMainScreen true and a default screen of
            // "Manage Notify Me Students", home starts HomeActivity with the same extras and does
            // not finish this activity. In every other case home goes back.
            if (notFromMainScreen && (defaultScreen.equalsIgnoreCase("Manage Notify Me Students") || spref.getString("Last Screen Visited", "").equalsIgnoreCase("Manage Notify Me Students"))) {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void updateHomeButton() {
        int backStackSize = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackSize == 0);
    }

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeButton();
        }
    };

    /**
     * Checks run in order and only the first match shows a dialog. A reply that matches none shows
     * nothing. The timeout check comes first because a timeout reply also contains "<Exception>".
     */
    private void showError(String response) {
        String msg = "Error";

        if (response.indexOf("<Exception>The operation timed out") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setMessage("No student(s) found.");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } else if (response.indexOf("<Exception>") > -1 && response.indexOf("(position:START_TAG <html>") > -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setMessage("School District Server is unavailable.");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (response.indexOf("<RT_ERROR") > -1) {
            // For a reply "<RT_ERROR ERROR_MESSAGE="Bad login">" the start skips the 14-character
            // key and its opening quote, and the end stops before the closing quote, which leaves
            // Bad login.
            String error = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") - 1);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setMessage(error);

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Made on the main thread during construction, so handleMessage runs there and may touch the
     * views the worker thread must not.
     */
    Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            // A load result without a list goes to the error dialog. Codes other than requestWhat
            // go to the settings toast or the error dialog. The progress dialog is dismissed in
            // every branch.
            if (msg.what == requestWhat) {
                // A reply counts as a loaded list only when it contains this marker text.
                if(response.contains("StudentNotificationLists"))
                {
                    // Each successful load builds a new adapter, replacing the previous list
                    // contents.
                    ListResult baseList = dataService.parseListResult(response);
                    NotifyMeAdapter adapter = new NotifyMeAdapter(getApplicationContext(), NotifyMeActivity.this, baseList, extras);
                    listView.setAdapter(adapter);
                    registerForContextMenu(listView);
                } else {
                    showError(response);
                }
            } else if (response.contains("Notification Settings Updated")) {
                // The text "Notification Settings Updated" anywhere in the reply is the success
                // marker for a settings change.
                Toast toast = Toast.makeText(getBaseContext(),
                        "Settings saved.", 5);
                toast.show();
            } else {
                showError(response);
            }
            progress.dismiss();
        }

    };

    void loadData() {
        // Indeterminate and not cancelable, so the screen stays blocked until handleMessage
        // dismisses it. A load already running is left to finish and refresh the list.
        if (progress != null && progress.isShowing()) {
            return;
        }
        progress = ProgressDialog.show(this, "Loading..", "", true, false);
        progress.show();

        // The network call runs off the main thread; its only link back to the UI is the response
        // field and the posted message code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the credentials and URL are filled; the first three arguments are null, and
                // the reply is always reported as a load result.
                response = client.getOrUpdatePushNotePreferences(null,
                        null, null, username,
                        password, urlString);
                handler.sendEmptyMessage(requestWhat);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifymeactivity);
        // block screenshots unless they are allowed
        if(!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Unset preferences come back as "", which matches none of the screen names compared
        // later.
        spref = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
        defaultScreen = spref.getString("Default Screen", "");

        extras = getIntent().getExtras();
        addButton = (Button) findViewById(R.id.buttonAddStudentsToNotifyMe);
        listView = (ListView) findViewById(R.id.lvNotifyMe);
        loadingText = "Loading... Please Wait";
        // The extras must be present; they are reused unchanged when home opens HomeActivity.
        notFromMainScreen = extras.getBoolean("notFromMainScreen");
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        AppUtils.instance.handleLifecycleEvent(0, this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateHomeButton();
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);

        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // A null value titles the bar "Home"; a non-null value other than the two known ones
        // leaves the title as it is.
        String which_screen = extras.getString("which_screen");

        if (which_screen != null) {
            if (which_screen.equalsIgnoreCase("FromSearchScreen"))
                getActionBar().setTitle("Search Screen");
            else if (which_screen.equalsIgnoreCase("FromHome"))
                getActionBar().setTitle("Home");
        } else
            getActionBar().setTitle("Home");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(NotifyMeActivity.this,
                        ManualEntryOfAttActivity.class);
                // A fresh bundle that shadows the extras field: only the login values, empty
                // period and code values and the "NotifyMe" tag reach the next screen.
                Bundle extras = new Bundle();
                extras.putString("username", username);
                extras.putString("password", password);
                extras.putString("urlstring", urlString);
                extras.putString("periodValue", "");
                extras.putString("codeValueGU", "");
                extras.putString("codeValue", "");
                extras.putString("which_screen", "NotifyMe");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Stored only under the "Last Visited" default; commit writes synchronously, so the
        // home-button check can read the value back.
        if (defaultScreen.equalsIgnoreCase("Last Visited")) {
            SharedPreferences.Editor edit = spref.edit();
            edit.putString("Last Screen Visited", "Manage Notify Me Students");
            edit.commit();
        }

        MainScreenData mainScreenObj = AppUtils.getMainScreen();
        // Opens the announcements only when the list is non-empty and they have not been shown yet
        // in this run.
        if (mainScreenObj.getAnnouncements() != null && !mainScreenObj.getAnnouncements().isEmpty() && !AppUtils.isAnnouncementShown())
            AppUtils.openAnnouncement(this, extras);

        // With the key absent, a ScreenRouter is created on every onCreate and the shown flag
        // stays unset. With the key present, one is created only when history is not hidden and
        // not yet shown, and the flag is then set.
        if (spref.contains("hideRecentHistory")) {
            if (!spref.getBoolean("hideRecentHistory", false) && !AppUtils.isRecentHistoryShown()) {
                new ScreenRouter(this);
                AppUtils.setRecentHistoryShown(true);
            }
        } else {
            new ScreenRouter(this);
        }
    }

    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }

    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
        // Runs after super.onResume, so the list reloads each time the screen returns to the
        // foreground, unless a load dialog is still showing.
        loadData();
    }
}
