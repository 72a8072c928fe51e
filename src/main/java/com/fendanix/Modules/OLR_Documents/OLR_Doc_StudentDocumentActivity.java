/*
 * Shows one person's OLR document sections in an expandable list and lets the user attach, open or
 * delete each document through a web service. onCreate reads the person, program data and parent
 * info from AppUtils and the credentials from the intent extras, then rebuildList fills the list
 * from selectedStudent.sections. A child click goes to showDocumentOptions, which starts an add,
 * download or delete. Each network call runs on a worker thread that stores the reply in a field
 * and posts a message to a Handler built on the main thread. Deletes and uploads end in
 * refreshData, whose reply showLoadError parses before it rebuilds the list.
 */
package com.fendanix.Modules.OLR_Documents;

import app.core.AppUtils;

import app.olr.documents.DocumentDataHandler;
import app.olr.documents.DocumentExpandableAdapter;
import app.olr.documents.DocumentPerson;
import app.olr.documents.DocumentTypeDialog;
import app.olr.documents.OlrDocument;
import app.olr.documents.ParentInfo;

import app.drawer.DrawerToggle;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import app.logging.DebugLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;
import com.fendanix.AdminVUE.ViewAttachDocuments.AttachmentDownloadHandler;
import com.fendanix.AdminVUE.ViewAttachDocuments.DocumentInfo;

import java.io.File;

/**
 * Worker threads write the reply fields responseXml and documentResponse, and the two Handlers
 * read them back on the main thread, so each reply is read only after its message arrives.
 */
public class OLR_Doc_StudentDocumentActivity extends Activity {

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	Bundle extras;

	/**
	 * Built during field initialisation with this activity as context, before onCreate runs.
	 */
	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser parser = new ResponseParser();
	String responseXml;
	/**
	 * Set by onAttachmentTypeChosen and sent with the next upload; it stays "" when the add screen
	 * is opened straight from showDocumentOptions.
	 */
	String attachmentType = "";
	ExpandableListView documentList;
	Dialog dialog;
	String loadingMessage;

	/**
	 * These codes tell documentHandler which call finished: refreshWhat after an upload,
	 * openFileWhat after a download and deleteWhat after a delete.
	 */
	final int refreshWhat = 100;
	final int openFileWhat = 102;
	final int deleteWhat = 103;
	String languageCode = "00";
	DocumentExpandableAdapter adapter;
	OlrDocument selectedDocument;
	String username, password, urlString;
	String whichScreen;
	DocumentDataHandler programInfo;
	/**
	 * A single slot shared by download, delete and upload replies, filled by whichever worker
	 * thread ran last.
	 */
	String documentResponse;
	DocumentPerson selectedStudent;
	ParentInfo parentInfo;
	/**
	 * Each operation replaces this reference with its own dialog, and the Handlers dismiss
	 * whatever it holds when their message arrives.
	 */
	ProgressDialog progressDialog; 
	TextView schoolNameView, userNameView;
	
