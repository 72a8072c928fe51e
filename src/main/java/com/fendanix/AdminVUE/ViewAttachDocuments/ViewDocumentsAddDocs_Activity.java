/*
 * Attaches photos, taken with the camera or picked from the gallery, either to a student's record
 * or to a mail message. Each photo is scaled to a PNG in a Pictures subfolder, shown as one HTML
 * page in a WebView, and drawn into a PDF. The list attachedImages connects the steps:
 * onActivityResult appends to it, removePicture deletes from it, and generatePdf turns it into
 * pages in list order. A save runs confirmAction, then promptDetails, then generatePdf, which
 * waits five seconds for the pages to load before renderPagesToPdf draws them. The finished PDF is
 * then uploaded on a worker thread, shared through a chooser, or returned to the caller by file
 * name, depending on launchedFromMail and the email flag.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import app.core.AppUtils;
import app.core.XmlParam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;
import app.logging.DebugLog;
import app.parser.ResponseParser;
import crypto.WebServiceClient;
import ui.AttachmentAdapter;
import ui.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the whole attach flow in one activity. The fields below are shared between UI callbacks,
 * the delayed PDF task on the main thread and the upload thread.
 */
public class ViewDocumentsAddDocs_Activity extends Activity {

	ListView photoList;
	ImageButton 			cameraButton;
	ImageButton 			uploadButton;
	ImageButton 			photoPickerButton;
	TextView 				uploadLabel;
	TextView 				emailPdfTextView;
	ImageButton 			emailPdfButton;
	Button 					selectCategoryButton;

	TextView 				categoryTextView;
	TextView 				headingTextView;
	TextView 				nameTextView;

	/**
	 * Credentials and service URL come from the launching intent in onCreate and are passed
	 * unchanged to uploadAttachedDoc. studentName and studentId are printed in each page footer
	 * and are empty strings in mail mode.
	 */
	String 					username, password, urlString, studentName;
	WebServiceClient webService = new WebServiceClient(ViewDocumentsAddDocs_Activity.this);
	ResponseParser utils = new ResponseParser();
	/**
	 * The upload thread writes this before it posts message 100, so resultHandler reads the
	 * finished reply. The empty start value passes all of its error checks.
	 */
	String 					serverResponse = "";
	/**
	 * Camera output file made by launchCamera and decoded in onActivityResult when request 102
	 * returns. onSaveInstanceState keeps its path so a recreated activity can still find it.
	 */
	File 					tempImageFile;
	/**
	 * The order of this list sets the PDF page order, and its size and saved paths set the next
	 * image's file name.
	 */
	List<AttachedImageInfo>	attachedImages = new ArrayList<AttachedImageInfo>();
	/**
	 * Base name of the PDF without the .pdf suffix. promptDetails sets it and generatePdf reads it
	 * once to build pdfName.
	 */
	String 					fileName = "";
	/**
	 * Upload comment text. The comments dialog is pre-filled with it, so a second save starts from
	 * the last entry.
	 */
	String 					comments = "";
	String 					studentId = "";
	/**
	 * Boxed flag read from the launching intent in onCreate. It must be set before any click
	 * handler or onActivityResult unboxes it.
	 */
	Boolean 				launchedFromMail;
	ProgressDialog progressDialog;
	StudentRecord 			student;
	Dialog 					dialog;
    Bundle 					extras;
	/**
	 * Handler and task for the delayed PDF render. Both are replaced on each generatePdf call, and
	 * resultHandler removes the task before finishing.
	 */
	Handler 				delayHandler;
	Runnable                pendingTask;

	/**
	 * Category pairs: each value is compared with the shown category text, and the matching name
	 * is what the upload sends.
	 */
	List<XmlParam> categories;

	private DrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	/**
	 * Keeps the drawer indicator in step with the fragment back stack. onCreate registers it and
	 * onDestroy removes it.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			syncDrawerIndicator();
		}
	};

    /**
     * Runs on the main thread once the upload thread posts, and always dismisses the saving dialog
     * first. It then tests serverResponse for a timeout exception, an exception that mentions an
     * html start tag, or an RT_ERROR marker, and shows the service error for any of them. Only
     * when none match does message 100 return RESULT_OK with SavingResult "100" and close the
     * activity; any other code does nothing.
     */
    Handler resultHandler = new Handler(){
   	 @Override
   	    public void handleMessage(Message msg){
   	        super.handleMessage(msg);

			progressDialog.dismiss();

			if (serverResponse.indexOf("<Exception>The operation timed out") > -1) {
				AppUtils.showServiceError(serverResponse,ViewDocumentsAddDocs_Activity.this);
			} else if (serverResponse.indexOf("<Exception>" ) > -1
					&& serverResponse.indexOf("(position:START_TAG <html>") > -1) {
				AppUtils.showServiceError(serverResponse,ViewDocumentsAddDocs_Activity.this);
			} else if (serverResponse.indexOf("<RT_ERROR") > -1) {
				AppUtils.showServiceError(serverResponse,ViewDocumentsAddDocs_Activity.this);
			} else {
				switch (msg.what) {
					case 100:
					delayHandler.removeCallbacks(pendingTask);
					Intent returnIntent1 = new Intent();
					returnIntent1.putExtra("SavingResult", "100");
					setResult(Activity.RESULT_OK, returnIntent1);
					finish();
					   break;
					default:
					   break;
					 }
				 }

   	 }
    };

