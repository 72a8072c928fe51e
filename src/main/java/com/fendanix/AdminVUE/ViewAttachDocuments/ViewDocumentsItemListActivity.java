/*
 * Shows the current student's header and attached-document list, and handles downloading, deleting
 * and adding documents through a web service. Every request runs on a new worker thread that
 * stores the reply in the shared response field. It then posts to responseHandler for list
 * replies, or to fileHandler for delete and download replies, which are told apart by message code
 * 105 or 104. The adapter's confirm listeners call deleteDocument and downloadDocument. A delete
 * that passes the error checks, or a RESULT_OK return from the add screen, requests the list
 * again. Each request shows a progress dialog that the matching handler dismisses.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewDocumentsItemListActivity extends Activity{
	String filter = "";
	String query = "";
	/**
	 * Credentials and service URL, read from the launching intent's extras in onCreate and passed
	 * to every web service call.
	 */
	String username = "";
	String password = "";
	String urlString = "";
	/**
	 * The latest raw reply. It is written by whichever worker thread finished last and read by
	 * responseHandler or fileHandler after that thread posts its message.
	 */
	String response;
	ResponseParser xmlParser  = new ResponseParser();
	WebServiceClient webServiceClient = new WebServiceClient(this);
	StudentDocumentsHandler result;
	Bundle extras;
	ProgressDialog progressDialog;
	ListView documentsList;
	ArrayList<DocumentInfo> documents;
	StudentRecord student;
	Button addButton;
	List<XmlParam> documentTypes;
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    /**
     * Saved by downloadDocument so that the storage-permission result for request code 5 can retry
     * the same document.
     */
    String pendingDocumentGu;
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views. It ignores msg.what and decides from the response text alone.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For a list reply, it parses the text, falls back to empty lists if the parser
			// returns nothing, sorts the categories and rebuilds the adapter.
			if (response.indexOf("<StudentAttachedDocumentData") > -1) 
			{					
		            	result = xmlParser.parseStudentPhoto(response);
		            	if(result != null && result.documents != null)
		            	{
		            		documents = result.documents;
		            		
		            		documentTypes = result.categories;
		            		AppUtils.sortParams(documentTypes);
		            	}
		            	else
		            	{
		            		documents = new ArrayList<DocumentInfo>();
		            		documentTypes = new ArrayList<XmlParam>();
		            		AppUtils.sortParams(documentTypes);
		            	}
		            	// Any adapter set earlier is cleared first, so with no documents the list
		            	// shows nothing.
		            	documentsList.setAdapter(null);
		            	// The adapter receives the same list and type objects held in these
		            	// fields, by reference.
		            	if (documents.size() > 0)
		                {
		            		DocumentListAdapter adapter = new DocumentListAdapter(ViewDocumentsItemListActivity.this,documents, documentTypes, extras);
		            		documentsList.setAdapter(adapter);			                    
		                    registerForContextMenu(documentsList);
		                    
		                }
			} 
			else if(response.indexOf("<RT_ERROR") > -1)
			{
				// The message is the quoted ERROR_MESSAGE attribute. The +15 skips the
				// 14-character name and the opening quote, and the end index drops the quote
				// before the first ">". For <RT_ERROR ERROR_MESSAGE="Bad"> the start is 25 and the
				// end is 28, which gives "Bad".
				String message = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">")-1);
				// This exact message gets a fixed notice; any other error text goes to
				// AppUtils.showServiceError.
				if(message.equalsIgnoreCase("GetStudentDocumentList is not a valid method."))
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(ViewDocumentsItemListActivity.this);
					alert.setTitle("Error");
					alert.setMessage("Data is not available. Please contact your school.");
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
					alert.create().show();
				}
				else
				{
					AppUtils.showServiceError(response, ViewDocumentsItemListActivity.this);
				}
			}
			// Dismissed on every path, including a reply that matches neither marker, in which
			// case the list is left as it was.
			progressDialog.dismiss();
		};
	};
	 
	/**
	 * Receives delete replies (what 105) and download replies (what 104). The progress dialog is
	 * dismissed first. Timeouts, HTML bodies and RT_ERROR replies are then shown and end handling
	 * before the switch, so a failed delete does not reload the list.
	 */
	Handler fileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			progressDialog.dismiss();
			if(response.indexOf("<Exception>The operation timed out") > -1)
			{
				AppUtils.showServiceError(response ,ViewDocumentsItemListActivity.this);
				return;
			}
			else if(response.indexOf("<Exception>") > -1 && response.indexOf(
					"(position:START_TAG <html>") > -1)
			{
				AppUtils.showServiceError(response ,ViewDocumentsItemListActivity.this);
				return;				
			}
			else if(response.indexOf("<RT_ERROR") > -1) {
				AppUtils.showServiceError(response ,ViewDocumentsItemListActivity.this);
				return;
			}
			switch(msg.what)
			{
			case 105:
			{
				// A new dialog is stored in progressDialog, and responseHandler dismisses it when
				// the reloaded list arrives.
				progressDialog = ProgressDialog.show(ViewDocumentsItemListActivity.this, "Loading..please wait", "", true, false);
				progressDialog.show();
				// Reload the document list after the delete
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The same list request as in onCreate, built from the current student's
						// GU and school-year GU.
						String message = new String("<Parms><StudentGU>"
								+ student.getStudentGU()
								+ "</StudentGU><StudentSSY>"
								+ student.getStudentSchoolYearGU()
								+ "</StudentSSY></Parms>");
						response = webServiceClient
								.callServiceWithUrl(username, password,
										urlString, message, "GetStudentDocumentList");
						responseHandler.sendEmptyMessage(0);
					}
				}).start();
				break;
			}
			case 104:
			{
				AttachmentDownloadHandler result = xmlParser.parseAttachDocuments(ViewDocumentsItemListActivity.this,
		                response);
				// An empty savedPath opens nothing and shows no message.
				if (result.currentDocument.savedPath.length() > 0)
				{
		            String downloadedFilePath = result.currentDocument.savedPath;
		            
		            // On API 29 and below, it resets StrictMode, builds the URI and opens the file
		            // with extra task flags; newer versions take the else branch.
		            if (Build.VERSION.SDK_INT <= 29)
		            {
                        String extension = null;
                        // An empty VmPolicy turns off any VM-level StrictMode checks, including
                        // file-URI exposure, before the URI is handed to another app.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        File file = new File(downloadedFilePath);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        // The extension is cut after the last dot of the saved file's name. With
                        // no dot, lastIndexOf gives -1, so the whole fileName is taken. For
                        // "report.pdf" the result is "pdf".
                        extension = result.currentDocument.fileName.substring(file.getName().lastIndexOf(".")+1);
                        Uri fileUri;
                        // Above API 24 the file is shared through FileProvider. The authority here
                        // is the package name plus ".provider", and it must match the provider the
                        // app declares.
                        if(Build.VERSION.SDK_INT > 24)
                        {
                        	fileUri = FileProvider.getUriForFile(ViewDocumentsItemListActivity.this.getApplicationContext(), 
		                  	      getPackageName() + ".provider", file); 
                        }
                        else
                        {
                        	fileUri = Uri.fromFile(file);
                        } 
                        // Unknown extensions fall back to the wildcard type instead of null.
                        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                        if (mimeType == null)
                            mimeType = "*/*";
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);                            
                            intent.setDataAndType(fileUri, mimeType);
                            // The read grant lets the receiving app open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // startActivity throws when no app handles the type, and the catch
                            // shows an alert instead.
                            startActivity(intent);
                        } 
                        catch (Exception e) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ViewDocumentsItemListActivity.this);
                            alert.setTitle("Error");
                            alert.setMessage("No program or app found to open attached file");
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            });
                            alert.create().show();
                        }
                    }
		            else
		            {
                        // From API 30 up, SDK_INT is always above 24, so this branch always takes
                        // the FileProvider path, and it adds only the read-permission flag.
                        File file = new File(downloadedFilePath);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        		result.currentDocument.fileName.substring(file.getName().lastIndexOf(".")+1));
                        if (mimeType == null)
                            mimeType = "*/*";
                        Uri fileUri;
                        if(Build.VERSION.SDK_INT > 24)
                        {
                        	fileUri = FileProvider.getUriForFile(ViewDocumentsItemListActivity.this.getApplicationContext(), 
		                  	      getPackageName() + ".provider", file); 
                        }
                        else
                        {
                        	fileUri = Uri.fromFile(file);
                        } 
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, mimeType);
                            startActivity(intent);
                        } 
                        catch (Exception e) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ViewDocumentsItemListActivity.this);
                            alert.setTitle("Error");
                            alert.setMessage("No program or app found to open attached file");
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            });
                            alert.create().show();
                        }
		            }
				}			
				break;
				
			}
			}
		};
	};
	/**
	 * Shows the drawer indicator only while the fragment back stack is empty.
	 */
	private void refreshDrawerIndicator() 
	{
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
	}
	/**
	 * Keeps the indicator in step with fragment pushes and pops.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener
	        = new FragmentManager.OnBackStackChangedListener() {
	    @Override
	    public void onBackStackChanged() 
	    {
	        refreshDrawerIndicator();
	    }
	};
	/**
	 * Sends a delete through the same GetContentOfAttachedDoc call used for a download, with a
	 * Delete flag in the parameters. It is reached from a dialog button on the main thread, where
	 * the progress dialog is shown before the worker starts.
	 */
	void deleteDocument(final String documentGu)
	{
		progressDialog = ProgressDialog.show(this, "Loading..", "", true, false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message = new String( 
						"<Parms><DocumentGU>" + documentGu +
						"</DocumentGU><Delete>true</Delete></Parms>"
		       );
				response = webServiceClient
						.callServiceWithUrl(username, password,
								urlString, message, "GetContentOfAttachedDoc");
				// What 105 tells fileHandler to reload the list once the reply passes its error
				// checks.
				fileHandler.sendEmptyMessage(105);
			}
		}).start();
	}
	void downloadDocument(final String documentGu)
	{
		// Saved before the request so that a permission retry can repeat it.
		pendingDocumentGu = documentGu;
		progressDialog = ProgressDialog.show(this, "Loading..", "", true, false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message = new String( 
						"<Parms><DocumentGU>" + documentGu +
						"</DocumentGU> </Parms>"
		       );
				response = webServiceClient
						.callServiceWithUrl(username, password,
								urlString, message, "GetContentOfAttachedDoc");
				// What 104 tells fileHandler to parse the saved file and open it.
				fileHandler.sendEmptyMessage(104);
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return reloads the list; request code 100 is the one the add button
		// uses.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
			{
				progressDialog = ProgressDialog.show(this, "Loading..please wait", "", true, false);
				progressDialog.show(); 
				// Reload the document list after a document was added
				new Thread(new Runnable() {
					@Override
					public void run() {
						String message = new String("<Parms><StudentGU>"
								+ student.getStudentGU()
								+ "</StudentGU><StudentSSY>"
								+ student.getStudentSchoolYearGU()
								+ "</StudentSSY></Parms>");
						response = webServiceClient
								.callServiceWithUrl(username, password,
										urlString, message, "GetStudentDocumentList");
						responseHandler.sendEmptyMessage(0);
					}
				}).start();
			}			
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context context = this.getApplicationContext();
		super.onCreate(savedInstanceState);
		// Unless AppUtils.enabled is set, FLAG_SECURE keeps the window out of screenshots and the
		// recent-apps preview.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.documents_module);
		TextView nameTextView = (TextView) findViewById(R.id.tvName);
		TextView gradeTextView = (TextView) findViewById(R.id.tvGrade);
		TextView orgzNameTextView = (TextView) findViewById(R.id.tvOrgzname);
		TextView studentIdTextView = (TextView) findViewById(R.id.tvStudentID);
		documentsList = (ListView) findViewById(R.id.lvDocumentsInfo);
		addButton = (Button)findViewById(R.id.bAdd);
		AppUtils.instance.handleLifecycleEvent(0, this);
		// Get data from previous activity
		extras = getIntent().getExtras();
		// The activity expects extras with username, password and urlstring; if there are no
		// extras at all, this line throws.
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        // Enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer toggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new DrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                0,  /* "open drawer" description for accessibility */
                0  /* "close drawer" description for accessibility */
                ) {
            @Override
            public void onDrawerOpened(View view) 
            {
            	// Opening the drawer forces the indicator on; closing it restores the indicator
            	// from the back stack count.
            	drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {                
            	refreshDrawerIndicator();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Document Details");
		// The header fields come from the student that AppUtils holds as current, and the list
		// requests below use the same record.
		student =  AppUtils.getCurrentStudent();
		nameTextView.setText(student.getFormattedName());
		gradeTextView.setText("Grade:" + student.getGrade());
		orgzNameTextView.setText(student.getOrganizationName());
		studentIdTextView.setText("ID:" + student.getSisNumber());
		ImageView iv = (ImageView)findViewById(R.id.imageViewPhoto);
		// The photo is read from the app's private imageDir. If the file is missing or fails to
		// decode, the nophoto drawable is used. A decoded photo is scaled to 50 by 62 before it is
		// made circular.
		if(student.getPhotoFileName().length() >0)
		{
	         File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
	         String fileName = student.getPhotoFileName();
	         File mypath=new File(directory, fileName);
	         if(mypath.exists())
	         {
	        	 Bitmap b = BitmapFactory.decodeFile(mypath.getAbsolutePath());
	        	 if (b == null) b = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
	        	Bitmap resizedBitmap = Bitmap.createScaledBitmap(b, 50, 62, true);
	        	iv.setImageBitmap(AppUtils.makeCircularBitmap(resizedBitmap));
	         }
	         else
	         {
	        	 int imageId = R.drawable.nophoto;
	 			BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, imageId);
	 			Bitmap bm = bitmapDrawable.getBitmap();
	 			iv.setImageBitmap(AppUtils.makeCircularBitmap(bm));

	         }
		}
		else
		{
			int imageId = R.drawable.nophoto;
			BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, imageId);
			Bitmap bm = bitmapDrawable.getBitmap();
			iv.setImageBitmap(AppUtils.makeCircularBitmap(bm));
		}
		// Initial list load; the dialog stays up until responseHandler dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading..please wait", "", true, false);
		progressDialog.show();
		// Load the student's document list in the background
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message = new String("<Parms><StudentGU>"
						+ student.getStudentGU()
						+ "</StudentGU><StudentSSY>"
						+ student.getStudentSchoolYearGU()
						+ "</StudentSSY></Parms>");
				response = webServiceClient
						.callServiceWithUrl(username, password,
								urlString, message, "GetStudentDocumentList");
				responseHandler.sendEmptyMessage(0);
			}
		}).start();
		
		// The add screen receives the same extras and request code 100, which onActivityResult
		// uses to reload the list.
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewDocumentsItemListActivity.this,ViewDocumentsAddDocs_Activity.class);
				intent.putExtras(extras);
				startActivityForResult(intent,100);
			}
		});
		// Installs an empty VmPolicy for the whole process, so file URIs built later are not
		// checked.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

	}
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        // The home icon acts as Back.
	        int itemId = item.getItemId();
	        if (itemId == android.R.id.home) 
	        {
	            onBackPressed();
	            return true;
	        }	        
	        return super.onOptionsItemSelected(item);
	    }
	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions,
	            int[] grantResults) {
	        switch (requestCode) {
	        // For request code 5, a grant retries the download saved in pendingDocumentGu;
	        // otherwise a toast explains how to enable storage access.
	        case 5: {
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	            	downloadDocument(pendingDocumentGu);
	            } else {
	                Toast.makeText(ViewDocumentsItemListActivity.this,
	                        "Storage Permission: In order to view documents, please"
	                        		+ " enable storage option in Android App permission.",
	                        Toast.LENGTH_LONG).show();
	            }
	            return;
	        }
	        }
	    }
}
