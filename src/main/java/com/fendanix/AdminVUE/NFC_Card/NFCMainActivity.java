/*
 * Drives an NFC-backed student lookup screen with three modes picked by radio buttons: a name or
 * student-ID search, a class search by section ID, and a read mode where a scanned card fills in
 * the student ID. The search button builds an XML parameter block, sends it to the web service on
 * a background thread and stores the reply in responseXml. The thread then posts an empty message
 * to the handler, which runs showResponseDialog on the UI thread. That method either opens
 * StudentSearchListActivity with the parsed results or shows an error dialog. NFC foreground
 * dispatch is switched on in onResume and off in onPause, so scanned tags reach onNewIntent while
 * the screen is in front.
 */
package com.fendanix.AdminVUE.NFC_Card;

import app.core.AppUtils;

import crypto.WebServiceClient;

import app.drawer.DrawerToggle;

import app.parser.ResponseParser;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import java.util.List;

public class NFCMainActivity extends Activity {
    EditText studentIdField,firstNameField,lastNameField,sectionIdField, studentIdReadField;
    TextView schoolNameText, usernameText;
    Button searchButton;
    ProgressDialog progressDialog;
    WebServiceClient client = new WebServiceClient(this);
    ResponseParser parser = new ResponseParser();
    /**
     * Written by the worker threads and read by showResponseDialog on the UI thread; each thread
     * assigns it before sending the handler message, so the dialog always sees the reply for the
     * request that just finished.
     */
    String responseXml = "";
    String statusText = "";
    String errorText = "";
    String tagData = "";

    NfcAdapter nfcAdapter;
    /**
     * Built only when an NFC adapter exists; it reopens this same activity, and
     * FLAG_ACTIVITY_SINGLE_TOP makes a running instance get tag intents through onNewIntent
     * instead of a new copy being stacked.
     */
    PendingIntent pendingIntent;

    RadioGroup radioGroup;
    RadioButton studentSearchRadio;
    RadioButton classSearchRadio;
    RadioButton readRadio;
    RelativeLayout studentSearchLayout;
    RelativeLayout classSearchLayout;
    RelativeLayout readLayout;
    RelativeLayout searchButtonLayout;

    SharedPreferences prefs;
    String username, password, urlString;
    Bundle extras;
    String whichScreen;
    Intent nextIntent;