	/**
	 * Keeps the drawer indicator matched to the fragment back stack; added in onCreate and removed
	 * in onDestroy.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		
		@Override
		public void onBackStackChanged() {
			 syncDrawerIndicator();			
		}
	};
	private void syncDrawerIndicator()
	{
		// The drawer icon shows only while the back stack is empty; with one entry, for example,
		// the up arrow shows instead.
		int backStackCount = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(backStackCount==0);
	}
	/**
	 * Opens the type picker for a document slot that has lookups, using that slot's lookups and
	 * current docType.
	 */
	protected void showInfoDialog() {
		// custom dialog
		dialog = new DocumentTypeDialog(this, this,
				this.selectedDocument.lookups, this.selectedDocument.docType);
		// The content view must be set before findViewById below, otherwise bCancel is not found.
		dialog.setContentView(R.layout.busroute_dailogitem);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		Window window = dialog.getWindow();
		// Sizes the dialog to 80% of the screen on each axis, truncated to int; a 1080x1920
		// display gives 864x1536.
		int x = (int) (size.x - (size.x * 0.2));
		int y = (int) (size.y - (size.y * 0.2));

		window.setLayout(x, y);

		// show dialog
		dialog.show();

		// for dismissing the dialog
		Button declineButton = (Button) dialog.findViewById(R.id.bCancel);
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	/**
	 * Writes its keys into the shared extras bundle, so the credentials from the launching intent
	 * travel with them and the keys stay in the bundle for later calls; the result returns to
	 * onActivityResult under request code 108.
	 */
	void openAddDocument() {
		Intent i = new Intent(this, ViewDocumentsAddDocs_Activity.class);
		extras.putString("Measure", "File");
		extras.putString("ChildName", "");
		extras.putString("OrgzName", "");
		extras.putBoolean("launchedFromSynergyMail", true);
		i.putExtras(extras);
		startActivityForResult(i, 108);
	}

	/**
	 * Handles success as well as failure. A reply containing OLRInitialData is checked first, so
	 * it is parsed even if it also holds an error tag; after that come RT_ERROR, timeout,
	 * HTML-in-exception, and finally any other reply shown raw.
	 */
	void showLoadError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		if (responseXml.contains("OLRInitialData")) {
			DocumentDataHandler dataHandler = parser.parseStaffRecord(
					responseXml, OLR_Doc_StudentDocumentActivity.this);
			if (dataHandler.errorMessage.length() > 0) {
				builder.setMessage(dataHandler.errorMessage);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder.create().show();
			} else {
				if (dataHandler.students.size() == 0
						&& dataHandler.families.size() == 0) {
					builder.setMessage("No active OLR registration found.");
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					builder.create().show();
				} else {
					// Stores the fresh data so other screens reading AppUtils see it too.
					AppUtils.setDocumentDataHandler(dataHandler);

					// A personId of -1 selects the first family. Otherwise the person with the
					// same id is looked up in the new student list; if none matches, the old
					// selectedStudent object and the AppUtils value are left as they were.
					if (selectedStudent.personId != -1) {
						for (DocumentPerson student : dataHandler.students) {
							if (student.personId == selectedStudent.personId) {
								this.selectedStudent = student;
								AppUtils.setDocumentPerson(student);
								break;
							}
						}
					} else {
						selectedStudent = dataHandler.families.get(0);
						AppUtils.setDocumentPerson(dataHandler.families.get(0));
					}
					rebuildList();
				}

			}
		} else if (responseXml.indexOf("<RT_ERROR") > -1) {

			String header = "ERROR_MESSAGE=";
			// skip past the opening quote of the attribute value
			String msg = responseXml.substring(responseXml.indexOf(header)
					+ header.length() + 1);
			// For a reply holding ERROR_MESSAGE="Bad id" the substring starts at B, and cutting at
			// the next quote leaves Bad id.
			builder.setMessage(msg.substring(0, msg.indexOf("\"")));
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else if (responseXml.indexOf("<Exception>The operation timed out") > -1) {
			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else if ((responseXml.indexOf("<Exception>") > -1)
				&& (responseXml.indexOf("(position:START_TAG <html>") > -1)) {
			builder.setMessage("Error while loading data. Please contact your school district support department.");
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} else {
			// Unrecognised replies are shown in full after the generic text.
			builder.setMessage("Error while loading data. Please contact your school district support department.\n"
					+ responseXml);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}
	/**
	 * Reloads the initial data for parentInfo.parentGu. When parentInfo is null nothing happens
	 * and no dialog appears.
	 */
	public void refreshData() {
		
		if (parentInfo != null) {
			progressDialog = ProgressDialog.show(this, "Refreshing... Please Wait", "", true, false);
			new Thread(new Runnable() {
				public void run() {
					// The outer thread only starts this inner one, which makes the call and posts
					// to initDataHandler; the message code is not checked there.
					new Thread(new Runnable() {
						public void run() {
							String parms = "<Parms><LanguageCode>"
									+ languageCode
									+ "</LanguageCode><ParentGU>"
									+ parentInfo.parentGu
									+ "</ParentGU></Parms>";
							responseXml = webService.callServiceWithUrl(
									username, password, urlString, parms,
									"GetOLRInitialData");
							initDataHandler
									.sendEmptyMessage(104);
						}
					}).start();
				}
			}).start();

		}
	}
	
	/**
	 * Builds a new adapter from selectedStudent.sections on every call, so it must run after
	 * selectedStudent changes. Every group is then expanded so all documents show at once.
	 */
	void rebuildList(){
		if (adapter != null)
			adapter.notifyDataSetChanged();
		adapter = new DocumentExpandableAdapter(OLR_Doc_StudentDocumentActivity.this,
				selectedStudent.sections);
		documentList.setAdapter(adapter);
		registerForContextMenu(documentList);
		documentList.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			documentList.expandGroup(i);
		}
	}

	/**
	 * Assumes the adapter's group and child order matches sections and their documents lists.
	 */
	public OlrDocument getDocument(int groupPosition, int childPosition) {
		return selectedStudent.sections.get(groupPosition).documents
				.get(childPosition);
	}

	public void showDocumentOptions(OlrDocument doc) {

		this.selectedDocument = doc;
		// An empty or null fileName means the slot has no file yet, so it goes to adding one,
		// through the type dialog first when lookups exist.
		if (doc.fileName == null || doc.fileName.length() <= 0) {
			if (doc.lookups.size() > 0) {
				showInfoDialog();
			} else {
				openAddDocument();
			}
		}

		else {
			new AlertDialog.Builder(this)
					.setTitle("Download or Delete Document")
					.setMessage("Please select Download or Delete Document ?")
					.setPositiveButton("Download",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									try {
										// With an empty documentId the click does nothing and no
										// progress dialog appears.
										if (selectedDocument.documentId.length() > 0) {
											// Takes the values at click time for use in the worker
											// thread.
											final String username2 = username;
											final String password2 = password;
											final String urlString2 = urlString;
											final String parms = "<Parms><DocumentID>"
													+ selectedDocument.documentId
													+ "</DocumentID><PxpOenPrgGU>"
													+ programInfo.pxpOenPrgGu
													+ "</PxpOenPrgGU></Parms>";
											DebugLog.log(parms);
											progressDialog = ProgressDialog
													.show(OLR_Doc_StudentDocumentActivity.this, loadingMessage,
															"", true, false);
											progressDialog.show();
											// The reply goes to documentHandler with openFileWhat,
											// which parses it and opens the file.
											Thread t = new Thread(
													new Runnable() {
														public void run() {
															documentResponse = webService
																	.callService(
																			username2,
																			password2,
																			urlString2,
																			parms,
																			"GetOLRDocumentData");
															documentHandler
																	.sendEmptyMessage(openFileWhat);
														}
													});
											t.start();
										}
									} catch (Exception ext) {
									}
								}
							}).setNegativeButton("Delete",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								if (selectedDocument.documentId.length() > 0) {
									final String username2 = username;
									final String password2 = password;
									final String urlString2 = urlString;
									// Same service method as the download, marked by the Delete
									// element; documentHandler then calls refreshData when the
									// reply holds none of the error markers it checks.
									final String parms = "<Parms><DocumentID>"
											+ selectedDocument.documentId
											+ "</DocumentID><PxpOenPrgGU>"
											+ programInfo.pxpOenPrgGu
											+ "</PxpOenPrgGU><Delete>true</Delete></Parms>";
									DebugLog.log(parms);
									progressDialog = ProgressDialog
											.show(OLR_Doc_StudentDocumentActivity.this, loadingMessage,
													"", true, false);
									progressDialog.show();
									Thread t = new Thread(
											new Runnable() {
												public void run() {
													documentResponse = webService
															.callService(
																	username2,
																	password2,
																	urlString2,
																	parms,
																	"GetOLRDocumentData");
													documentHandler
															.sendEmptyMessage(deleteWhat);
												}
											});
									t.start();
								}
							} catch (Exception ext) {
							}
						}
					})
					.setNeutralButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).show();
		}

	}

	@Override
	public void onUserInteraction() {

		// Each lifecycle hook forwards its own code to AppUtils.instance before the framework
		// call: 0 from onCreate, 1 resume, 2 pause, 3 user interaction.
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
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

	/**
	 * Stores the chosen type for the upload in onActivityResult, then opens the add screen; index
	 * is not used.
	 */
	public void onAttachmentTypeChosen(String type, int index) {
		attachmentType = type;
		openAddDocument();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add-document result with RESULT_OK starts an upload; the picked name comes from
		// the FileName extra.
		if (requestCode == 108) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				final String fileName = bundle.getString("FileName");
				try {
					progressDialog = ProgressDialog
							.show(this,loadingMessage,
									"", true, false);
					progressDialog.show();
					Thread t = new Thread(new Runnable() {
						public void run() {
							// The file is read from public Downloads/AdminVUE, created if missing,
							// converted whole to Base64 and uploaded against the last clicked
							// selectedDocument.
							File dir = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
											+ "/AdminVUE");
							if (!dir.exists())
								dir.mkdirs();
							File myFile = new File(dir, fileName);
							documentResponse = webService
									.uploadOlrDocumentData(
											username,
											password,
											urlString,
											programInfo.pxpOenPrgGu,
											fileName,
											attachmentType,
											selectedDocument.documentId,
											AppUtils.fileToBase64(myFile
													.getAbsolutePath()));
							// On the main thread this leads to refreshData, so the list shows the
							// new file.
							documentHandler.sendEmptyMessage(refreshWhat);
						}
					});
					t.start();
				} catch (Exception ext) {
				}

			}
		}
	}

	/**
	 * Runs on the main thread. It dismisses the progress dialog, then checks the reply for
	 * timeout, HTML-in-exception and RT_ERROR in that order, each sent to
	 * AppUtils.showServiceError. Only a reply with none of them reaches the msg.what cases.
	 */
	Handler documentHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog !=null)
			progressDialog.dismiss();
			if (documentResponse.indexOf("<Exception>The operation timed out") > -1) {
				AppUtils.showServiceError(
						OLR_Doc_StudentDocumentActivity.this.documentResponse,
						OLR_Doc_StudentDocumentActivity.this);
			}
			else if ((documentResponse.indexOf("<Exception>") > -1)
					&& (documentResponse.indexOf("(position:START_TAG <html>") > -1)) {
				AppUtils.showServiceError(
						OLR_Doc_StudentDocumentActivity.this.documentResponse,
						OLR_Doc_StudentDocumentActivity.this);
			} else if (documentResponse.indexOf("<RT_ERROR") > -1) {
				AppUtils.showServiceError(
						OLR_Doc_StudentDocumentActivity.this.documentResponse,
						OLR_Doc_StudentDocumentActivity.this);
			} else if (msg.what == openFileWhat) {
				AttachmentDownloadHandler dataHandler = parser
						.parseAttachDocuments(
								OLR_Doc_StudentDocumentActivity.this, documentResponse);
				if (dataHandler != null) {
					DocumentInfo aDoc = dataHandler.currentDocument;
					// A file is opened only when the parsed document has a saved path.
					if (aDoc != null && aDoc.savedPath.length() > 0) {
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) { // Q is 29

							StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
							StrictMode.setVmPolicy(builder.build());

							String type = "*/*";

							File file = new File(
									dataHandler.currentDocument.savedPath); 
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							String ext = aDoc.displayName.substring(file
									.getName().lastIndexOf(".") + 1);
							String type2 = mime.getMimeTypeFromExtension(ext);
							if (type2 == null)
								type2 = type;
							Uri path = Uri.fromFile(file);
							// Above Android N a content Uri from the FileProvider is used; its
							// authority, package name plus .provider, has to match a provider
							// declared in the manifest.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
								path = FileProvider
										.getUriForFile(
												OLR_Doc_StudentDocumentActivity.this.getApplicationContext(),
												OLR_Doc_StudentDocumentActivity.this.getPackageName()+".provider",
												file);
							}
				
							try {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setDataAndType(path,
										type2);
								// Lets the viewer app read the content Uri.
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
							} catch (Exception e) {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										OLR_Doc_StudentDocumentActivity.this);
								alert.setTitle("Error");
								alert.setMessage("No program or app found to open attached file");
								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
								AlertDialog alertDialog = alert.create();
								alertDialog.show();
							}
						} else {
							String type = "*/*";
							File aFile = new File(dataHandler.currentDocument.savedPath);
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							String ext = aDoc.displayName.substring(aFile
									.getName().lastIndexOf(".") + 1);
						
				
							String type2 = mime.getMimeTypeFromExtension(ext);
							if (type2 == null)
								type2 = type;
							Uri path = Uri.fromFile(aFile);
							// This branch differs from the one above only in leaving the VmPolicy
							// as set in onCreate and in the order of the flag and data calls.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
								path = FileProvider
										.getUriForFile(
												OLR_Doc_StudentDocumentActivity.this.getApplicationContext(),
												OLR_Doc_StudentDocumentActivity.this.getPackageName()+".provider",
												aFile);
							}
							try {
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(path, type2);
								startActivity(intent);
							} catch (Exception e) {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										OLR_Doc_StudentDocumentActivity.this);
								alert.setTitle("Error");
								alert.setMessage("No program or app found to open attached file");
								alert.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
								AlertDialog alertDialog = alert.create();
								alertDialog.show();
							}
						}
					}
				}

			} else if (msg.what == deleteWhat) {
				// Both delete and upload reload the list from the server.
				refreshData();
			} else if (msg.what == refreshWhat) {
				refreshData();
			}
		}
	};

	/**
	 * showLoadError runs before the dismiss; the dismissed dialog is the one refreshData stored.
	 */
	Handler initDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoadError();
			progressDialog.dismiss();

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action bar up button behaves like Back.
		case android.R.id.home: {   
			onBackPressed();
			return true;
           }
        
		default:
			return super.onOptionsItemSelected(item);
		}


	}
	
	@Override
	public void onBackPressed() {

		// Back first closes an open drawer; only a second press leaves the screen.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			// With the drawer closed, the activity finishes with result
			// -1 (RESULT_OK) and SavingResult "100".
			Intent resultIntent = new Intent();
			resultIntent.putExtra("SavingResult", "100");
			setResult(RESULT_OK, resultIntent);
			super.onBackPressed();
			finish();
		}
	}


	@Override
	protected void onDestroy() {

		// Removes the listener added in onCreate.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.olr_doc_student_document_list);
		// FLAG_SECURE blocks screenshots and display on non-secure screens unless AppUtils.enabled
		// is true.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		TextView studentName = (TextView) findViewById(R.id.textViewStudentName);
		ImageView photoView = (ImageView) findViewById(R.id.imageViewStudentPhoto);

		// This data must already be in AppUtils when the activity starts; selectedStudent is
		// needed by rebuildList just below.
		selectedStudent = AppUtils.getDocumentPerson();
		programInfo = AppUtils.getDocumentDataHandler();
		parentInfo = AppUtils.getParentInfo();

		studentName.setText(selectedStudent.personName);

		documentList = (ExpandableListView) findViewById(R.id.expandableListView);
		rebuildList();
		documentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				showDocumentOptions(getDocument(arg2, arg3));
				// Returning false leaves the list's own click handling in place.
				return false;
			}

		});
		schoolNameView = (TextView) findViewById(R.id.textViewSchoolName);
		userNameView = (TextView) findViewById(R.id.textViewUserName);
		com.fendanix.AdminVUE.MainScreen.MainScreenData appProfile = AppUtils.getMainScreen();
		loadingMessage = "Loading... Please Wait";
		schoolNameView.setText(appProfile.getCurrentOrgName());
		userNameView.setText(appProfile.getName());

		// Kept as a field because openAddDocument reuses this bundle for the add screen.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		whichScreen = extras.getString("which_screen");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
		AppUtils.instance.handleLifecycleEvent(0, this);
		
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Opening the drawer always shows its icon; closing it re-checks the back stack.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer,0,0) {
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerIndicator();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		getActionBar().setTitle("OLR - Search Parents");

		// Clears the VM policy for the whole process once the screen is built.
		StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder2.build());

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Request code 5 is the only one handled; a denial or cancel shows a toast, and nothing is
		// retried.
		switch (requestCode) {
		case 5: {
			// If request is cancelled, the result arrays are empty.
			if (!(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(
						this,
						"Storage Permission: In order to use this feature, please enable storage option in Android App permission.",
						Toast.LENGTH_LONG).show();
			}
			return;
		}
		}
	}

}
