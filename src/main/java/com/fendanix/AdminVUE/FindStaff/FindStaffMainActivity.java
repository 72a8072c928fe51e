/*
 * Collects up to four staff search terms, sends them as a StaffList request on a worker thread,
 * and turns the XML reply into either the results screen or an error dialog. The worker stores the
 * reply in staffListXml and posts an empty message. handler is created with the activity on the
 * main thread, so it then calls handleResponse there and dismisses the progress dialog. Matches
 * reach SearchStaffDetailsListActivity through AppUtils rather than the intent. The drawer
 * indicator follows the fragment back stack.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;
import crypto.WebServiceClient;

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
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class FindStaffMainActivity extends Activity {

  private DrawerLayout drawerLayout;

  private DrawerToggle drawerToggle;

  WebServiceClient apiClient = new WebServiceClient(this);

  /**
   * The worker thread writes staffListXml just before it posts to handler, and the main thread
   * reads it only after that. username, password and urlString come from the launching intent and
   * are reused for every request.
   */
  String loadingMessage, staffListXml, username, password, urlString;

  Bundle extras;

  Intent intent;

  SharedPreferences prefs;

  TextView schoolNameView, userNameView;

  EditText lastNameField, firstNameField, badgeNumberField, stateIdField;

  Button searchButton, clearButton;

  Boolean notFromMainScreen;

  ResponseParser staffParser = new ResponseParser();

  String defaultScreen;
  /**
   * Every message means a reply is ready in staffListXml, and its content is ignored.
   * handleResponse runs before dismiss, so an error dialog or the next activity starts while the
   * progress dialog is still showing.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      handleResponse();
      progressDialog.dismiss();

    }
  };

  ProgressDialog progressDialog;

  private FragmentManager.OnBackStackChangedListener backStackListener =
      new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
          syncDrawerState();
        }
      };

  /**
   * Enables the drawer indicator only when the fragment back stack is empty: 0 entries gives true,
   * and 1 or more gives false. It is called from the back-stack listener and when the drawer
   * closes.
   */
  private void syncDrawerState() {
    int stackCount = getFragmentManager().getBackStackEntryCount();
    drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.findstaff_main);

    // An absent Default Screen key yields an empty string, so the later equalsIgnoreCase checks
    // never see null.
    prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
    defaultScreen = prefs.getString("Default Screen", "");
    if (!AppUtils.enabled) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    clearButton = (Button)findViewById(R.id.buttonClear);
    searchButton = (Button)findViewById(R.id.buttonSearch);
    lastNameField = (EditText)findViewById(R.id.editTextLastName);
    firstNameField = (EditText)findViewById(R.id.editTextFirstName);
    badgeNumberField = (EditText)findViewById(R.id.editTextBadgeNumber);
    stateIdField = (EditText)findViewById(R.id.et_StateID);
    schoolNameView = (TextView)findViewById(R.id.textViewSchoolName);
    userNameView = (TextView)findViewById(R.id.textViewUserName);

    // Extras are required. This same Bundle is later passed to AppUtils.openAnnouncement and to
    // HomeActivity.
    extras = getIntent().getExtras();
    notFromMainScreen = extras.getBoolean("notFromMainScreen");
    MainScreenData mainScreenData = AppUtils.getMainScreen();

    loadingMessage = "Loading... Please Wait";

    if (mainScreenData != null) {

      schoolNameView.setText(mainScreenData.getCurrentOrgName());

      userNameView.setText(mainScreenData.getName());
    }
    username = extras.getString("username");
    password = extras.getString("password");
    urlString = extras.getString("urlstring");

    AppUtils.instance.handleLifecycleEvent(0, this);

    drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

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
      public void onDrawerClosed(View view) {
        syncDrawerState();
      }
    };

    drawerLayout.setDrawerListener(drawerToggle);

    getFragmentManager().addOnBackStackChangedListener(backStackListener);
    // FromSearchScreen gives the title Search Screen. FromHome or no extra gives Home. Any other
    // value leaves the title as it was.
    String fragmentNavigated = extras.getString("which_screen");

    if (fragmentNavigated != null) {
      if (fragmentNavigated.equalsIgnoreCase("FromSearchScreen")) {
        getActionBar().setTitle("Search Screen");
      } else if (fragmentNavigated.equalsIgnoreCase("FromHome")) {
        getActionBar().setTitle("Home");
      }
    } else {
      getActionBar().setTitle("Home");
    }

    // Announcements open only when the main screen data has a non-empty list and AppUtils has not
    // recorded them as shown.
    if (mainScreenData != null && mainScreenData.getAnnouncements() != null
        && !mainScreenData.getAnnouncements().isEmpty()) {
      if (!AppUtils.isAnnouncementShown()) {
        AppUtils.openAnnouncement(this, extras);
      }
    }

    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.hideKeyboard(FindStaffMainActivity.this);
        // A field holding only spaces is not equal to the empty string, so it counts as filled and
        // takes the filtered path.
        if (lastNameField.getText().toString().equalsIgnoreCase("")
            && firstNameField.getText().toString().equalsIgnoreCase("")
            && badgeNumberField.getText().toString().equalsIgnoreCase("")
            && stateIdField.getText().toString().equalsIgnoreCase("")) {
          // The dialog is indeterminate and not cancelable, so it stays up until handler dismisses
          // it.
          progressDialog = ProgressDialog.show(FindStaffMainActivity.this, loadingMessage, "", true, false);
          new Thread(new Runnable() {
            public void run() {

              staffListXml = apiClient.callServiceWithUrl(username, password, urlString,
                  "<Parms><StaffLastName></StaffLastName></Parms>", "StaffList");
              handler.sendEmptyMessage(0);
            }
          }).start();

        } else {

          // Field text is copied on the main thread at click time, so the worker never touches the
          // views.
          final String lastName     = lastNameField.getText().toString();
          final String firstName    = firstNameField.getText().toString();
          final String badgeNumber  = badgeNumberField.getText().toString();
          final String stateId      = stateIdField.getText().toString();

          progressDialog = ProgressDialog.show(FindStaffMainActivity.this, loadingMessage, "", true, false);
          new Thread(new Runnable() {
            public void run() {
              new Thread(new Runnable() {
                public void run() {

                  // field values are escaped so they cannot alter the request XML
                  final String parms = "<Parms><StaffFirstName>" + TextUtils.htmlEncode(firstName) + "</StaffFirstName><StaffLastName>"+ TextUtils.htmlEncode(lastName)+"</StaffLastName>" +
                      "<StaffBadgeNum>"+TextUtils.htmlEncode(badgeNumber)+"</StaffBadgeNum><StaffStateID>"+TextUtils.htmlEncode(stateId)+"</StaffStateID></Parms>";
                  // Each value is escaped into its own element; for example, a last name of
                  // O'Brien & Co is sent as O&#39;Brien &amp; Co.
                  staffListXml = apiClient.callServiceWithUrl(username, password, urlString,
                      parms, "StaffList");
                  handler.sendEmptyMessage(0);
                }
              }).start();
            }
          }).start();
        }
      }
    });

    clearButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        lastNameField.setText("");
        firstNameField.setText("");
        badgeNumberField.setText("");
        stateIdField.setText("");
      }
    });

    // commit writes synchronously, so Last Screen Visited already holds Find Staff when
    // onOptionsItemSelected later reads it.
    if (defaultScreen.equalsIgnoreCase("Last Visited")) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("Last Screen Visited", "Find Staff");
      editor.commit();
    }

    // With the key present, ScreenRouter is built only while hiding is off and AppUtils has not
    // marked history as shown, and the mark is then set. With the key absent, it is built on every
    // creation and the mark is left untouched.
    if(prefs.contains("hideRecentHistory")){

      if (!prefs.getBoolean("hideRecentHistory", false)) {
        if (!AppUtils.isRecentHistoryShown()) {
          new ScreenRouter(FindStaffMainActivity.this);
          AppUtils.setRecentHistoryShown(true);
        }
      }
    } else {
      new ScreenRouter(FindStaffMainActivity.this);

    }

    new RecentHistoryUpdater(this, "Staff View", "", "", "");

    AppUtils.hideKeyboardOnFocusLoss(lastNameField, this);
    AppUtils.hideKeyboardOnFocusLoss(firstNameField, this);
    AppUtils.hideKeyboardOnFocusLoss(badgeNumberField, this);
    AppUtils.hideKeyboardOnFocusLoss(stateIdField, this);
  }

  @Override
  protected void onDestroy() {

    getFragmentManager().removeOnBackStackChangedListener(backStackListener);

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up opens HomeActivity with the original extras only when notFromMainScreen is true and
      // Find Staff is either the default or the last visited screen. Every other case acts like
      // Back.
      if (notFromMainScreen && (defaultScreen.equalsIgnoreCase("Find Staff")
          || prefs.getString("Last Screen Visited", "").equalsIgnoreCase("Find Staff"))) {
        intent = new Intent(this, HomeActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
      } else {
        onBackPressed();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);

  }

  @Override
  protected void onPause() {
    AppUtils.instance.handleLifecycleEvent(2, this);
    super.onPause();
  }


  @Override
  public void onResume() {

    AppUtils.instance.handleLifecycleEvent(1, this);

    super.onResume();

  }

  @Override
  public void onUserInteraction() {
    AppUtils.instance.handleLifecycleEvent(3, this);

    super.onUserInteraction();
  }

  /**
   * Picks one of four dialogs by substring checks: a timeout exception, an exception together with
   * an HTML start-tag parse position, an RT_ERROR marker, or any other reply, which gets the
   * no-staff message.
   */
  private void showSearchError(String message) {
    if (message.indexOf("<Exception>The operation timed out") > -1) {

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

      // Setting Dialog Title
      alertDialogBuilder.setTitle("Error");

      // Setting Dialog Message
      alertDialogBuilder.setMessage("No student(s) found.");
      // Setting Positive Button
      alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      // Showing Alert Message
      alertDialogBuilder.create().show();
    } else if (message.indexOf("<Exception>") > -1
        && staffListXml.indexOf("(position:START_TAG <html>") > -1) {

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

      // Setting Dialog Title
      alertDialogBuilder.setTitle("Error");

      // Setting Dialog Message
      alertDialogBuilder.setMessage("School District Server is unavailable.");
      // Setting Positive Button
      alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      // Showing Alert Message
      alertDialogBuilder.create().show();

    } else if (message.indexOf("<RT_ERROR") > -1) {
      // Starts 15 characters past ERROR_MESSAGE=, which skips the 14-character key and its opening
      // quote. It ends one character before the first > in the reply.
      String errorMessage = staffListXml.substring(staffListXml.indexOf("ERROR_MESSAGE=") + 15,
          staffListXml.indexOf(">") - 1);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

      // Setting Dialog Title
      alertDialogBuilder.setTitle("Error");

      // Setting Dialog Message
      alertDialogBuilder.setMessage(errorMessage);
      // Setting Positive Button
      alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      // Showing Alert Message
      alertDialogBuilder.create().show();
    } else {

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

      // Setting Dialog Title
      alertDialogBuilder.setTitle("Find Staff");

      // Setting Dialog Message
      alertDialogBuilder.setMessage("No staff found. Please try again.");
      // Setting Positive Button
      alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      // Showing Alert Message
      alertDialogBuilder.create().show();
    }
  }

  /**
   * Called on the main thread by handler. An RT_ERROR marker is checked first, then a StaffList
   * element leads to parsing, and anything else goes to showSearchError.
   */
  public void handleResponse() {
    List<StaffItem> staffList = null;

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    // Setting Dialog Title
    alertDialogBuilder.setTitle("Error");

    if (staffListXml.indexOf("<RT_ERROR") > -1) {
      // Skips the 14-character ERROR_MESSAGE= plus the opening quote, then cuts at the next quote,
      // so ERROR_MESSAGE="Invalid user" shows Invalid user. A closing quote must follow the value.
      String errorMessage = staffListXml.substring(staffListXml.indexOf("ERROR_MESSAGE=") + 15);
      errorMessage = errorMessage.substring(0, errorMessage.indexOf("\""));

      // Setting Dialog Message
      alertDialogBuilder.setMessage(errorMessage);
      // Setting Positive Button
      alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          dialog.cancel();
        }
      });
      // Showing Alert Message
      alertDialogBuilder.create().show();
    }

    else if (staffListXml.indexOf("<StaffList>") > -1) {
      ResponseParser parser = new ResponseParser();
      staffList = parser.parseStaffSearch(staffListXml, this.getApplicationContext());

      // Stored before the size check, so even an empty search replaces the shared results that the
      // list screens index by position.
      AppUtils.setFindStaffResults(staffList);
      if (staffList.size() > 0) {
        // Only the credentials and URL go in the intent; the matches travel through AppUtils.
        intent = new Intent(this, SearchStaffDetailsListActivity.class);
        Bundle extras = new Bundle();
        extras.putString("username", username);
        extras.putString("password", password);
        extras.putString("urlstring", urlString);
        intent.putExtras(extras);

        startActivity(intent);
      } else {

        // Setting Dialog Message
        alertDialogBuilder.setMessage("No staff found. Please try again.");
        // Setting Positive Button
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
          }
        });
        // Showing Alert Message
        alertDialogBuilder.create().show();

      }
    }

    else {
      showSearchError(staffListXml);
    }

  }
}
