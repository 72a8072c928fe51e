/*
 * Shows and changes the photo of the current student or, when the CONST_PARENT_GU extra is
 * non-empty, of a parent. onCreate picks the id, name and stored photo file name, draws the saved
 * photo as a circle or a default avatar, and wires two tap targets to a bottom sheet with camera,
 * library and delete options. Camera results (request 102) arrive in a FileProvider temp file and
 * library results (103) as a content URI; onActivityResult decodes, corrects camera rotation from
 * EXIF, scales to 200x250, stores Base64 text in base64Image and calls uploadPhoto. Upload and
 * delete each build Parms XML on a worker thread, call the StudentAttachPhoto service, store the
 * reply in uploadResult and message handler, which parses it on the main thread and either shows
 * the error or finishes with RESULT_OK.
 */
package com.fendanix.AdminVUE.Common;

import app.core.AppUtils;
import app.core.ServiceResponse;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import crypto.WebServiceClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.parser.ResponseParser;


public class EditPhotoActivity extends Activity implements View.OnClickListener
{
    /**
     * Camera output file; saved in onSaveInstanceState and restored in onCreate, since the
     * activity may be recreated while the camera app is in front.
     */
    File tempPhotoFile;
    String tempFileName;
    
	MainScreenData session;
	SharedPreferences prefs;
	private ImageView photoView, cameraView, photoPressView;
    private TextView nameView, cancelView;
    /**
     * photoPath is the stored photo file name inside imageDir; an empty value means no photo and
     * also hides the delete option. In parent mode studentGu holds the parent's id.
     */
    private String photoPath, studentGu, studentName, parentGu;
    private String parentName;
    Bitmap photoBitmap;
    private StudentRecord studentRecord;
    /**
     * Set in onActivityResult just before uploadPhoto, whose worker thread inserts it into the
     * XML.
     */
    private String base64Image;	
    BottomSheetDialog bottomSheet;
    LinearLayout cameraOption, libraryOption, deleteOption;
    
    private ProgressDialog progressDialog;
    private String username, password, urlString;
    /**
     * Written by the worker thread before it sends the message, so the handler reads the finished
     * reply.
     */
    private String uploadResult;    
    private WebServiceClient uploader = new WebServiceClient(this);
    private ResponseParser dataService = new ResponseParser();
    
