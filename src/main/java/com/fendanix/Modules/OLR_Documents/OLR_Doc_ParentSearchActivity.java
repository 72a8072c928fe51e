/*
 * Lets a staff user look up parent records by last name, first name or email, list the matches,
 * and then load initial OLR document data for one chosen parent. Each web request runs on a
 * background thread that writes the reply into the shared responseXml field and then posts an
 * empty message to a Handler. The Handler reads the reply on the main thread and either fills the
 * list through ParentAdapter or, for the initial-data call, stores the parsed result in AppUtils
 * and opens the family and students screen. Username, password and URL arrive as intent extras and
 * are passed on to that screen. The activityDestroyed flag stops late replies from touching views
 * after onDestroy.
 */
package com.fendanix.Modules.OLR_Documents;

import app.core.AppUtils;

import app.drawer.DrawerToggle;
import crypto.WebServiceClient;
import app.launcher.RecentHistoryUpdater;
import app.launcher.ScreenRouter;
import app.olr.documents.DocumentDataHandler;
import app.olr.documents.ParentAdapter;
import app.olr.documents.ParentInfo;
import app.olr.documents.ParentSearchHandler;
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

public class OLR_Doc_ParentSearchActivity extends Activity {
	Button searchButton, clearButton;
	EditText lastNameField, firstNameField, emailField;
	/**
	 * responseXml is written by the worker threads and read only in the Handler callbacks. The
	 * period and code values start as "" but are overwritten in onCreate with extras, which are
	 * null if the launching intent left them out.
	 */
	String username, password, urlString, responseXml, loadingMessage, whichScreen, defaultScreen, periodValue = "", codeValue = "", codeValueGU = "";
	ListView parentList;
	ProgressDialog progressDialog;
	SharedPreferences sharedPrefs;
	Bundle intentExtras;
	Intent intent;				

	/**
	 * Built during field initialization, before onCreate, with this activity as its context.
	 */
	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser dataParser = new ResponseParser();
	TextView schoolNameView, userNameView;	
	
	ParentInfo selectedParent;
	/**
	 * Read from the extras in onCreate, where a missing key gives false. It decides where the
	 * Home/Up button goes.
	 */
	boolean notFromMainScreen;
	
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	
	/**
	 * Sent as the LanguageCode element of every GetOLRInitialData request.
	 */
	String languageCode = "00";

