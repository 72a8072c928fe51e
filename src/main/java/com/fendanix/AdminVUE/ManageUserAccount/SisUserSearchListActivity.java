/*
 * Lists the staff accounts found by the search screen and lets the user open one or write mail to
 * it. onCreate reads the credentials from the intent extras and the user list from
 * AppUtils.getManageUserAccounts, where ManageUserAcctActivity stored it, and hands both to
 * SisUserListAdapter. Tapping a row starts SisUserUpdateAcctActivity with the credentials and the
 * row position. composeMail builds a message addressed to one staff member, stores it through
 * AppUtils.setComposeMessage and opens the mail composer. onResume re-runs onCreate, so the screen
 * is rebuilt from the shared list whenever it returns to the front.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.mail.MailMessage;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;

import java.util.ArrayList;
import java.util.List;

public class SisUserSearchListActivity extends Activity {

	WebServiceClient serviceClient = new WebServiceClient(
			SisUserSearchListActivity.this);
	ResponseParser parser = new ResponseParser();
	String username;
	String password;
	String urlString;
	Intent intent;
	List<SisUser> users = null;
	MainScreenData session;
	ListView listView;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentlist);
		listView = (ListView) findViewById(R.id.listViewStudentList);

		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		session = AppUtils.getMainScreen();
		// Read from shared AppUtils state set by ManageUserAcctActivity.handleSearchResponse, not
		// from the intent, so it holds the most recent search stored there.
		users = AppUtils.getManageUserAccounts();
		this.getActionBar().setTitle("Synergy Users");

		/**
		 * List adapter for SIS users
		 */
		SisUserListAdapter studentListAdapter = new SisUserListAdapter(
				getApplicationContext(), users, this, session);
		listView.setAdapter(studentListAdapter);
		this.registerForContextMenu(listView);
		AppUtils.instance.handleLifecycleEvent(0,this);

		/*
		 * Adding click listener to the list item.
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				intent = new Intent(SisUserSearchListActivity.this,
						SisUserUpdateAcctActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", urlString);
				// Only the row position is passed, not the user itself, so the receiver has to
				// read it against the same shared list the adapter was built from.
				bundle.putInt("sisUserPosition", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		/*
		 * initializing slide-in menu
		 */
		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		drawerLayout.requestLayout();
		this.getActionBar().setDisplayShowHomeEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new DrawerToggle(SisUserSearchListActivity.this,
                drawerLayout, R.drawable.ic_drawer, 0, 0) {

            /**
             * Called when a drawer is opened
             */
            @Override
            public void onDrawerOpened(View drawerView) {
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

		// Removing before adding keeps a single registration even when onCreate runs again from
		// onResume.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	/*
	 * Opens the mail composer addressed to the given staff member
	 */
	void composeMail(String userId, String name, String email) {
		// The composer gets this screen's extras, which include the credentials, while the message
		// itself travels through AppUtils.setComposeMessage.
		intent = new Intent(this, SynergyMailComposeActivity.class);
		intent.putExtras(extras);
		MailMessage mailMessage = new MailMessage();
		// All four lists start empty, so the new message carries only the single To recipient
		// added below and no attachments.
		mailMessage.toRecipients = new ArrayList<>();
		mailMessage.ccRecipients = new ArrayList<>();
		mailMessage.bccRecipients = new ArrayList<>();
		mailMessage.attachments = new ArrayList<>();

		/*
		 * Adding the single email account of the staff member to the
		 * "To:" section of an new email message.
		 */
		MailRecipient mailRecipient = new MailRecipient();
		mailRecipient.recipientType = "To";
		mailRecipient.groupType = "Staff";
		mailRecipient.recipientCount = "0";
		mailRecipient.recipientGu = userId;
		mailRecipient.details1 = name;
		mailRecipient.details2 = "Staff";
		mailRecipient.email = email;
		mailMessage.toRecipients.add(mailRecipient);
		// Opens the body with two HTML line breaks followed by the user's signature, leaving blank
		// lines above it for the message.
		mailMessage.text = String.format("<BR><BR>%s",
				AppUtils.getMailUserInfo().newSignature);
		AppUtils.setComposeMessage(mailMessage);
		startActivityForResult(intent, 3);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Unlike the search screen, Up here always acts like Back.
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
		// Rebuilds the whole screen after super.onResume, including adapter, click listener,
		// drawer and lifecycle code 0, so the list reflects the shared AppUtils list on every
		// return.
		onCreate(null);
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
		// The search screen uses the same rule: the drawer icon is enabled only when the fragment
		// back stack is empty.
		int stackHeight = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
	}
}