    /**
     * Created on the main thread, so handleMessage runs there and may touch the dialogs and finish
     * the activity.
     */
    Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			
			ServiceResponse serviceResponse = dataService.parseServiceResponse(uploadResult);
			// An empty error message from the parsed reply counts as success.
			if (!serviceResponse.getErrorMessage().isEmpty()){
				AppUtils.showAlert(EditPhotoActivity.this, "AdminVUE", 
						serviceResponse.getErrorMessage());
			}
			else{
				Intent retIntent = new Intent();
				setResult(Activity.RESULT_OK,retIntent);
				finish();
			}
		}
	};
	

	/**
	 * Files live in the app's private "imageDir" directory; a file that exists but fails to decode
	 * falls back to the avatar resource scaled to 200x210, while a missing file or empty name
	 * shows the avatar at its own size, leaving photoBitmap unchanged.
	 */
	private void loadPhoto(String fileName){
		if (fileName.length() > 0){
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
			File filePath = new File(directory, fileName);
			if (filePath.exists()){
				Bitmap tempPhotoBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
				if (tempPhotoBitmap == null) tempPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar2x);
				photoBitmap = Bitmap.createScaledBitmap(tempPhotoBitmap, 200, 210, true);
				photoView.setImageBitmap(AppUtils.makeCircularBitmap(photoBitmap));
			} else{
				BitmapDrawable avatarDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar2x);
				Bitmap avatarBitmap = avatarDrawable.getBitmap();
				photoView.setImageBitmap(AppUtils.makeCircularBitmap(avatarBitmap));
			}	
		}
		else{
			BitmapDrawable avatarDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar2x);
			Bitmap avatarBitmap = avatarDrawable.getBitmap();
			photoView.setImageBitmap(AppUtils.makeCircularBitmap(avatarBitmap));
		}
	}
	
	@Override
	 public void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState);
	  // Restores the camera file path so a result arriving after recreation can still find the
	  // picture.
	  if (savedInstanceState != null && savedInstanceState.getString("tempPhotoPath") != null){
		  tempPhotoFile = new File(savedInstanceState.getString("tempPhotoPath"));
	  }
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.editphoto);
	  
	  prefs = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE); 
	  session = AppUtils.getMainScreen();
	  photoView = (ImageView) findViewById(R.id.iv_Photo);
	  photoPressView = (ImageView) findViewById(R.id.iv_PhotoPress);
	  cameraView = (ImageView) findViewById(R.id.iv_Camera);
	  nameView = (TextView) findViewById(R.id.tv_StudentName);
	  cancelView = (TextView) findViewById(R.id.tv_Cancel);
	  
		// The launching intent is expected to carry the credentials and service URL, which both
		// service calls use.
		Bundle extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
	    urlString = extras.getString("urlstring");		
		parentGu = extras.getString("CONST_PARENT_GU");
		parentName = extras.getString("CONST_PARENT_NAME");
		studentRecord = AppUtils.getCurrentStudent();
		// Parent mode takes the file name from AppUtils and then clears it there, so the stored
		// parent name is consumed by this screen.
		if (parentGu!= null && !parentGu.isEmpty()){
			studentGu = parentGu;
			studentName = parentName;
			photoPath = AppUtils.getParentPhotoFileName();
			AppUtils.setParentPhotoFileName("");
		} else{
	  		// Student mode reads everything from the record held in AppUtils.
	  		studentGu = studentRecord.getStudentGU();
			studentName = studentRecord.getFormattedName();
			photoPath = studentRecord.getPhotoFileName();
		}
		loadPhoto(photoPath);

		nameView.setText(studentName);	
		
		//bottom sheet with camera, library and delete options
		bottomSheet = new BottomSheetDialog(this);
		// The sheet's three options share this activity's onClick with the main views.
		View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_change_image, null);
		bottomSheet.setContentView(sheetView);	
        cameraOption = (LinearLayout) sheetView.findViewById(R.id.ll_Camera);
        libraryOption = (LinearLayout) sheetView.findViewById(R.id.ll_Library);
        deleteOption = (LinearLayout) sheetView.findViewById(R.id.ll_Delete);

	    photoPressView.setOnClickListener(this);
	    cameraView.setOnClickListener(this);
	    cancelView.setOnClickListener(this);
        cameraOption.setOnClickListener(this);
        libraryOption.setOnClickListener(this);
        deleteOption.setOnClickListener(this);
	  
	 }
	

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if (tempPhotoFile != null){
			outState.putString("tempPhotoPath", tempPhotoFile.getAbsolutePath());
		}
	}

	private void openCamera() throws IOException{
		// Without camera permission this only requests it, with request code 6, and returns
		// without opening the camera.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED)
		{
	        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
		}else{
			// Replaces the VM policy with one built with no checks enabled.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			    	tempFileName = "editStudentImage_temp.png";
			    	File outputDir = this.getExternalCacheDir();
			    	// createTempFile adds a unique part between the prefix and ".png", making a
			    	// new file in the external cache directory for each shot; tempFileName ends up
			    	// holding that generated name.
			    	tempPhotoFile = File.createTempFile(tempFileName, ".png", outputDir);
			    	tempFileName = tempPhotoFile.getAbsolutePath().toString();
			    	File photofile = new File(outputDir, tempFileName);
			    	// The authority string must match the FileProvider declared for the app, or
			    	// getUriForFile throws.
			    	Uri outputUri = FileProvider.getUriForFile( this,  "com.fendanix.AdminVUE.provider",  tempPhotoFile);
			    	tempFileName = tempPhotoFile.getName();
			 
			        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			        // The camera writes the full-size picture into the file behind outputUri;
			        // onActivityResult reads it back under request code 102.
			        startActivityForResult(imageCaptureIntent, 102);	
		}		
	}
	
	/**
	 * Confirms removal, then sends a request with Delete="true" and empty file name and
	 * Base64Code; the reply goes through handler like an upload, so success also finishes with
	 * RESULT_OK.
	 */
	protected void confirmDelete(){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				
				// set title
				alertDialogBuilder.setTitle("AdminVUE");
				
				// set dialog message
				alertDialogBuilder
					.setMessage("Are you sure you want to delete this photo?")
					.setPositiveButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					  })
					.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							// Non-cancelable progress dialog, dismissed by handler when the reply
							// arrives.
							progressDialog = ProgressDialog.show(EditPhotoActivity.this, "Saving..Please wait.", "", true, false);
							progressDialog.show();
							
					    	  Thread thread = new Thread(new Runnable() {
						   				public void run() {

						   	  				String uploadXML;
						   	  				uploadXML = ""; 
						   	  				
						   	  				// The id goes in a ParentGU element in parent mode and
						   	  				// a studentgu element otherwise; the rest of the XML
						   	  				// is the same.
						   	  				if(parentGu!=null && !parentGu.isEmpty()) {
						   	  					
						   	  					uploadXML = "<Parms>";
						   	  					uploadXML += "<ParentGU>" + studentGu + "</ParentGU>"; // add info to delete face for parents
						   	  					uploadXML += "<FaceDetectionDocumentData " +
						   					    		"xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" " +  
						   					            "xmlnssd=\"http://www.w3.org/2001/XMLSchema\">";
						   						uploadXML += "<DocumentDatas>";							
						   	  					uploadXML += "<DocumentData FileName=\"";
						   					    uploadXML += "";						
						   					    uploadXML += "\" FileType=\"PNG\"" ;
						   					    uploadXML += " Description=\"";
						   					    uploadXML += "\" ";
						   					    uploadXML += "Base64Code=\"";
						   					    uploadXML += "";
						   					    uploadXML += "\"";
						   					    uploadXML += " Delete=\"true\"";
						   					    uploadXML += "/>";
						   					    uploadXML += "</DocumentDatas>";
						   					    uploadXML += "</FaceDetectionDocumentData>";
						   					    uploadXML += "</Parms>";
						   					} else {
						   	  					uploadXML = "<Parms>";
								   	  			uploadXML += "<studentgu>" + studentGu + "</studentgu>";
							   	  				uploadXML += "<FaceDetectionDocumentData " +
							   					    		"xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" " +  
							   					            "xmlnssd=\"http://www.w3.org/2001/XMLSchema\">";
							   						uploadXML += "<DocumentDatas>";							
							   	  					uploadXML += "<DocumentData FileName=\"";
							   					    uploadXML += "";						
							   					    uploadXML += "\" FileType=\"PNG\"" ;
							   					    uploadXML += " Description=\"";
							   					    uploadXML += "\" ";
							   					    uploadXML += "Base64Code=\"";
							   					    uploadXML += "";
							   					    uploadXML += "\"";
							   					    uploadXML += " Delete=\"true\"";
							   					    uploadXML += "/>";
							   					    uploadXML += "</DocumentDatas>";
							   					    uploadXML += "</FaceDetectionDocumentData>";
							   					    uploadXML += "</Parms>";
						   	  				}
						   				
						   	  			// A blocking network call, run on this worker thread to
						   	  			// keep it off the main thread.
						   	  			uploadResult = uploader.callServiceWithUrl(username, password, 
						   	  						urlString, uploadXML, "StudentAttachPhoto");

										// The empty message hands control back to handler on the
										// main thread, which reads uploadResult.
										handler.sendEmptyMessage(0);
						   					
						   				}
						   			});
						  	    thread.start();	
								dialog.dismiss();
								
						}
					});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
		
		
		
	}
	
	
	/**
	 * Writes a temp file and sends the photo through the StudentAttachPhoto service.
	 */
	protected void uploadPhoto()
	{
		
		// File name sent as both FileName and Description; an id of "ABC" gives "ABC_temp.png".
		String fileName = studentGu + "_temp.png";
		
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File file = new File(directory, fileName);
		
	    OutputStream fos = null;
	    try {	    	
	    	fos = new FileOutputStream(file);
	    } catch(Exception e){
	    	Toast.makeText(EditPhotoActivity.this, "Error: Please try again later.", Toast.LENGTH_SHORT).show();
	    }
	    
	    try{			
			if (photoBitmap != null){
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		        Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
	    	fos.flush();
		    fos.close();
	 
		} catch (Exception e) {
	
			}	
	    
		// Non-cancelable, so the user waits until handler dismisses it after the reply.
		progressDialog = ProgressDialog.show(EditPhotoActivity.this, "AdminVUE", "Saving...Please wait.", true, false);
		progressDialog.show();
		
    	  Thread thread = new Thread(new Runnable() {
	   				public void run() {
	   
	   				String uploadXML;
	   				uploadXML = "";
	   				
					// Same XML as for delete, but with the file name and base64Image filled in and
					// no Delete attribute.
					if (parentGu != null && !parentGu.isEmpty() ) {
	   				// returns new face photo information XML
						uploadXML = "<Parms>";
						uploadXML += "<ParentGU>" + studentGu + "</ParentGU>";
						uploadXML += "<FaceDetectionDocumentData "
								+ "xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" "
								+ "xmlnssd=\"http://www.w3.org/2001/XMLSchema\">";
						uploadXML += "<DocumentDatas>";
						uploadXML += "<DocumentData FileName=\"";
						uploadXML += fileName;
						uploadXML += "\" FileType=\"PNG\"";
						uploadXML += " Description=\"";
						uploadXML += fileName;
						uploadXML += "\" ";
						uploadXML += "Base64Code=\"";
						uploadXML += base64Image;
						uploadXML += "\"";
						uploadXML += "/>";
						uploadXML += "</DocumentDatas>";
						uploadXML += "</FaceDetectionDocumentData>";
						uploadXML += "</Parms>";
					}
					else {
						uploadXML = "<Parms>";
						uploadXML += "<studentgu>" + studentGu + "</studentgu>";
						uploadXML += "<FaceDetectionDocumentData "
								+ "xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" "
								+ "xmlnssd=\"http://www.w3.org/2001/XMLSchema\">";
						uploadXML += "<DocumentDatas>";
						uploadXML += "<DocumentData FileName=\"";
						uploadXML += fileName;
						uploadXML += "\" FileType=\"PNG\"";
						uploadXML += " Description=\"";
						uploadXML += fileName;
						uploadXML += "\" ";
						uploadXML += "Base64Code=\"";
						uploadXML += base64Image;
						uploadXML += "\"";
						uploadXML += "/>";
						uploadXML += "</DocumentDatas>";
						uploadXML += "</FaceDetectionDocumentData>";
						uploadXML += "</Parms>";
					
					}

   	    			// Upload and delete use the same service name; the XML content tells them
   	    			// apart.
   	    			uploadResult = uploader.callServiceWithUrl(
							username,
							password,
							urlString,
							uploadXML, "StudentAttachPhoto");

					handler.sendEmptyMessage(0);

   				}
	   			});
  	    thread.start();	
	}
	
	protected void openLibrary(){
		
		// Below API 29 the picker needs WRITE_EXTERNAL_STORAGE, requested with code 8 and without
		// opening the picker; from API 29 the picker opens directly.
		if (Build.VERSION.SDK_INT < 29){
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, 
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
			}
			else {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 103);
			}
		} else{
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 103);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	  super.onActivityResult(requestCode, resultCode, data);
	  
	  Bitmap srcBitmap = null;
	  String filePath = "";
	  
	  // Only camera (102) and library (103) results with RESULT_OK change the photo; a cancelled
	  // pick leaves everything as it was.
	  if (requestCode == 102 || requestCode == 103){		  	
				  
		  if (resultCode == Activity.RESULT_OK){
			  
			  if (requestCode == 103 && data != null){
				  // Below API 29 the image's file path is read from the DATA column and decoded;
				  // from API 29 ImageDecoder reads the content URI, and an IOException leaves
				  // srcBitmap null so nothing is shown or uploaded.
				  if (Build.VERSION.SDK_INT < 29){
					     Uri selectedImage = data.getData();
					     String[] filePathColumn = { MediaStore.Images.Media.DATA };
					     Cursor cursor = getContentResolver().query(selectedImage,
					    		 filePathColumn, null, null, null);
					     cursor.moveToFirst();
					     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					     filePath = cursor.getString(columnIndex);
					     cursor.close();
					     // Convert file path into bitmap image using below line.
					     srcBitmap = BitmapFactory.decodeFile(filePath);	
				  } else{
					  
					  			Uri selectedImage = data.getData();
						        ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), selectedImage);
				                try {
				                	srcBitmap = ImageDecoder.decodeBitmap(source);
				                } catch (IOException e) {
				                    e.printStackTrace();
				                }
						        
					  
				  }
			  }
			  else{
				  // Camera results are read from the temp file; if it does not exist srcBitmap
				  // stays null and nothing is uploaded.
				  filePath = tempPhotoFile.getAbsolutePath().toString();
				  if (tempPhotoFile.exists()){
					  srcBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());
				  }
			  }
				
			  if (srcBitmap != null){				  
				  int bWidth = srcBitmap.getWidth();
				  int bHeight = srcBitmap.getHeight();
				  Bitmap scaledBitmap, rotatedBitmap = null;
				  
			      Matrix matrix = new Matrix();
			      
				  	// EXIF rotation is applied only to camera shots; with ORIENTATION_ROTATE_90 a
				  	// 4000x3000 picture becomes 3000x4000, and any other orientation value leaves
				  	// the matrix unrotated.
				  	if (requestCode != 103){
					  	ExifInterface ei = null;
					  	try {
					  		ei = new ExifInterface(filePath);
						} catch (IOException e1) {
								e1.printStackTrace();
						}
					    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
					    switch(orientation) {
					 
					        case ExifInterface.ORIENTATION_ROTATE_90:
					        	matrix.postRotate(90);
					            break;
					 
					        case ExifInterface.ORIENTATION_ROTATE_180:
					        	matrix.postRotate(180);
					            break;
					 
					        case ExifInterface.ORIENTATION_ROTATE_270:
					        	matrix.postRotate(270);
					            break;
					    }
					    // Scaling to the bitmap's own width and height makes a same-size copy,
					    // which createBitmap then rotates through the matrix.
					    scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, bWidth, bHeight, true);
					    rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), 
				        		matrix, true);  	
				  	}
				  	else{
				  		rotatedBitmap = srcBitmap;
				  	}
				    // The final size is fixed at 200x250 whatever the source shape, so a 3000x4000
				    // picture (ratio 0.75) is stretched slightly to ratio 0.8.
				    photoBitmap = Bitmap.createScaledBitmap(rotatedBitmap, 200, 250, true);

				    // Shown as a plain rectangle here, unlike the circular image that loadPhoto
				    // draws.
				    photoView.setImageBitmap(photoBitmap);
				    // Must be set before uploadPhoto, since the worker thread reads base64Image to
				    // build the XML.
				    base64Image = AppUtils.bitmapToBase64(photoBitmap);
				    
				  uploadPhoto();
			  }
		  }
	  }

	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Both the camera icon and the photo itself open the same sheet; delete is offered
			// only when the session allows it and a stored photo name exists.
			case R.id.iv_Camera:
				if (session.isAllowDeleteParentStudentPhoto() == false){
					deleteOption.setVisibility(View.GONE);
				} else{
					if (!photoPath.isEmpty())
						deleteOption.setVisibility(View.VISIBLE);
					else
						deleteOption.setVisibility(View.GONE);
				}
				bottomSheet.show();
				break;
			case R.id.iv_PhotoPress:
				if (session.isAllowDeleteParentStudentPhoto() == false){
					deleteOption.setVisibility(View.GONE);
				} else{
					if (!photoPath.isEmpty())
						deleteOption.setVisibility(View.VISIBLE);
					else
						deleteOption.setVisibility(View.GONE);
				}
				bottomSheet.show();
				break;
			case R.id.ll_Camera:
				try {
					openCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The sheet is closed after each option, whether or not the camera could be
				// opened.
				bottomSheet.dismiss();
				break;	
				
			case R.id.ll_Delete:
				confirmDelete();
				bottomSheet.dismiss();
				break;						
			case R.id.ll_Library:
				openLibrary();
				bottomSheet.dismiss();
				break;
			case R.id.tv_Cancel:
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
		}
		
	}
   

}