    /**
     * Receives the empty message each worker thread sends after its service call, moving the
     * result handling onto the main thread, where dialogs and activity starts are allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showResponseDialog();

            // The progress dialog is the one the last search click opened; it stays up until the
            // result dialog or next screen has been launched.
            progressDialog.dismiss();

        }
    };

    MainScreenData session;
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    /**
     * Keeps the drawer indicator in step with the fragment back stack; it is registered in
     * onCreate and removed in onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

		public void onBackStackChanged() {
			syncDrawerState();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_search_student);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        studentSearchRadio = (RadioButton) findViewById(R.id.radioStudentSearch);
        classSearchRadio = (RadioButton) findViewById(R.id.radioClassSearch);
        readRadio = (RadioButton) findViewById(R.id.radioRead);

        // This click happens before setupRadioListener attaches the checked-change listener, so it
        // selects student search without firing the listener; the visibility calls below set the
        // matching layouts by hand.
        studentSearchRadio.performClick();

        schoolNameText = (TextView) findViewById(R.id.textView_SchoolName);
        usernameText = (TextView) findViewById(R.id.textView_username);


        studentIdField = (EditText)findViewById(R.id.editTextStudentID);
        firstNameField = (EditText)findViewById(R.id.editTextFirstName);
        lastNameField = (EditText)findViewById(R.id.editTextStudentLastName);
        sectionIdField = (EditText)findViewById(R.id.editTextSectionID);
        studentIdReadField = (EditText)findViewById(R.id.editTextStudentIDRead);
        searchButton = (Button)findViewById(R.id.buttonSearch);


        studentSearchLayout = (RelativeLayout) findViewById(R.id.relativeLayoutForStudentNameFields);
        classSearchLayout = (RelativeLayout) findViewById(R.id.rl_ClassSearch);
        searchButtonLayout = (RelativeLayout) findViewById(R.id.rl_SearchButtonLayout);
        readLayout = (RelativeLayout) findViewById(R.id.rl_Read);



        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);

        // The launching screen must pass username, password, urlstring and which_screen; the first
        // three are reused for every service call and forwarded to the results screen.
        extras= getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        whichScreen=extras.getString("which_screen");
        session= AppUtils.getMainScreen();
        schoolNameText.setText(session.getCurrentOrgName());
        usernameText.setText(session.getName());
        studentSearchLayout.setVisibility(View.VISIBLE);
        classSearchLayout.setVisibility(View.INVISIBLE);
        readLayout.setVisibility(View.INVISIBLE);
        searchButtonLayout.setVisibility(View.VISIBLE);

        setupRadioListener();

        final ActionBar bar = getActionBar();
        bar.setTitle("Home");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        // The opened callback turns the indicator on, and the closed callback resets it from the
        // back stack depth through syncDrawerState.
        drawerToggle = new DrawerToggle( this, drawerLayout, R.drawable.ic_drawer, 0, 0) {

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
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no NFC hardware the user gets a notice and the activity finishes on Ok;
        // pendingIntent stays null, which is why onResume and onPause check nfcAdapter before
        // touching dispatch.
        if (nfcAdapter == null) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("AdminVUE");
            alertDialog.setMessage("NFC is not support on your device.");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            alertDialog.create().show();
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }


        searchButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {
                // The checked radio button picks the request: read mode sends the scanned ID,
                // class mode sends the section ID, and anything else falls through to the name or
                // ID search.
                if(readRadio.isChecked())
                {
                    // The read field is filled only by onNewIntent after a card scan, and it is
                    // cleared whenever the mode changes, so empty here means no card has been read
                    // in this mode.
                    if (studentIdReadField.getText().toString().equalsIgnoreCase(""))
                    {
                        showAlert("AdminVUE", "Please scan NFC Card.");
                    }else
                    {
                        final String sisNumber = studentIdReadField.getText().toString();
                        // The trailing arguments make the dialog indeterminate and not cancelable,
                        // so the user cannot start a second request until the handler dismisses
                        // it.
                        progressDialog = ProgressDialog.show(NFCMainActivity.this, "Loading...Please Wait", "", true,false);

                        new Thread(new Runnable() {
                            public void run() {
                                // User input is escaped before it goes into the request XML
                                String plainXML = "<Parms>" +
                                        "<sisNumber>"+TextUtils.htmlEncode(sisNumber)+"</sisNumber>" +
                                        "<showStudentPhoto>1</showStudentPhoto>" +
                                        "</Parms>";
                                // The network call runs off the main thread; its reply string is
                                // kept in the shared field before the handler is signalled.
                                responseXml = client.callServiceSilentAlt(username, password, urlString, plainXML,
                                        "StudentList");
                                handler.sendEmptyMessage(0);
                            }
                        }).start();

                    }

                }
                else if(classSearchRadio.isChecked())
                {
                    // An empty section ID never reaches the service; the user is asked to enter
                    // one instead.
                    if (sectionIdField.getText().length()>0)
                    {
                        final String sectionId = sectionIdField.getText().toString();
                        progressDialog = ProgressDialog.show(NFCMainActivity.this, "Loading... Please Wait", "", true,false);

                        new Thread(new Runnable() {
                            public void run() {

                                new Thread(new Runnable() {
                                    public void run() {
                                        String plainXML = "<Parms>" +
                                                "<SectionID>"+TextUtils.htmlEncode(sectionId)+"</SectionID>" +
                                                "</Parms>";


                                        // Class search uses a different client method and the
                                        // GetStudentsInClass operation, but its reply goes through
                                        // the same showResponseDialog checks.
                                        responseXml = client.callServiceWithUrl(username, password, urlString, plainXML,
                                                "GetStudentsInClass");
                                        handler.sendEmptyMessage(0);
                                    }
                                }).start();
                            }
                        }).start();

                    }else
                    {
                        showAlert("AdminVUE", "Please enter section ID");

                    }


                }
                else
                {
                    // When all three fields are blank, a fixed lastName of "a" is sent instead of
                    // user input, so the request still carries a name filter.
                    if (lastNameField.getText().toString().equalsIgnoreCase("") &&
                            firstNameField.getText().toString().equalsIgnoreCase("") && studentIdField.getText().toString().equalsIgnoreCase("")) {
                        progressDialog = ProgressDialog.show(NFCMainActivity.this, "Loading...Please Wait", "", true,false);

                        new Thread(new Runnable() {
                            public void run() {
                                String plainXML = "<Parms>" +
                                        "<lastName>a</lastName>" +
                                        "<showStudentPhoto>1</showStudentPhoto>" +
                                        "</Parms>";
                                responseXml = client.callServiceSilentAlt(username, password, urlString, plainXML,
                                        "StudentList");
                                handler.sendEmptyMessage(0);
                            }
                        }).start();

                    } else {

                        final String lastName = lastNameField.getText().toString();
                        final String firstName = firstNameField.getText().toString();
                        final String studentId = studentIdField.getText().toString();
                        progressDialog = ProgressDialog.show(NFCMainActivity.this, "Loading...Please Wait", "", true,false);

                        new Thread(new Runnable() {
                            public void run() {
                                String plainXML;
                                // A non-empty student ID wins over the name fields: entering ID
                                // 1234 with any names sends only sisNumber 1234, while a blank ID
                                // sends both name elements, even if one of them is empty.
                                if (studentId.length() > 0)
                                    plainXML = "<Parms>" +
                                            "<sisNumber>"+TextUtils.htmlEncode(studentId)+"</sisNumber>" +
                                            "<showStudentPhoto>1</showStudentPhoto>" +
                                            "</Parms>";
                                else
                                    plainXML = "<Parms>" +
                                            "<lastName>"+TextUtils.htmlEncode(lastName)+"</lastName>" +
                                            "<firstName>"+TextUtils.htmlEncode(firstName)+"</firstName>" +
                                            "<showStudentPhoto>1</showStudentPhoto>" +
                                            "</Parms>";


                                responseXml = client.callServiceSilentAlt(username, password, urlString, plainXML,
                                        "StudentList");
                                handler.sendEmptyMessage(0);
                            }

                        }).start();
                    }
                }
            }
        });
    }
    /**
     * The drawer icon shows only at the root. With zero back stack entries the indicator is
     * enabled; with one or more it is disabled.
     */
    private void syncDrawerState() {
		int backStackEntries = getFragmentManager().getBackStackEntryCount();
		if (backStackEntries == 0) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		} else {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener here matches its registration in onCreate, so the fragment manager
		// holds no reference to this activity once it is destroyed.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

    /******************************************************************************
     **********************************Read From Tag*******************************
     ******************************************************************************/
    private String readTagData(Tag tag, Intent intent) {
        // Returns the card's digits as a string, or an empty string when the tag cannot be read or
        // its reply lacks the expected leading bytes; an empty result leaves read mode showing the
        // scan prompt.
        String str = new String();
        NfcA nfcTag = NfcA.get(tag);
        try {
            // Any failure from connect or transceive jumps to the catch, which shows a toast and
            // leaves str as it was.
            nfcTag.connect();
            byte[] receiveData;
            byte[] sendData = new byte[] { (byte) 0x30, (byte) 0x04 };
            receiveData = nfcTag.transceive(sendData);
            // Only a non-null reply whose first two bytes match the expected values is decoded;
            // any other reply yields the empty string.
            if ((receiveData != null) && (receiveData[0] == (byte) 0xfe)
                    && (receiveData[1] == (byte) 0x01)) {
                // Byte 3 holds how many data bytes follow, and decoding starts at index 4. With a
                // count of 3, bytes 4, 5 and 6 are read.
                int count = receiveData[3];
                for (int i = 4; i < count + 4; i++) {
                    // Each byte is widened to a char and turned into its digit value, so the byte
                    // for '7' appends 7. A count of 3 over the digit characters of "512" yields
                    // "512".
                    str = str + Character.getNumericValue(receiveData[i]);
                }
            }

        } catch (Exception e) {
            // The toast is the only sign of a failed read; the caller still receives whatever
            // digits were appended before the failure.
            Toast.makeText(getApplicationContext(), "Cannot Read From Tag.",
                    Toast.LENGTH_LONG).show();
        } finally {
            try {
                // Close always runs so the tag connection is released even after a failed
                // transceive, and errors from close are ignored.
                nfcTag.close();
            } catch (Exception e) {
            }
        }
        return str;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Foreground dispatch delivers the scanned tag here because of the single-top pending
        // intent set up in onCreate.
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String str_message = readTagData(tagFromIntent, intent);
        // The decoded ID replaces whatever was in the read field, including an empty string after
        // a failed read.
        studentIdReadField.setText(str_message);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// The action bar home arrow acts like the back button instead of opening the drawer.
    	case android.R.id.home:
    		onBackPressed();
    		return true;
    	}
    	return super.onOptionsItemSelected(item);

    }