	// Set once the activity is destroyed so late replies from request threads are dropped.
	boolean activityDestroyed = false;


	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * can touch views. Results are drawn before the progress dialog is closed, and a destroyed
	 * activity skips both steps.
	 */
	Handler searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				if (activityDestroyed)
					return;
				showSearchResults();
				progressDialog.dismiss();
			}
	};
	   
	
	/**
	 * Despite the name of the method it calls, this handler covers success as well as failure:
	 * showInitDataError also opens the next screen when the data is usable.
	 */
	Handler initDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);				
			if (activityDestroyed)
				return;
			showInitDataError();
			progressDialog.dismiss();				
		}
	};
	   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.olr_doc_search_parent);
		
		
		// Screenshots and screen capture of this window are blocked unless AppUtils.enabled is
		// set.
		if (!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
		
		sharedPrefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		defaultScreen = sharedPrefs.getString("Default Screen", "");
		
		intentExtras = getIntent().getExtras();		
							
		clearButton = (Button) findViewById(R.id.buttonClear);
		searchButton = (Button) findViewById(R.id.buttonSearch);
		lastNameField = (EditText) findViewById(R.id.editTextLastName);
		firstNameField = (EditText) findViewById(R.id.editTextFirstName);
		emailField = (EditText) findViewById(R.id.editTextEmail);			
		parentList = (ListView) findViewById(R.id.lvParentList);				
		schoolNameView = (TextView)findViewById(R.id.textViewSchoolName);
		userNameView = (TextView)findViewById(R.id.textViewUserName);
		// The activity must be started with extras: intentExtras is dereferenced here without a
		// null check.
		notFromMainScreen = intentExtras.getBoolean("notFromMainScreen");
		MainScreenData mainData = AppUtils.getMainScreen();

		loadingMessage = "Loading... Please Wait";

		
		// Let's fill out the school name and user name textViews		
		schoolNameView.setText(mainData.getCurrentOrgName());
		userNameView.setText(mainData.getName());

		
		username = intentExtras.getString("username");
		password = intentExtras.getString("password");
		urlString = intentExtras.getString("urlstring");
		whichScreen = intentExtras.getString("which_screen");
		
		periodValue = intentExtras.getString("periodValue");		
		codeValue = intentExtras.getString("codeValue");
		codeValueGU = intentExtras.getString("codeValueGU");
				
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
				
		// The shared lifecycle tracker gets a code per event from this class: 00 on create, 01 on
		// resume, 02 on pause and 03 on user interaction.
		AppUtils.instance.handleLifecycleEvent(00, this);
		
	    // Enable home as up
        getActionBar().setDisplayShowHomeEnabled(true);                 
        getActionBar().setDisplayHomeAsUpEnabled(true);  
        
		// Opening the drawer always shows the drawer indicator. Closing it hands the choice back
		// to syncDrawerIndicator, which depends on the fragment back stack.
		drawerToggle = new DrawerToggle(OLR_Doc_ParentSearchActivity.this,
                drawerLayout, R.drawable.ic_drawer, 0, 0) {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
            
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                syncDrawerIndicator(); 
            }
        };
        
        // Set the drawer listener to the DrawerToggle.
        drawerLayout.setDrawerListener(drawerToggle);
        
        // Listen for back stack changes to determine whether or not to display the drawer indicator
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        
        
		// Set title
		String whichScreen = intentExtras.getString("which_screen");
		// This local variable holds the same extra as the whichScreen field. Only
		// "FromSearchScreen" gets its own title; every other value, or none, gives "Home".
		if (whichScreen != null) {
            if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
                this.getActionBar().setTitle("Search Screen");
            } else if (whichScreen.equalsIgnoreCase("FromHome")) {
                this.getActionBar().setTitle("Home");
            }
        } else {
            this.getActionBar().setTitle("Home");
        }
		
		searchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                
				// CHECK THE FIELDS
				if(lastNameField.getText().toString().equalsIgnoreCase("") && firstNameField.getText().toString().equalsIgnoreCase("") && emailField.getText().toString().equalsIgnoreCase("")){
					progressDialog = ProgressDialog.show(OLR_Doc_ParentSearchActivity.this, "Loading... Please Wait", "",true, false);
                    
					new Thread(new Runnable() {
						@Override
						public void run() {
							responseXml = webService.callServiceWithUrl(username, password, urlString, "<Parms><lastName>a</lastName></Parms>", "SearchParentRecord");
							
							searchHandler.sendEmptyMessage(0);
							
						}
					}).start();
					
				}
				else {
					// Escape the entered values so they cannot alter the request XML
					final String lastNameValue = TextUtils.htmlEncode(lastNameField.getText().toString());
					// Encoding turns markup characters into entities, so "Smith & Co" is sent as
					// "Smith &amp; Co" and stays valid inside the request XML.
					final String firstNameValue = TextUtils.htmlEncode(firstNameField.getText().toString());
					final String emailValue = TextUtils.htmlEncode(emailField.getText().toString());
					
					progressDialog = ProgressDialog.show(OLR_Doc_ParentSearchActivity.this, "Loading... Please Wait", "",true, false);

					// The outer thread only starts an inner thread, and the inner one builds the
					// parameters and makes the blocking service call off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// For last name "Lee" with the other fields empty, this gives
									// "<Parms><lastName>Lee</lastName><firstName></firstName><Email></Email></Parms>".
									String parameters = "<Parms><lastName>"+lastNameValue+"</lastName><firstName>"+firstNameValue+"</firstName><Email>"+emailValue+"</Email></Parms>";
									responseXml = webService.callServiceWithUrl(username, password, urlString, parameters, "SearchParentRecord");									
									// The message number is not read; the handler works only from
									// responseXml.
									searchHandler.sendEmptyMessage(0);									
								}
							}).start();
						}
					}).start();	
				}
				
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				lastNameField.setText("");
				firstNameField.setText("");
				emailField.setText("");
			}
		});
		
		// Save last screen user visited
		if (defaultScreen.equalsIgnoreCase("Last Visited")) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("Last Screen Visited", "Add OLR Documents");
			editor.commit();
		}       
		
		AppUtils.hideKeyboardOnFocusLoss(lastNameField, OLR_Doc_ParentSearchActivity.this);
		AppUtils.hideKeyboardOnFocusLoss(firstNameField, OLR_Doc_ParentSearchActivity.this);
		AppUtils.hideKeyboardOnFocusLoss(emailField, OLR_Doc_ParentSearchActivity.this);
		
		// If there are announcements, go to the Announcements Screen
		if (mainData.getAnnouncements() != null && (!mainData.getAnnouncements().isEmpty()) && !AppUtils.isAnnouncementShown()) {
			AppUtils.openAnnouncement(OLR_Doc_ParentSearchActivity.this, intentExtras);
		}
		
		// With no hideRecentHistory key stored, a ScreenRouter is always created. With the key set
		// to false, one is created only the first time, and the shown flag then blocks repeats.
		if (sharedPrefs.contains("hideRecentHistory")){
			if (sharedPrefs.getBoolean("hideRecentHistory", false) == false && AppUtils.isRecentHistoryShown() == false){
				new ScreenRouter(OLR_Doc_ParentSearchActivity.this);
				AppUtils.setRecentHistoryShown(true);
			}
		}
		else
			new ScreenRouter(OLR_Doc_ParentSearchActivity.this);
		
		// Records a visit to this screen in the recent history, with the label "User View" and
		// empty detail fields.
		new RecentHistoryUpdater(OLR_Doc_ParentSearchActivity.this, "User View", "", "", "");
		
	} // --------- End of onCreate ------------------------------------- //

    
    // Update drawer indicator
    private void syncDrawerIndicator() {
    	// The drawer indicator shows only when the fragment back stack is empty; with one or more
    	// entries it is turned off.
    	int backStackCount = getFragmentManager().getBackStackEntryCount();        
        drawerToggle.setDrawerIndicatorEnabled(backStackCount == 0);
    }
    
    
    // Listener for when the back stack changes, so that we can determine whether or not to display the drawer indicator
    private FragmentManager.OnBackStackChangedListener backStackListener = 
        new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                syncDrawerIndicator(); 
            }
        };

    @Override
    protected void onDestroy() {
        // Remove the back stack listener
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        // The flag is set before the dialog is dismissed, so a handler message that arrives later
        // returns early instead of touching a dismissed dialog or finished views.
        activityDestroyed = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
        
	/**
	 * Picks one outcome by substring checks on responseXml, in order: initial-data reply, server
	 * RT_ERROR, timeout, HTML page instead of XML, then a fallback that shows the raw reply.
	 */
	void showInitDataError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OLR_Doc_ParentSearchActivity.this);

		builder.setTitle("Error");

		// This test comes first, so a reply carrying initial data is parsed even if it also
		// contains error markers further down.
		if (responseXml.contains("OLRInitialData")) {
			
			DocumentDataHandler docHandler =
					dataParser.parseStaffRecord(responseXml, OLR_Doc_ParentSearchActivity.this);

			// A non-empty error message from the parser wins over any students or families it may
			// also have parsed.
			if (docHandler.errorMessage.length() > 0) {
				
				builder.setMessage(docHandler.errorMessage);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		
			else if(docHandler.students.size() == 0 && docHandler.families.size() == 0){
				builder.setMessage("No active OLR registration found.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			else {
				
			
				// The parsed data travels to the next screen through AppUtils, not the intent;
				// only the credentials and URL go in the extras.
				AppUtils.setDocumentDataHandler(docHandler);
				intent = new Intent(OLR_Doc_ParentSearchActivity.this, OLR_Doc_ListFamilyAndStudentsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				bundle.putString("urlstring", urlString);
			
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		}
		else if (responseXml.indexOf("<RT_ERROR") > -1) {
			// The offset 15 is the length of ERROR_MESSAGE= plus the opening quote. For
			// ERROR_MESSAGE="Bad login" the substring starts at B and is cut at the next quote,
			// giving "Bad login".
			String rtError_temp = responseXml.substring(responseXml.indexOf("ERROR_MESSAGE=") + 15);
			String rtError = rtError_temp.substring(0, rtError_temp.indexOf("\""));
			builder.setMessage(rtError);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

		else if (responseXml.indexOf("<Exception>The operation timed out") > -1) {

			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

		else if (responseXml.indexOf("<Exception>") > -1
				&& responseXml
						.indexOf("(position:START_TAG <html>") > -1) {
			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

		else {
			// Unrecognized replies are shown in full after the generic message, so the user can
			// see the server text.
			builder.setMessage("Error while loading data. Please contact your school district support department.\n"
					+ responseXml);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
	
	/**
	 * Same pattern as showInitDataError, except RT_ERROR is checked first and the success marker
	 * is SearchedParentInfoRecordData.
	 */
	public void showSearchResults(){
		AlertDialog.Builder builder = new AlertDialog.Builder(OLR_Doc_ParentSearchActivity.this);

		builder.setTitle("Error");
		
		if (responseXml.indexOf("<RT_ERROR") > -1) {
			String rtError_temp = responseXml.substring(responseXml.indexOf("ERROR_MESSAGE=") + 15);
			String rtError = rtError_temp.substring(0, rtError_temp.indexOf("\""));
			builder.setMessage(rtError);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if(responseXml.contains("SearchedParentInfoRecordData")){
			ParentSearchHandler parentHandler = dataParser.parseStaffEntries(responseXml, OLR_Doc_ParentSearchActivity.this);
			
			// Each search replaces the adapter, so the list shows only the latest results. The
			// adapter gets this activity and the original extras.
			ParentAdapter adapter = new ParentAdapter(getApplicationContext(), OLR_Doc_ParentSearchActivity.this, parentHandler, intentExtras);			
			parentList.setAdapter(adapter);		
			
			registerForContextMenu(parentList);
			
			// This check and the empty-result check below are separate ifs sharing one builder, so
			// a single reply can show both dialogs.
			if(parentHandler.errorMessage.length() > 0){
				builder.setMessage(parentHandler.errorMessage);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			if(parentHandler.parents.size() == 0){
				builder.setMessage("No records found.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else if (responseXml.indexOf("<Exception>The operation timed out") > -1) {

			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		else if (responseXml.indexOf("<Exception>") > -1 && responseXml.indexOf("(position:START_TAG <html>") > -1) {
			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} 
		else {
			builder.setMessage("Error while loading data. Please contact your school district support department.\n"+ responseXml);
			builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
			
				// Up goes to HomeActivity only when this screen was not opened from the main
				// screen and is the default or last-visited screen. In every other case it acts
				// like Back.
				if (notFromMainScreen && (defaultScreen.equalsIgnoreCase("Add OLR Documents") 
					|| sharedPrefs.getString("Last Screen Visited", "").equalsIgnoreCase("Add OLR Documents"))) {
					intent = new Intent(OLR_Doc_ParentSearchActivity.this, HomeActivity.class);
					intent.putExtras(intentExtras);
					startActivity(intent);
				}

				else
					this.onBackPressed();

                return true;
            
			default:
                return super.onOptionsItemSelected(item);
        }
	}

	/**
	 * A null parent is ignored. Otherwise the parent is kept in a field for the worker thread and
	 * in AppUtils for later screens.
	 */
	public void loadInitialData(ParentInfo p){
		if(p != null) {
			
			selectedParent = p;
			AppUtils.setParentInfo(p);
			
			progressDialog = ProgressDialog.show(OLR_Doc_ParentSearchActivity.this, "Loading... Please Wait", "", true,
					false);

			new Thread(new Runnable() {
				@Override
				public void run() {
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							// With the default language code and a ParentGU of X, this sends
							// "<Parms><LanguageCode>00</LanguageCode><ParentGU>X</ParentGU></Parms>".
							String parameters = "<Parms><LanguageCode>" + languageCode + "</LanguageCode><ParentGU>" + selectedParent.parentGu + "</ParentGU></Parms>";
							
							responseXml = webService.callServiceWithUrl(username, password, urlString, parameters, "GetOLRInitialData");
							// As in the search, the message number 104 is not read by
							// initDataHandler.
							initDataHandler.sendEmptyMessage(104);
						}
					}).start();
					
				}
			}).start();			
			
		}

	}

	

	@Override
	protected void onPause() {
		// The pause event is reported before the framework's onPause runs, matching the order used
		// in onResume and onUserInteraction.
		AppUtils.instance.handleLifecycleEvent(02, this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppUtils.instance.handleLifecycleEvent(01, this);
		super.onResume();

	}

		
	@Override
	public void onUserInteraction() {
		AppUtils.instance.handleLifecycleEvent(03, this);
		super.onUserInteraction();
	}

	
}// --------- End Of Class ------------ //
