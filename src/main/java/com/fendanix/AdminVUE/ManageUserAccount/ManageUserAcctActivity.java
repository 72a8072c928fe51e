/*
 * Runs a staff-account search screen: the user types last, first and user name, and Search sends
 * them as an XML parameter block to the GetSISUserList service on a background thread. The worker
 * stores the raw reply in the shared response field and signals the UI-thread handler, which calls
 * handleSearchResponse and then dismisses the progress dialog. A non-empty parsed list is saved
 * through AppUtils.setManageUserAccounts, and SisUserSearchListActivity is started with the same
 * credentials. Errors and empty results become alert dialogs. onCreate also sets up the slide-in
 * drawer, the action-bar title, preference bookkeeping, announcements and recent history.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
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

public class ManageUserAcctActivity extends Activity {

	WebServiceClient serviceClient = new WebServiceClient(
			ManageUserAcctActivity.this);
	ResponseParser parser = new ResponseParser();
	String username;
	String password;
	String urlString;
	String loadingMessage;
	String defaultScreen;
	boolean notFromMainScreen;
	SharedPreferences preferences;
	Button clearButton;
	Button searchButton;
	EditText lastNameField;
	EditText firstNameField;
	EditText userNameField;
	TextView schoolNameView;
	TextView userNameView;
	ProgressDialog progressDialog;
	Intent intent;
	/**
	 * Raw service reply. The search worker thread writes it before posting to handler, and
	 * handleSearchResponse and showErrorDialog read it on the UI thread. It stays null until the
	 * first search finishes.
	 */
	String response;
	Bundle extras;
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's looper. handleMessage therefore runs on the UI thread, where dialogs can be
	 * shown and activities started.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply is handled before the progress dialog is dismissed. The dialog cannot be
			// cancelled, so this dismiss is what closes it after a search.
			ManageUserAcctActivity.this.handleSearchResponse();
			progressDialog.dismiss();
		}
	};

	/*
	 * Alert Dialog for error handlings
	 */
	private void showErrorDialog(String xml) {
		// Branches are tested in order and only the first match shows a dialog; a reply matching
		// none of the four markers shows nothing.
		ManageUserAcctActivity thisActivity = ManageUserAcctActivity.this;
		if (xml.indexOf("<Exception>The operation timed out") > -1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("Error");
			alert.setMessage("No student(s) found.");
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.create().show();
		} else if (xml.indexOf("<Exception>") > -1
				&& response.indexOf("(position:START_TAG <html>") > -1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("Error");
			alert.setMessage("School District Server is unavailable.");
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.create().show();
		} else if (xml.indexOf("<RT_ERROR") > -1) {
			// "ERROR_MESSAGE=" is 14 characters, so +15 also skips the opening quote; the text
			// ends one character before the first '>' in the response.
			String errorMsg = response.substring(
					response.indexOf("ERROR_MESSAGE=") + 15,
					response.indexOf(">") - 1);
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("Error");
			alert.setMessage(errorMsg);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.create().show();
		} else if (xml.indexOf("<SISUserList />") > -1) {
			// Reached for a reply holding the self-closed <SISUserList /> element, because
			// handleSearchResponse tests for "<SISUserList>", which does not match that form.
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("AdminVUE");
			alert.setMessage("No staff found. Please try again.");
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.create().show();
		}
	}

	/**
	 * Called only from handler after a search, with response already set. An RT_ERROR reply takes
	 * precedence over a user list, a reply containing <SISUserList> is parsed, and anything else
	 * goes to showErrorDialog.
	 */
	public void handleSearchResponse() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				ManageUserAcctActivity.this);
		alert.setTitle("Error");
		if (response.indexOf("<RT_ERROR") > -1) {
			// Skips the 14-character ERROR_MESSAGE= and its opening quote, and the next line cuts
			// at the closing quote; for ERROR_MESSAGE="Bad login" the dialog shows Bad login.
			String errorMsg = response.substring(response
					.indexOf("ERROR_MESSAGE=") + 15);
			alert.setMessage(errorMsg
					.substring(0, errorMsg.indexOf("\"")));
			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
			alert.create().show();
		} else if (response.indexOf("<SISUserList>") > -1) {
			List<SisUser> list = new ResponseParser().parseManagedAccounts(
					response, getApplicationContext());
			// The list is stored in AppUtils before the size check, so an empty result also
			// replaces the previous one. SisUserSearchListActivity reads it from there, not from
			// the intent.
			AppUtils.setManageUserAccounts(list);
			if (list.size() > 0) {
				intent = new Intent(ManageUserAcctActivity.this,
						SisUserSearchListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", urlString);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				alert.setMessage("No staff found. Please try again.");
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
				alert.create().show();
			}
		} else {
			showErrorDialog(response);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageuseracct);
		preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		defaultScreen = preferences.getString("Default Screen", "");
		extras = getIntent().getExtras();

		// Unless AppUtils.enabled is set, FLAG_SECURE keeps the window contents out of screenshots
		// and non-secure displays.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		clearButton = (Button) findViewById(R.id.buttonClear);
		searchButton = (Button) findViewById(R.id.buttonSearch);
		lastNameField = (EditText) findViewById(R.id.editTextLastName);
		firstNameField = (EditText) findViewById(R.id.editTextFirstName);
		userNameField = (EditText) findViewById(R.id.editTextUserName);
		schoolNameView = (TextView) findViewById(R.id.textViewSchoolName);
		userNameView = (TextView) findViewById(R.id.textViewUserName);
		// Requires the launching intent to carry extras. notFromMainScreen, username, password and
		// urlstring all come from them and drive the search and the Up button.
		notFromMainScreen = extras.getBoolean("notFromMainScreen");
		MainScreenData session = AppUtils.getMainScreen();
		loadingMessage = "Loading... Please Wait";
		schoolNameView.setText(session.getCurrentOrgName());
		userNameView.setText(session.getName());
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		// Lifecycle steps go to the shared AppUtils instance as codes: 0 at create, 1 at resume, 2
		// at pause and 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0,this);

		/*
		 * initializing slide-in menu
		 */
		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		drawerLayout.requestLayout();
		this.getActionBar().setDisplayShowHomeEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new DrawerToggle(ManageUserAcctActivity.this,
                drawerLayout, R.drawable.ic_drawer, 0, 0) {

            /**
             * Called when a drawer is opened
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer shows the drawer icon even when fragments are on the back
                // stack; closing it hands the choice back to syncDrawerIndicator.
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            /**
             * Called when drawer is closed
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                syncDrawerIndicator();
            }

        };
		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		/**
		 * Set title for action bar
		 */
		String whichActivity = extras.getString("which_screen");
		// which_screen picks the title. FromSearchScreen gives Search Screen, and FromHome or a
		// missing value gives Home. Any other value leaves the title unchanged.
		if (whichActivity != null) {
			if (whichActivity.equalsIgnoreCase("FromSearchScreen"))
				this.getActionBar().setTitle("Search Screen");
			else if (whichActivity.equalsIgnoreCase("FromHome"))
				this.getActionBar().setTitle("Home");
		} else {
			this.getActionBar().setTitle("Home");
		}

		/*
		 * On click listeners: when search button is clicked
		 */
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String lastName = lastNameField.getText().toString();
				final String firstName = firstNameField.getText().toString();
				final String userName = userNameField.getText().toString();
				// Indeterminate and not cancelable, so it blocks input until handler dismisses it
				// once the reply is handled.
				progressDialog = ProgressDialog.show(ManageUserAcctActivity.this,
						loadingMessage, "", true, false);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each field is HTML-encoded before going into the XML. A last name like
						// O'Brien is sent as O&#39;Brien, and characters such as < or & cannot
						// break the Parms element. Empty fields become empty elements.
						String parms = "<Parms><StaffFirstName>" + TextUtils.htmlEncode(firstName)
								+ "</StaffFirstName><StaffLastName>" + TextUtils.htmlEncode(lastName)
								+ "</StaffLastName><StaffUserName>" + TextUtils.htmlEncode(userName)
								+ "</StaffUserName></Parms>";
						// callServiceWithUrl returns the reply directly, so the call waits for the
						// network; that is why it runs off the UI thread.
						response = serviceClient.callServiceWithUrl(username,
								password, urlString, parms, "GetSISUserList");
						// Posting only after response is assigned lets handleSearchResponse see
						// this search's reply.
						handler.sendEmptyMessage(0);
					}
				});
				thread.start();
			}
		});

		/*
		 * On click listeners: when clear button is clicked
		 */
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastNameField.setText("");
				firstNameField.setText("");
				userNameField.setText("");
			}
		});

		// This screen is recorded as the last one visited only when the default-screen preference
		// is Last Visited. onOptionsItemSelected reads the same key.
		if (defaultScreen.equalsIgnoreCase("Last Visited")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Last Screen Visited", "Manage User Account");
			editor.commit();
		}

		/**
		 * Announcements processing
		 */
		if (session.getAnnouncements() != null
				&& !session.getAnnouncements().isEmpty()
				&& !AppUtils.isAnnouncementShown()) {
			AppUtils.openAnnouncement(this, extras);
		}

		/*
		 * recent history, unless it is hidden in the preferences
		 */
		if (preferences.contains("hideRecentHistory")) {
			// With hideRecentHistory stored as false, ScreenRouter is created only while AppUtils
			// reports it not yet shown, and the flag is then set. With the key absent, it is
			// created on every onCreate and the flag is left alone.
			if (!preferences.getBoolean("hideRecentHistory", false)) {
				if (!AppUtils.isRecentHistoryShown()) {
					new ScreenRouter(this);
					AppUtils.setRecentHistoryShown(true);
				}
			}
		} else {
			new ScreenRouter(this);
		}
		// Created on every onCreate, whatever the hideRecentHistory setting.
		new RecentHistoryUpdater(this, "User View", "", "", "");
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up opens HomeActivity with the same extras only when two things hold: the screen was
			// opened from outside the main screen, and it is either the default screen or the last
			// one visited. Otherwise Up acts like Back.
			if (notFromMainScreen
					&& (defaultScreen.equalsIgnoreCase("Manage User Account") || preferences
							.getString("Last Screen Visited", "")
							.equalsIgnoreCase("Manage User Account"))) {
				intent = new Intent(this, HomeActivity.class);
				intent.putExtras(extras);
				this.startActivity(intent);
			} else
				this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2,this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(3,this);
		super.onUserInteraction();
	}

	private DrawerToggle drawerToggle;

	// navigation drawers vars
	private DrawerLayout drawerLayout;

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			/*
			 * this is important to enable/disable indicator when fragment
			 * changes
			 */
			syncDrawerIndicator();
		}
	};

	private void syncDrawerIndicator() {
		// The drawer icon shows only when no fragment is on the back stack: a count of 0 enables
		// it, and a count of 1 or more disables it.
		int stackHeight = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
	}
}