    /**
     * Shows a one-button message dialog that only closes itself; used for input checks before any
     * request is sent.
     */
    void showAlert(String title, String msg) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }




    @Override
    protected void onPause() {

        // The same AppUtils call is made in onPause, onResume and onUserInteraction, each with its
        // own integer code.
        AppUtils.instance.handleLifecycleEvent(2, this);

        super.onPause();

        // Foreground dispatch is turned off whenever the activity leaves the foreground and turned
        // back on in onResume, so tags are only captured while this screen is visible.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }
    @Override
    public void onResume()
    {
        AppUtils.instance.handleLifecycleEvent(1, this);

        super.onResume();
        // Passing null filters and tech lists sends every discovered tag to this activity while it
        // is resumed.
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    public void onUserInteraction()
    {
        AppUtils.instance.handleLifecycleEvent(3, this);

        super.onUserInteraction();
    }

    public void showResponseDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Error");
		// The branches are checked in order: server error, result list, empty list, timeout, HTML
		// instead of XML, then a catch-all that appends the raw reply.
		if (responseXml.indexOf("<RT_ERROR") > -1) {

			// The offset 15 is the length of ERROR_MESSAGE= plus the opening quote, so the
			// substring begins at the message text itself.
			String errMsg = responseXml.substring(responseXml
					.indexOf("ERROR_MESSAGE=") + 15);
			// Cutting at the next quote keeps only the attribute value. For ERROR_MESSAGE="Bad
			// login" other="x", the dialog shows Bad login.
			errMsg = errMsg.substring(0, errMsg.indexOf("\""));
			alertDialog.setMessage(errMsg);
			alertDialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.create().show();
		} else if (responseXml.indexOf("<StudentList>") > -1) {
			ResponseParser parser = new ResponseParser();
			List<StudentRecord> studentList = null;

			studentList = parser.parseStudentSearchList(responseXml,
					getApplicationContext());



			// A list tag that parses to zero records shows a short no-results message, separate
			// from the empty-tag case handled further down.
			if (studentList.size() > 0) {
				nextIntent = new Intent(this, StudentSearchListActivity.class);
				Bundle bundle = new Bundle();
				// The parsed list is handed to the next screen through AppUtils, not through the
				// bundle; only credentials and screen flags travel in the extras.
				AppUtils.setSearchResults(studentList);
				bundle.putString("username", username);
				bundle.putString("password", password);// password
				bundle.putString("urlstring", urlString);// url
				bundle.putString("periodValue", "");//period
				bundle.putString("codeValue", "");
				bundle.putString("codeValueGU", "");
                // The which_screen value tells the results screen how it was reached: read mode
                // passes FromSearchScreen, and both search modes pass NFC Write Tag.
                if(!readRadio.isChecked()) {
                    bundle.putString("which_screen", "NFC Write Tag");
                }
                else
                {
                    bundle.putString("which_screen", "FromSearchScreen");
                }
				nextIntent.putExtras(bundle);

				startActivity(nextIntent);
			} else {
				alertDialog.setMessage("No student(s) found.");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			}
		} else if (responseXml.indexOf("<StudentList />") > -1) {
            alertDialog.setMessage("No students found for given search criteria.");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.create().show();
        } else if (responseXml
				.indexOf("<Exception>The operation timed out") > -1) {
            alertDialog
                    .setMessage("Error while loading data. Please contact your school district support department.");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.create().show();
        } else if (responseXml.indexOf("<Exception>") > -1
                && responseXml.indexOf("(position:START_TAG <html>") > -1) {
            alertDialog
                    .setMessage("Error while loading data. Please contact your school district support department.");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.create().show();
        } else {
            // Any reply matching none of the earlier checks is shown in full after the generic
            // message.
            alertDialog
                    .setMessage("Error while loading data. Please contact your school district support department.\n"
                            + responseXml);
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            alertDialog.create().show();
        }
    }

    public void setupRadioListener()
    {

        // Each mode shows only its own input layout and keeps the search button visible.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup RadioGroup, int checkedId)
            {

                // Only the three radio IDs are handled; any other checked ID changes nothing.
                switch (checkedId)
                {
                    case R.id.radioStudentSearch:
                        studentSearchLayout.setVisibility(View.VISIBLE);
                        classSearchLayout.setVisibility(View.INVISIBLE);
                        searchButtonLayout.setVisibility(View.VISIBLE);
                        readLayout.setVisibility(View.INVISIBLE);
                        // Every mode change clears the scanned ID, so a card read in one mode is
                        // never reused after switching.
                        studentIdReadField.setText("");
                        break;
                    case R.id.radioClassSearch:
                        studentSearchLayout.setVisibility(View.INVISIBLE);
                        classSearchLayout.setVisibility(View.VISIBLE);
                        searchButtonLayout.setVisibility(View.VISIBLE);
                        readLayout.setVisibility(View.INVISIBLE);
                        studentIdReadField.setText("");

                        break;
                    case R.id.radioRead:
                        studentSearchLayout.setVisibility(View.INVISIBLE);
                        classSearchLayout.setVisibility(View.INVISIBLE);
                        searchButtonLayout.setVisibility(View.VISIBLE);
                        readLayout.setVisibility(View.VISIBLE);
                        studentIdReadField.setText("");
                        break;


                }
            }
        });



    }
}