        /**
         * These request codes match the ones passed to requestPermissions: 6 comes from
         * launchCamera and 8 from pickPhoto. Code 7 also retries the camera. On grant the action
         * is called again and now passes its permission check. Only the first result is examined,
         * and an empty array counts as denied.
         */
        @Override
	public void onRequestPermissionsResult(int requestCode,
		     String permissions[], int[] grantResults) {
			  switch (requestCode) {
			    case 6: {
			        // If request is cancelled, the result arrays are empty.
			        if (grantResults.length > 0
			            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		
			          launchCamera();
			        } else {
			            
			        	Toast.makeText(this, "Camera Permission: In order to use this feature, please enable storage option in Android App permission." , Toast.LENGTH_LONG).show();

			        }
			        return;
			    }
			    case 7: {
			        // If request is cancelled, the result arrays are empty.
			        if (grantResults.length > 0
			            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		
			          launchCamera();
			        } else {
			            
			        	Toast.makeText(this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission." , Toast.LENGTH_LONG).show();
	
			        }
			        return;
			    }
			    case 8:{
			    	if (grantResults.length > 0
				            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			
			        	pickPhoto();
			        } else {
			            
			        	Toast.makeText(this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission." , Toast.LENGTH_LONG).show();
		
			        }
			        return;
			    }
			 }
		 
		 }
    
    /**
     * Shows a Yes/No dialog whose text depends on isEmail. Yes closes it and moves on to
     * promptDetails with the same flag; No only closes it.
     */
    private void confirmAction(final boolean isEmail){
			
	   	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					    		ViewDocumentsAddDocs_Activity.this);

					// set title
					alertDialogBuilder.setTitle("AdminVUE");
					
					if(isEmail){
						
						// set dialog message
						alertDialogBuilder
						.setMessage("Are you sure you want to email PDF?");
					}
					else{
						// set dialog message
						alertDialogBuilder
						.setMessage("Are you sure you want to save?");

					}
					alertDialogBuilder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									try{
										promptDetails(isEmail);
									}
									catch(ActivityNotFoundException anfe){
									}
	
								}
							});
					
					alertDialogBuilder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// if this button is clicked, just close
									// the dialog box and do nothing
									dialog.cancel();
								}
							});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
		
	   }
	
    private String buildPageHtml(AttachedImageInfo imgInfo, int pageNum) {
        String content = "";

        if (imgInfo.savedPath != null) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES + "/AdminVUE"), "");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                String filePath = new File(dir, imgInfo.savedPath).getAbsolutePath();

                // The image is drawn 580px wide with auto height inside the 600px cell, so a
                // stored 611px-wide image is scaled down slightly and keeps its aspect ratio.
                String img = "<table width=\"600\" height=\"700\" border=\"0\" cellspacing=\"1\" cellpadding=\"1\" class=\"t1\"> <tbody> " +
                        "<tr><td><img src=\"file://" + filePath + "\" alt=\"\" " +
                        "style=\"width:580px; height:auto;\"></td></tr></tbody></table>";

                // Escape the student's details, the page is rendered with JavaScript enabled
                String text = "<table width=\"600\" height=\"782\" border=\"0\" cellspacing=\"1\" cellpadding=\"1\" class=\"t1\"> <tbody> " +
                        "<tr><td>" + TextUtils.htmlEncode(String.valueOf(studentName)) + " "
                        + TextUtils.htmlEncode(String.valueOf(studentId)) + "  Page:" + pageNum + "</td></tr></tbody></table>";

                content = img + text;
            } catch (Exception e) {}
        }

        return "<!DOCTYPE html PUBLIC\"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">" +
                "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> " +
                "<meta http-equiv=\"Content-Style-Type\" content=\"text/css\"> <title></title>" +
                "<meta name=\"Generator\" content=\"Cocoa HTML Writer\">" +
                "<meta name=\"CocoaVersion\" content=\"1038.35\">" +
                "<style type=\"text/css\"> </style> </head><body>" +
                "<p class=\"p1\"></p>" + content + "<p class=\"p1\"><br></p>" +
                "</body></html>";
    }
    
    /**
     * Builds a default name from a prefix capped at 10 characters plus a yyyyMMdd_HHmmss
     * timestamp, then opens one of two dialogs. In mail mode the user edits that name, and
     * whatever they type replaces fileName as is, with no cap and no second timestamp. Otherwise
     * the name stays as built and the dialog collects comments. Ok in either dialog starts
     * generatePdf; Cancel starts nothing but leaves the built fileName set.
     */
    private void promptDetails(final boolean isEmail){
    	
    	   	
    	if(launchedFromMail){
    		
    		fileName = "File";
    	}
    	else{
    	
        	fileName = AppUtils.stripNonAlphanumeric(categoryTextView.getText().toString());

    	}
    	// Example: a cleaned category text of 12 characters keeps its first 10 and then gains the
    	// 15-character timestamp, giving a 25-character base name. A 4-character text is kept
    	// whole, and an empty one leaves only the timestamp.
    	fileName = fileName.substring(0, Math.min(fileName.length(), 10));
	    
		fileName += new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());

    	if(launchedFromMail){
    			
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle("Enter file name:");
    		alert.setMessage(fileName);
    		                    
    		// Set an EditText view to get user input 
    		final EditText input = new EditText(this);
    		input.setText(fileName);
    		alert.setView(input);
    		 
    		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    			dialog.cancel();
    		  
    			String value = input.getText().toString();
    		  
    		  
    		  DebugLog.log("FileName: " + value);
    		  
    		  fileName  = value;
    		  generatePdf(isEmail);

    		  
    		  }
    		});

    		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		  public void onClick(DialogInterface dialog, int whichButton) {
    		    // Canceled.
    		  }
    		});
    		 
    		alert.show();
    	}
    	else{
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle("Enter Comments:");
    		alert.setMessage("");
    		                    
    		// Set an EditText view to get user input 
    		final EditText input = new EditText(this);
    		input.setText(comments);
    		alert.setView(input);
    		 
    		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    			dialog.cancel();
    		  
    			String value = input.getText().toString();
    		  
    		  
    		  DebugLog.log("Comments: " + value);
    		  
    		  comments  = value;
    		  generatePdf(isEmail);

    		  
    		  }
    		});

    		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		  public void onClick(DialogInterface dialog, int whichButton) {
    		    // Canceled.
    		  }
    		});
    		 
    		alert.show();

    		}

    }
    /**
     * Enables the drawer indicator only while the fragment back stack is empty. It is called on
     * back stack changes and when the drawer closes.
     */
    private void syncDrawerIndicator() {
		int backStackEntries = getFragmentManager().getBackStackEntryCount();
		drawerToggle.setDrawerIndicatorEnabled(backStackEntries == 0);
	}
    /**
     * Without CAMERA permission this only requests it with code 6 and returns;
     * onRequestPermissionsResult calls back here on grant. With permission, it creates an empty
     * .png temp file in the Pictures subfolder, passes its URI to the camera app as the output,
     * and starts the capture as request 102. onActivityResult then reads the photo through
     * tempImageFile.
     */
    private void launchCamera(){
		
		if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
    		
    		ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.CAMERA},
                            6);	
		}
		else{
			
			
			Context mContext = getApplicationContext();
			// Reset the VM policy so file URIs can be handed to the camera app
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
    		
			// createTempFile inserts generated characters between prefix and suffix, so the camera
			// file's name differs from the name onActivityResult later saves the scaled copy
			// under.
			String prefix = "img" + attachedImages.size() + "_temp";
			    		    		
    		// Path to save image
    		File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AdminVUE"), "");
    		
    		if (!filePath.exists()) {
    		    filePath.mkdirs();
			}
    		
    			try {
    				tempImageFile = File.createTempFile(prefix, ".png", 
    						filePath);
    			} catch (IOException e) {
    				Toast.makeText(this, "Unable to create image file.", Toast.LENGTH_LONG).show();
    				return;
    				
    			}
    		    			
    		      Uri outputFileUri;
    		      // Above API 24 the camera gets a content URI from the FileProvider whose
    		      // authority is the package name plus .provider. At API 24 and below it gets a
    		      // plain file URI.
    		      if(Build.VERSION.SDK_INT > 24){
    		    	   outputFileUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", tempImageFile);
    		      }
    		      else{
    		    	  outputFileUri = Uri.fromFile(tempImageFile);;
    		      }

    		      String filename = tempImageFile.getName();

    		      Intent imageIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
    			      		        
    		      imageIntent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );          

    		      // The grant flags let the camera app write the photo through the content URI.
    		      imageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    		      imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    		      startActivityForResult( imageIntent, 102 );
		}
    }
	
    /**
     * Below API 29 a gallery pick needs WRITE_EXTERNAL_STORAGE, which is requested with code 8
     * when missing. From API 29 the pick starts straight away. Either way the result comes back as
     * request 103.
     */
    private void pickPhoto() {
    	
    	if(Build.VERSION.SDK_INT < 29)
    	{
			if (ContextCompat.checkSelfPermission(this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE)
	        != PackageManager.PERMISSION_GRANTED) {
	    		
	    		ActivityCompat.requestPermissions(this,
	                            new String[]{
	                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                            8);	
			}
			else{
	        	Intent photoPickerIntent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
	    		photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    		photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    		startActivityForResult(photoPickerIntent, 103);
			}
    	}
    	else{
    		
    		Intent photoPickerIntent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
    		photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    		photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    		startActivityForResult(photoPickerIntent, 103);
    		
    	}
    }
    
    /**
     * Opens the category dialog seeded with the category shown now. Only its Cancel button is
     * wired here; the shown text changes through setCategory.
     */
    protected void showCategoryDialog() {
		
		dialog = new CustomDialog(ViewDocumentsAddDocs_Activity.this, categoryTextView.getText().toString());
		dialog.setContentView(R.layout.gradebook_dailogitem);
		dialog.show();
		
	    Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
		bCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			
				dialog.dismiss();

			}
		});

		
	
    }
    /**
     * After a Yes, removes the entry at index and rebuilds the list adapter so the list view
     * matches attachedImages. The stored PNG is left on disk. Later names come from nextImageName,
     * which skips names still held by the remaining entries.
     */
    public void removePicture(final int index) {
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	    		ViewDocumentsAddDocs_Activity.this);

			// set title
			alertDialogBuilder.setTitle("AdminVUE");
			
			// set dialog message
			alertDialogBuilder
				.setMessage("Are you sure you want to remove picture?");
			
			alertDialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// if this button is clicked, remove the picture
							dialog.cancel();
							try{
								attachedImages.remove(index);
							    
								AttachmentAdapter adapter =
							                new AttachmentAdapter(ViewDocumentsAddDocs_Activity.this,
							        		attachedImages);
							        photoList.setAdapter(adapter);
							        registerForContextMenu(photoList);

							}
							catch(ActivityNotFoundException anfe){
							}

						}
					});
			
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
    	
    } 
    
    /**
     * Creates one WebView per attached image in list order, adds each to the rlWebView layout and
     * loads its page HTML. It then shows a non-cancelable progress dialog and posts pendingTask to
     * run five seconds later on the main thread. The task draws the views into a letter-sized,
     * margin-free, 72 dpi PrintedPdfDocument, writes the file, and takes one of three exits: mail
     * return, upload or email.
     */
    void generatePdf(final boolean isEmail)
	{
	       final ArrayList<WebView> webViewList = new ArrayList<WebView>(attachedImages.size());
	       RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlWebView);
	       	       

		   PrintAttributes attributes = new PrintAttributes.Builder()
		               .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
		               .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
		               .setResolution(new PrintAttributes.Resolution("key1","print", 72,72))
		               .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

		   final PrintedPdfDocument document = new PrintedPdfDocument(this, attributes);
	       
	       // The views are created in a separate first loop, so every list index has a view before
	       // any page loads. setId(i) ties each view to its image index.
	       for(int i=0; i<attachedImages.size(); i++){

	    	          WebView webView = new WebView(this);
	    	          webView.setId(i);
	    	          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    	          webView.setMinimumWidth(611);
	    	          webView.setMinimumHeight(792);
	    	          
	    	          webView.setLayoutParams(layoutParams);
	    	          rl.addView(webView);
	    	          
	    	          webViewList.add(webView);
	       }
	       // Exceptions while loading pages are swallowed, so a view whose load failed is still
	       // drawn later with whatever it holds.
	       try{
	    	   
	    	   for(int i=0; i<attachedImages.size(); i++){


	    	   WebView webView = webViewList.get(i);
	       AttachedImageInfo imgInfo = attachedImages.get(i);

	       String html = buildPageHtml(imgInfo, i+1);
	             
            webView.clearCache(true);

            webView.loadDataWithBaseURL(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AdminVUE").getAbsolutePath(), html, "text/html", "charset=UTF-8", null);
            WebSettings webSettings = webView.getSettings();

            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true); 
            webSettings.setAllowFileAccess(true);
	         }
         	}
         	catch(Exception e){
         	        	
         	}

	       // The dialog stays up through the five-second wait; the save and email exits dismiss or
	       // replace it.
	       progressDialog = ProgressDialog.show(this,"Generating PDF..", "", true, false);
	       progressDialog.show();
	       
	       // pdfName and cats are captured now, so the delayed task uses the name as it was when
	       // generation started.
	       final String pdfName = fileName + ".pdf";
	       
	    	final List<XmlParam> cats = categories;
	       
		       delayHandler = new Handler();
			   pendingTask = new Runnable() {
				   public void run() {
			       
	    	           renderPagesToPdf(webViewList, document);

		      	   	// The first copy always goes to the Downloads subfolder, and the upload branch
		      	   	// reads it back from this same path.
		      	   	File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdminVUE"), "");

					if (!file.exists()) {
					    file.mkdirs();
					}
					
					final String targetPdf = pdfName;
					
					try {
						File filePath = new File(file, targetPdf);
						FileOutputStream fos = new FileOutputStream(filePath);
						try {
							document.writeTo(fos);
						} finally {
							fos.close();
						}
						
						
						// Above API 29 a second copy is written to the same subfolder of Download
						// on the first storage volume, and file is reassigned to that folder.
						if(Build.VERSION.SDK_INT > 29){
							
							StorageManager myStorageMgr = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
							//Returns the list of storage volumes
							List<StorageVolume> volume = myStorageMgr.getStorageVolumes();
							//Returns a direct access to storage volume
							StorageVolume myStorageVoulme = volume.get(0);
							file = new File(myStorageVoulme.getDirectory() + "/Download/AdminVUE");

							if (!file.exists()) {
							    file.mkdirs();
							}
							
							File filePath2 = new File(file, targetPdf);
							FileOutputStream fos2 = new FileOutputStream(filePath2);
							try {
								document.writeTo(fos2);
							} finally {
								fos2.close();
							}
						}

						
						// The document is closed only after both writes, because writeTo needs an
						// open document. A write failure is rethrown as a RuntimeException on the
						// main thread.
						document.close();
						
					} catch (Exception e) {
					    // Error while creating file
						
						  throw new RuntimeException("Error generating file", e);
					}						
			        
			        // Mail mode puts the PDF's file name, including .pdf, back into the launching
			        // intent as FileName and returns it with RESULT_OK.
			        if (launchedFromMail){
			        	delayHandler.removeCallbacks(pendingTask);
						Bundle b = new Bundle();
						b.putString("FileName", targetPdf);
						Intent i = getIntent();
						i.putExtras(b);
						setResult(RESULT_OK, i);

						finish();
	        		}
			        else if (!isEmail){
			        	
			        	progressDialog.dismiss();
			        	
				    	String categoryText = "";
				    	
				    	for(XmlParam cat: cats){
				    		
				    		if(cat.value.equalsIgnoreCase(categoryTextView.getText().toString())){
							    
				    			categoryText = cat.name;
					    		break;
				    		}
				    	}
						
						// This second dialog stays up until resultHandler dismisses it after the
						// reply arrives.
						progressDialog = ProgressDialog.show(ViewDocumentsAddDocs_Activity.this,"Saving... Please Wait", "", true, false);
						progressDialog.show();
						
						try {
					    	 final String categoryFinal = categoryText;
							  // The upload runs off the main thread. It reads the Downloads copy,
							  // base64-encodes it and sends it with the student's GU, the file
							  // name, the category and the comments. It then posts 100 so
							  // resultHandler checks the reply on the main thread.
							  new Thread(new Runnable() {
			    					public void run() {
		
			    						
			        			        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdminVUE"), "");
			    						
			    						File filePath = new File(file, targetPdf);
			    						
			    						serverResponse = webService.uploadAttachedDoc(username, 
												    	password,
												    	urlString,
												    	student.getStudentGU(),
												    	targetPdf,
												    	categoryFinal,
												    	comments,
			    						      					    						      
			    						      AppUtils.fileToBase64(filePath.getAbsolutePath()));
			    						      
			    					    resultHandler.sendEmptyMessage(100);
			    					    
			           	  
			    					}
			    				}).start();
		
					          // The action buttons are hidden as soon as the thread starts, so no
					          // second upload can be started from them while the request runs.
					          emailPdfButton.setVisibility(View.INVISIBLE);
					          uploadButton.setVisibility(View.INVISIBLE);
					          emailPdfTextView.setVisibility(View.INVISIBLE);
					          uploadLabel.setVisibility(View.INVISIBLE);

					          
						} catch (Exception e) {
						}
						
		        	}
			        else{

			          // Email branch: shares the PDF through a chooser, with a content URI above
			          // API 24. Above API 29, file was reassigned, so the shared copy is the one
			          // on the storage volume; otherwise it is the Downloads copy.
			          Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			          File filePath = new File(file, targetPdf);
			          Uri uri;						        
			          if(Build.VERSION.SDK_INT > 24){
			        	    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() +".provider",filePath);
			          }
			          else{
			        	  uri = Uri.fromFile(filePath);
			          }

			          emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Attached Document");
			          emailIntent.setType("application/pdf");
			          emailIntent.putExtra(
			          android.content.Intent.EXTRA_STREAM,
			          uri);
			       				
			          
				      startActivity(Intent.createChooser(emailIntent, "Send email using: "));
		      
				      progressDialog.dismiss();
			        }
				   }
			   };
		       
		       
		       // Give the web views time to load before rendering the PDF
		       delayHandler.postDelayed(pendingTask, 5000);

	}
		

	/**
	 * Draws each WebView onto its own 792 by 1024 page in list order, making it visible for the
	 * draw and setting it GONE afterwards. Every PageInfo carries page number 1. Each view is laid
	 * out at its current size, so that size decides how much of the page is drawn. The list is
	 * cleared at the end, but the views stay in their parent layout. Any failure is rethrown as a
	 * RuntimeException.
	 */
	public void renderPagesToPdf(ArrayList<WebView> webViewList, PdfDocument document)
	     {
	    try
		 {

	      for (int i = 0; i < webViewList.size(); i++) {

		       WebView webView = webViewList.get(i);
		       
		       webView.setVisibility(View.VISIBLE);
		       
	           DebugLog.log("content size: " + webView.getWidth() + " / " + webView.getHeight());

	           PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(792, 1024, 1).create();

	           // start a page
	           PdfDocument.Page page = document.startPage(pageInfo);

	           webView.layout(0, 0, webView.getWidth(), webView.getHeight());

	           DebugLog.log("content size: " + webView.getWidth() + " / " + webView.getHeight());
	           
	           // draw it on the Canvas
	           webView.draw(page.getCanvas());

	           // finish the page
	           document.finishPage(page);
	           
	           webView.setVisibility(View.GONE);

	        
		 }

          webViewList.clear();
		}
	    catch (final Exception e)
		{
	        throw new RuntimeException("Error generating file", e);
	    }
	 }

    /**
     * Starts at the current count and counts up until a name is free. Example: three entries saved
     * as img0_temp.png, img1_temp.png and img2_temp.png; removing index 0 leaves a size of 2,
     * img2_temp.png is still in use, so the new image gets img3_temp.png. The loop ends once a
     * number exceeds every in-use one.
     */
    private String nextImageName() {
        int n = attachedImages.size();
        while (true) {
            String candidate = "img" + n + "_temp.png";
            boolean used = false;
            for (AttachedImageInfo a : attachedImages) {
                if (candidate.equals(a.savedPath)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return candidate;
            }
            n++;
        }
    }

    /**
     * Handles both image sources the same way after decoding: scale to 611px wide, save as a PNG
     * under nextImageName in the Pictures subfolder, append to attachedImages and rebuild the
     * list. The button refresh at the end runs for every result, including cancelled ones and
     * other request codes.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
				
			// Picture taken with the camera or picked from the gallery
			if((requestCode == 102 || requestCode == 103) && resultCode == RESULT_OK){
			    
			     // The stored name starts from how many images are already attached and skips names
			     // still in use. The third image, for example, is usually saved as "img2_temp.png".
			     String name = nextImageName();
			     
			     Context mContext = getApplicationContext();
			     Bitmap alteredBitmap = null;
				 
				 AttachedImageInfo info = new AttachedImageInfo();
				 info.savedPath = name;
				 info.fileName = name;

			    // Below API 29 the picked URI is resolved to a file path through the DATA column,
			    // and the image is decoded from that path. From API 29 ImageDecoder reads the URI
			    // directly. A decode IOException leaves the bitmap null, which skips saving.
			    if(requestCode == 103 && resultCode == RESULT_OK && null != data) {
			    
			    	if(Build.VERSION.SDK_INT < 29)
			    	{
					    Uri selectedImage = data.getData();
					    String[] filePath = { MediaStore.Images.Media.DATA };
					    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
					    c.moveToFirst();
					    
					    int columnIndex = c.getColumnIndex(filePath[0]);
					    String imagePath = c.getString(columnIndex);
					    c.close();
					    
					    alteredBitmap = BitmapFactory.decodeFile(imagePath);
							
			    	}
			    	else{
			    		
						Uri imageUri = data.getData();
	
						ImageDecoder.Source source = null;
						
					    source =ImageDecoder.createSource(getContentResolver(), imageUri);
	                                       
					    try {
	
							    alteredBitmap = ImageDecoder.decodeBitmap(source);
	
	                    } catch (IOException e) {
	                            e.printStackTrace();
	                    }
			    	}
			    }
			    else{
			    	
			    	
    			    // nextImageName never returns an empty string, so this check always passes.
    			    // The camera file is decoded whenever it exists; if it is missing, the bitmap
    			    // stays null.
    			    if(name.length() > 0)
    			    {
    				    String path = tempImageFile.getAbsolutePath().toString();
    				    
    				    if(tempImageFile.exists())
    				    {
    					    Bitmap myBitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());

    					    alteredBitmap = myBitmap;
    					    
    				    }
    				}
			    }
   				    
			    
			    if(alteredBitmap != null){
			    	
				    
					int bitmapw = alteredBitmap.getWidth();
					int bitmaph = alteredBitmap.getHeight();
					
					// The ratio is computed in double, so it is not cut to zero. Example: a 1222
					// by 916 image gives 916/1222*611 = 458 and is stored at 611 by 458.
					double width  = (double) bitmapw;
					double height = (double) bitmaph;

					// Scale to the page width, keeping the aspect ratio
					Bitmap bmp = Bitmap.createScaledBitmap(alteredBitmap, 611, (int) (height/width * 611), true);
				
				alteredBitmap = bmp;
					
						String filename = info.savedPath;

						File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AdminVUE"), "");

						if (!file.exists()) {
						    file.mkdirs();
						}
						
						FileOutputStream out = null;
					    try {
					    	// The PNG is written straight to the folder path, and the quality
					    	// argument has no effect for PNG. On failure the method returns before
					    	// the entry is added, so the list and the buttons stay unchanged.
					    	out = new FileOutputStream(file + "//" + filename);
					       alteredBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					       out.flush();
					       out.close();
					    } catch (Exception e) {
					       e.printStackTrace();
					       Toast.makeText(this, "Unable to save image.", Toast.LENGTH_LONG).show();
					       return;
					    }
					    
					    // The entry is added only after its file is written, so each savedPath
					    // names a file that existed when it was saved.
					    attachedImages.add(info);
					    
					    AttachmentAdapter adapter =
				                new AttachmentAdapter(ViewDocumentsAddDocs_Activity.this,
				        		attachedImages);
				        photoList.setAdapter(adapter);
				        registerForContextMenu(photoList);
			    }

			    else{
			    	
			    	DebugLog.log("Bitmap is null");
			    }
			}
			// The action buttons are shown only while at least one image is attached. The email
			// button stays hidden in both modes. The label reads Attach in mail mode and Upload
			// otherwise.
			if(attachedImages.size() == 0){
					          
				uploadButton.setVisibility(View.INVISIBLE);
		          uploadLabel.setVisibility(View.INVISIBLE);
		          emailPdfButton.setVisibility(View.INVISIBLE);
		          emailPdfTextView.setVisibility(View.INVISIBLE);
		          }
			else{						        
				uploadButton.setVisibility(View.VISIBLE);
		          uploadLabel.setVisibility(View.VISIBLE);
		          if(!launchedFromMail){

				     emailPdfButton.setVisibility(View.INVISIBLE);				     
				     emailPdfTextView.setVisibility(View.INVISIBLE);				     
				     uploadLabel.setText("Upload");

		          }
		          else{

				     emailPdfButton.setVisibility(View.INVISIBLE);
				     
				     emailPdfTextView.setVisibility(View.INVISIBLE);
				     
				     uploadLabel.setText("Attach");

		          }
	          }
	      }

   /**
    * Back closes an open drawer; otherwise it closes the activity.
    */
   @Override
  public void onBackPressed() {
      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
          drawerLayout.closeDrawer(GravityCompat.START);
      } else {
          super.onBackPressed();
      }
  }

 	/**
 	 * Sets up the screen from the launching intent, whose extras are read directly and so are
 	 * expected to be present.
 	 */
 	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Restores the camera file path saved by onSaveInstanceState, so a capture that returns
		// after the activity was recreated can still be decoded.
		if (savedInstanceState != null && savedInstanceState.getString("tempImageFile") != null) {
			tempImageFile = new File(savedInstanceState.getString("tempImageFile"));
		}

        setContentView(R.layout.viewdocuments_image_picker_view);

		nameTextView = (TextView) findViewById(R.id.tvName);
		
	    uploadButton = (ImageButton)findViewById(R.id.buttonUploadToServer);
	    uploadLabel = (TextView)findViewById(R.id.textViewUploadtoServer);
        photoList = (ListView) findViewById(R.id.lvPhotoList);
		cameraButton = (ImageButton) findViewById(R.id.imageButtonCamera);
		photoPickerButton = (ImageButton) findViewById(R.id.imageButtonPhotoPicker);
		
	    emailPdfButton = (ImageButton)findViewById(R.id.imageButtonEmailPDF);
	    emailPdfTextView = (TextView)findViewById(R.id.textViewEmailPDF);
	    categoryTextView = (TextView)findViewById(R.id.tvCatName);
	    selectCategoryButton = (Button)findViewById(R.id.buttonSelectCat);;
	    headingTextView = (TextView)findViewById(R.id.textViewHeading);

	    	     		
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");

		extras = getIntent().getExtras();
		
	
		// A missing flag reads as false, which selects student mode.
		launchedFromMail = extras.getBoolean("launchedFromSynergyMail");

		// Student mode takes the current student from AppUtils. The formatted name fills both the
		// header and the page footers, and getOrganizationName supplies the id printed beside it.
		if(!extras.getBoolean("launchedFromSynergyMail")){
			
			student = AppUtils.getCurrentStudent();
			nameTextView.setText(student.getFormattedName());
			
			studentName = student.getFormattedName();
			studentId = student.getOrganizationName();

		}
		else{

			nameTextView.setText("");
			
			studentName = "";
			studentId = "";
		}
		
		categories = AppUtils.getCategories();

		// The action buttons stay hidden until onActivityResult adds an image.
		uploadLabel.setVisibility(View.INVISIBLE);
		uploadButton.setVisibility(View.INVISIBLE);
		emailPdfButton.setVisibility(View.INVISIBLE);
		emailPdfTextView.setVisibility(View.INVISIBLE);

		
	    /*ACTION BAR */
	    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

	    drawerLayout.setDescendantFocusability(DrawerLayout.FOCUS_BLOCK_DESCENDANTS);
	    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
	    drawerLayout.requestLayout();
	    getActionBar().setDisplayShowHomeEnabled(true);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    // The toggle forces the drawer indicator on while the drawer is open and resyncs it with
	    // the back stack when the drawer closes.
	    drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
	            0, 0) {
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

        getActionBar().setTitle("View/Attach Documents");
        

		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AdminVUE"), "");
		
		if (!dir.exists()) {
		    dir.mkdirs();
		}
				
        cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				launchCamera();
			}
		});
		
        photoPickerButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				 
				pickPhoto();

			}
		});
        
        // In mail mode the upload button skips the Yes/No confirmation and goes straight to the
        // file-name dialog. In student mode it confirms first. Both paths pass isEmail as false.
        uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(launchedFromMail){
					
					promptDetails(false);
				}
				else{

					confirmAction(false);

				}
			}

        });
        
        // Only the email label starts the email flow; the email image button has no listener here.
        emailPdfTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    confirmAction(true);

			}

        });
        
        categoryTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				
				showCategoryDialog();


			}
		});

        // Student mode opens the category dialog at start and wires the select button to reopen
        // it. Mail mode hides the category and email controls, and promptDetails then names the
        // file from a fixed prefix instead.
        if(!launchedFromMail){
		
        	selectCategoryButton.setOnClickListener(new View.OnClickListener() {
        	
        		@Override
        		public void onClick(View v) {
				 
				
        			showCategoryDialog();
        	
        		}
        	});
			
			showCategoryDialog();
        }
        else{
        	
        	selectCategoryButton.setVisibility(View.INVISIBLE);

        	headingTextView.setVisibility(View.INVISIBLE);
        	categoryTextView.setVisibility(View.INVISIBLE);
        	emailPdfTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempImageFile != null) {
            outState.putString("tempImageFile", tempImageFile.getAbsolutePath());
        }
    }

    /**
     * Removes the listener added in onCreate, so the fragment manager no longer holds this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button goes through onBackPressed, so it closes an open drawer before it closes
        // the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Public setter for the shown category. promptDetails builds the file name prefix from this
     * text, and generatePdf compares it with the category values.
     */
    public void setCategory(String category){
    	
    	categoryTextView.setText(category);
    }
 }
