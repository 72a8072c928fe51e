/*
 * Shows a parent's current photo and, once the user confirms, saves it as a PNG named after the
 * parent id in the app-private imageDir directory. The same PNG is Base64-encoded inside an XML
 * parameter string and uploaded through the web service client on a worker thread. That thread
 * stores the reply in responseText and posts to responseHandler. The handler inspects the text and
 * either returns RESULT_OK with FileSaved set to 1 or shows an error. Cancel returns
 * RESULT_CANCELED with FileSaved 0. Credentials, URL, parent name, id and existing photo file name
 * come from the launching intent's extras.
 */
package com.fendanix.AdminVUE.ParentInformation;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.logging.DebugLog;
import app.drawer.DrawerToggle;
import crypto.WebServiceClient;

import com.fendanix.AdminVUE.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ParentInfoAttachPhotoActivity extends Activity {
	WebServiceClient service;
	ProgressDialog progressDialog;
	Button saveButton, cancelButton, libraryButton;
	ImageButton takePhotoButton;
	TextView nameView;
	String userName, password, urlString, responseText;
	String parentName, parentGu, photoFileName;
	ImageView photoView;
	Bitmap photoBitmap;
	Bundle extras;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;

	/**
	 * The client is built in the constructor with the activity as its context, before onCreate
	 * runs.
	 */
	public ParentInfoAttachPhotoActivity() {
		this.service = new WebServiceClient(this);
	}

	/**
	 * Created in a field initializer without a Looper, so messages run on the thread that
	 * constructed the activity. Each message corresponds to one finished upload, and the worker
	 * writes responseText just before sending it. Only the first matching check acts. A reply
	 * matching none of them just closes the progress dialog, with no message shown.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply containing anyType{} is treated as success, and the screen finishes with the
			// file marked as saved.
			if (responseText.indexOf("anyType{}") > -1) {
				Toast.makeText(ParentInfoAttachPhotoActivity.this, "Photo saved." , Toast.LENGTH_SHORT).show();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FileSaved", 1);
				setResult(Activity.RESULT_OK, returnIntent); 
				finish();		    	
			} else if (responseText.indexOf("<Exception>The operation timed out") > -1) {
				AppUtils.showAlertDialog("AdminVUE", "Error while loading data. Please contact your school district support department.\n" + responseText, ParentInfoAttachPhotoActivity.this);
			} else if (responseText.indexOf("<Exception>") > -1 && responseText.indexOf("(position:START_TAG <html>") > -1) {
				AppUtils.showAlertDialog("AdminVUE", "Error while loading data. Please contact your school district support department.\n" + responseText, ParentInfoAttachPhotoActivity.this);
			} else if (responseText.indexOf("<RT_ERROR") > -1) {
				// Takes the text starting one character after ERROR_MESSAGE=, which skips the
				// opening quote, and ending one character before the first '>', which drops the
				// closing quote. For example, <RT_ERROR ERROR_MESSAGE="Bad id"> gives start 25 and
				// end 31, which is Bad id.
				String tmpStr = responseText.substring(responseText.indexOf("ERROR_MESSAGE=") + "ERROR_MESSAGE=".length() + 1, responseText.indexOf(">") - 1);
				AppUtils.showAlertDialog("AdminVUE", tmpStr, ParentInfoAttachPhotoActivity.this);
			}
			// Reached after every branch of the chain above, so the non-cancelable dialog opened
			// in savePhoto closes once a reply has been handled.
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Only Yes saves. The file name is the parent id plus .png, the same pattern the XML handler
	 * uses for downloaded photos, so the saved file takes the place of the cached one the list
	 * shows.
	 */
	private void showSaveConfirmation() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	    dialogBuilder.setTitle("AdminVUE");
		dialogBuilder.setMessage("Are you sure you want to save photo?");
		dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				try {
					savePhoto(parentGu + ".png");
				}
				catch (ActivityNotFoundException anfe) {
				}
			}
		});
		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialogObject = dialogBuilder.create();
		alertDialogObject.show();
	}
	
	/**
	 * Writes photoBitmap to the local file, then compresses it a second time into memory to build
	 * the Base64 payload. Any exception during compression or encoding is swallowed and leaves
	 * base64 empty, which skips the upload.
	 */
	private void savePhoto(String fileName) {
		File fDir = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
		File file = new File(fDir, fileName);
		OutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (Exception e) {
			Toast.makeText(this, "Error: Please try again later.", Toast.LENGTH_SHORT).show();
		}
		String base64 = "";
		try {
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // This second, in-memory compression produces the bytes to encode. Base64.DEFAULT
		    // inserts line breaks into the encoded text.
		    photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			base64 = Base64.encodeToString(b,  Base64.DEFAULT);
			fOut.flush();
			fOut.close();
		} catch (Exception ee) {
		} finally {
			// The stream may already be closed at this point; a second close of a FileOutputStream
			// has no effect.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception ce) {
				}
			}
		}
	    // The dialog is indeterminate and non-cancelable, and it is shown before the worker
	    // starts. It stays up until responseHandler or the branch below dismisses it.
	    progressDialog = ProgressDialog.show(this, "Saving..Please wait.", "", true, false);
		progressDialog.show();
		if (base64.length()>0) {
			final String encodedImage = base64;
			(new Thread(new Runnable() {
				public void run() {
					// The request is built by string concatenation. The parent id goes in the
					// studentgu element. The PNG is sent as the Base64Code attribute, with the
					// file name repeated as Description.
					String permStr = "<Parms>";
			    	permStr += "<UserGU>null</UserGU>";
			    	permStr += "<studentgu>" + parentGu + "</studentgu>";
					permStr += "<FaceDetectionDocumentData xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlnssd=\"http://www.w3.org/2001/XMLSchema\">";
					permStr += "<DocumentDatas>";
					permStr += "<DocumentData FileName=\"" + fileName + "\" FileType=\"PNG\" Description=\"" + fileName + "\" Base64Code=\"" + encodedImage + "\"/>";
					permStr += "</DocumentDatas>";
					permStr += "</FaceDetectionDocumentData>";
					permStr += "</Parms>";
		    		DebugLog.log("permStr = " + permStr);
		    		// Blocks only this worker thread. responseText must be stored before the
		    		// message is sent, because the handler reads it as soon as it runs.
		    		responseText = service.callServiceNoCookies(userName, password, urlString, permStr, "StudentAttachPhoto");
		    		responseHandler.sendEmptyMessage(0);
		    		DebugLog.log("return_Data = " + responseText);				
				}
			})).start();			
		} else {
			// Nothing to upload, so no response will dismiss the dialog
			progressDialog.dismiss();
		}
	}
	
	private void refreshBackStackState() {
	       // Shows the drawer indicator only while no fragment is on the back stack.
	       FragmentManager fm = getFragmentManager();
	       int backStackEntryCount = fm.getBackStackEntryCount();
	        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parentinfo_attach_photo);
		// FLAG_SECURE blocks screenshots and screen recording of this screen unless
		// AppUtils.enabled is set.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		saveButton = (Button) findViewById(R.id.buttonSavePhoto);
		cancelButton = (Button) findViewById(R.id.buttonCancelSavePhoto);
		libraryButton = (Button) findViewById(R.id.buttonPhotoFromLibrary);
		takePhotoButton = (ImageButton) findViewById(R.id.imageButtonTakePhoto);
		nameView = (TextView) findViewById(R.id.textViewNameOfParent);
		photoView = (ImageView) findViewById(R.id.imageViewParentPhoto);
		// onCreate reads every key without a null check, so the launcher must supply each one; an
		// empty photo file name means there is no photo.
		extras = getIntent().getExtras();
		userName = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		urlString = extras.getString("urlstring");
		parentName = extras.getString("CONST_PARENT_NAME");
		parentGu = extras.getString("CONST_PARENT_GU");
		photoFileName = extras.getString("CONST_PARENT_PHOTO_FILENAME");
		nameView.setText(parentName);
		// Reports this lifecycle stage to AppUtils. onResume, onPause and onUserInteraction make
		// the same call with their own codes.
		AppUtils.instance.handleLifecycleEvent(0, this);
		
		// An existing cached photo becomes photoBitmap, the image that Save writes and uploads.
		// With no file, the placeholder is shown and photoBitmap stays unset.
		if (photoFileName.length() > 0) {
			File fDir = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE); 
			File file = new File (fDir, photoFileName);
			if (file.exists()) {
				photoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				photoView.setImageBitmap(photoBitmap);
			} else {
				photoView.setImageResource(R.drawable.nophoto);
			}						
		} else {
			photoView.setImageResource(R.drawable.nophoto);
		}		
		
		// Setup DrawerLayout
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.requestLayout();

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true); // Draw back button/up button on the left of the screen
		// Closing the drawer turns the indicator back on; opening it recalculates the indicator
		// from the back stack.
		drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
			@Override
			public void onDrawerClosed(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				refreshBackStackState();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		// Registered here and removed in onDestroy, so the listener does not outlive the activity.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("Parent Attach Photo");
		

		saveButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View viewParam){
            	showSaveConfirmation();
            }
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View viewParam){
        		Intent returnIntent = new Intent();
				returnIntent.putExtra("FileSaved", 0);
				setResult(Activity.RESULT_CANCELED, returnIntent); 
				finish();		    	
            }
		});
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			refreshBackStackState();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up button in the action bar acts like Back.
		if (item.getItemId() == android.R.id.home) {	
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}      
	
	//Tracking START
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
	//Tracking END	
}
