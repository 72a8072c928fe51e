/*
 * Shows one staff member, picked by position from the shared find-staff results, with their class
 * list, and lets the user attach a new photo. onCreate reads the login details from the intent
 * extras, draws the header, then fetches the StaffClassList XML on a background thread.
 * loadHandler brings that result back to the UI thread, where it is parsed and bound to the term
 * and meeting-day spinners and a ClassGroupAdapter list. The photo path runs takePhoto or
 * pickPhotoFromLibrary; onActivityResult then crops, scales, stores and Base64-encodes the image,
 * and savePhoto sends it to StudentAttachPhoto while responseHandler reports the outcome. The
 * fields response and staffClassListXml are written by worker threads and read only after the
 * matching handler message arrives.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;
import app.logging.DebugLog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ClassGroupListActivity extends Activity {

	private DrawerLayout drawerLayout;
	/**
	 * Built in onCreate; its indicator is switched by syncDrawerIndicator and by the drawer open
	 * and close callbacks.
	 */
	private DrawerToggle drawerToggle;
	/**
	 * Staff record shown here, taken in onCreate from AppUtils.getFindStaffResults(); its staffGu
	 * names the camera temp file, the stored PNG and the upload.
	 */
	StaffItem staff;
	/**
	 * After takePhoto this holds only the temp file's name; savePhoto builds its own local of the
	 * same name.
	 */
	String photoName;
	/**
	 * Camera target first, then reassigned in onActivityResult to the stored PNG; kept across
	 * recreation through onSaveInstanceState.
	 */
	File photoFile;

	
	
	/**
	 * staffClassListXml and response are filled by worker threads and read in the handlers after
	 * the message is sent.
	 */
	String statusMessage,staffClassListXml,response;
	/**
	 * Read from the intent extras in onCreate and passed to every service call and to each
	 * ClassGroupAdapter.
	 */
	String username = null;
	String password = null;
	String serverUrl = null;
	WebServiceClient webService = new WebServiceClient(ClassGroupListActivity.this);

	Bundle extras;
	ResponseParser classListParser = new ResponseParser();
	ProgressDialog progressDialog;
	/**
	 * Stays null until a response containing <ClassList is parsed; the spinners and the list read
	 * it after that.
	 */
	ClassListData classListData=null;
	/**
	 * Set to getStudents() of the term def whose header is shown.
	 */
	List<String> termList;
	/**
	 * Positions in getTermDefs() and getMeetingDays() that are handed to each ClassGroupAdapter;
	 * both start at 0.
	 */
	int selectedTermIndex = 0;
	int selectedMeetingDayIndex = 0;
	/**
	 * Save and cancel are shown only while an encoded photo waits; take and library are hidden
	 * then, and the two pairs swap back after a save or a cancel.
	 */
	Button savePhotoButton;
	Button cancelSaveButton;
	Button libraryButton;
	ImageButton takePhotoButton;
	
	/**
	 * PNG bytes of the last accepted photo as Base64 text; empty means there is nothing to save,
	 * and savePhoto then does nothing.
	 */
	String base64Photo = "";
	//Handles the result of saving the photo.
Handler responseHandler = new Handler(){
    	
    	// Created on the UI thread during field setup, so this runs there and may touch views
    	// after the upload thread posts.
    	@Override
		public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);		
    		// A response containing anyType{} counts as success and puts the take and library
    		// buttons back; the checks run in order, so success wins over any error text.
    		if(response.indexOf("anyType{}")>-1)
    		{
    			libraryButton.setVisibility(View.VISIBLE);
    			takePhotoButton.setVisibility(View.VISIBLE);
    			cancelSaveButton.setVisibility(View.INVISIBLE);
    			savePhotoButton.setVisibility(View.INVISIBLE);
    			Toast.makeText(ClassGroupListActivity.this, "Photo saved.", Toast.LENGTH_SHORT).show();
	    	}
    		else if(response.indexOf("<Exception>The operation timed out")>-1)
	    		AppUtils.showAlertDialog("AdminVUE","Error while loading data. Please contact your school district support department.\n"+response,ClassGroupListActivity.this);
	    	else if(response.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1)
	    		AppUtils.showAlertDialog("AdminVUE","Error while loading data. Please contact your school district support department.\n"+response,ClassGroupListActivity.this);
	    	else if(response.indexOf("<RT_ERROR")>-1)
			{		
				// Starts 15 characters after the start of the 14-character ERROR_MESSAGE= key and
				// stops one before the first > in the response, so <RT_ERROR ERROR_MESSAGE="Bad
				// login"> yields Bad login; it relies on that > closing the RT_ERROR tag.
				int index = response.indexOf("ERROR_MESSAGE=");
				index+=15;
				int lastIndex = response.indexOf(">");
				String errorMessage = response.substring(index, lastIndex-1);
				AppUtils.showAlertDialog("AdminVUE",errorMessage,ClassGroupListActivity.this);
			}
    		
    		// Dismissed whichever branch ran, including a response that matches none of them and
    		// shows no message.
    		progressDialog.dismiss();
    	}
    	
    };
	
	//Handles the class list response.
	Handler loadHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Parsing and binding run here on the UI thread, once the loader thread has set
			// staffClassListXml.
			handleClassListResponse();
			progressDialog.dismiss();
		}
	};

    
  //Method defines prompt to confirm Saving of Photo.	
    private void confirmSavePhoto()
    {
		// Only the Yes button leads to savePhoto; No just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("AdminVUE");
		alertDialog.setMessage("Are you sure you want to save photo?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
				try
				{
					savePhoto();
				}
				catch(ActivityNotFoundException anfe)
				{
				}
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
    }
    
    
  //The Method Executes WebService to save Photo.
    private void savePhoto()
    {
		// Nothing happens unless onActivityResult produced an encoded photo.
		if(base64Photo.length()>0)
		{
		 // Non-cancelable; responseHandler dismisses it once the service replies.
		 progressDialog = ProgressDialog.show(ClassGroupListActivity.this, "Saving..Please wait.", "", true,false);
		 progressDialog.show();  
	 
	 //Calls Web-Service to save the photo for staff.
			final String XMLstring = base64Photo;
			 new Thread(new Runnable() { 
					public void run() { 	
						final StringBuilder permStr = new StringBuilder();
						// The staff GU goes in the studentgu element and also names the file
						// staffGu.png; the image travels in the Base64Code attribute.
						permStr.append("<Parms>" +
							    "<UserGU>null</UserGU>" +
								"<studentgu>" + staff.staffGu + "</studentgu>");
						final String photoName = staff.staffGu + ".png";
						permStr.append("<FaceDetectionDocumentData xmlnssi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlnssd=\"http://www.w3.org/2001/XMLSchema\"><DocumentDatas><DocumentData FileName=\"");				
						permStr.append(photoName);
						permStr.append("\" FileType=\"PNG\" Description=\"");
						permStr.append(photoName);
						permStr.append("\" Base64Code=\"");
						permStr.append(XMLstring);
						permStr.append("\"/></DocumentDatas></FaceDetectionDocumentData></Parms>");
						DebugLog.log("permStr = " + permStr);		
						// Blocks this worker thread; the result is stored in the shared field
						// before the handler is signalled.
						response = webService.callServiceNoCookies(username,password,serverUrl,permStr.toString(),"StudentAttachPhoto");
						// Must follow the assignment, because the handler reads response directly.
						responseHandler.sendEmptyMessage(0);		
		            	DebugLog.log("return_Data = "+response);
					}
				}).start();
		}
    }
    
    
    //Enables the drawer indicator only when the back stack is empty.
	private void syncDrawerIndicator()
	{
		// The indicator shows only when no fragment is on the back stack; for example, a count of
		// 1 hides it.
		int count = getFragmentManager().getBackStackEntryCount();		
		 drawerToggle.setDrawerIndicatorEnabled(count == 0);
	}
	
	
	//Displays Error Dialog.
	private void showErrorDialog( String xmlString)
	{
		// Called only from handleClassListResponse with staffClassListXml, so the parameter and
		// the field checked below are the same string; a timeout is reported as no students found.
		if(xmlString.indexOf("<Exception>The operation timed out")>-1)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Error");
			alertDialog.setMessage("No student(s) found.");
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();				
				}
			});
			AlertDialog alert = alertDialog.create();
			alert.show();		
			
		}
		else if(xmlString.indexOf("<Exception>")>-1 && staffClassListXml.indexOf("(position:START_TAG <html>")>-1)
		{
			// Reached when an exception comes back with an HTML page in place of XML.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Error");
			alertDialog.setMessage("School District Server is unavailable.");
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();				
				}
			});
			AlertDialog alert = alertDialog.create();
			alert.show();
		}
		else if(xmlString.indexOf("<RT_ERROR")>-1)
		{
			
			// Same extraction as in responseHandler: from 15 characters past the key's start to
			// one before the first >.
			int index = staffClassListXml.indexOf("ERROR_MESSAGE=");
			index+=15;
			int lastIndex = staffClassListXml.indexOf(">");
			String errorMessage = staffClassListXml.substring(index, lastIndex-1);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Error");
			alertDialog.setMessage(errorMessage);
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();				
				}
			});
			AlertDialog alert = alertDialog.create();
			alert.show();
		}
	}
	
	//Constant action codes.
	int CAMERA_REQUEST = 100;
    /**
     * Request codes matched in onActivityResult; permission requests use 6 for the camera and 8
     * for storage.
     */
    int GALLERY_REQUEST = 101;
    
  //Checks for Permission and Triggers the Picture Capture using Device Camera.
    private void takePhoto() throws IOException 
    {
        // Without camera permission this only asks for it; case 6 in onRequestPermissionsResult
        // calls takePhoto again on grant.
        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED )
        	ActivityCompat.requestPermissions( this, new String[] {  Manifest.permission.CAMERA}, 6);      
        else
        {
        	// Replaces the VM policy with one built with no checks enabled.
        	StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    	    StrictMode.setVmPolicy(builder.build());
    		
    		Context context = getApplicationContext();
    		File outputDir = getExternalCacheDir();
    		// createTempFile adds a random part between the staffGu prefix and .png, and throws
    		// IllegalArgumentException if the prefix is under three characters.
    		photoFile = File.createTempFile(photoName = staff.staffGu, ".png",outputDir);
    		photoName = photoFile.getAbsolutePath().toString();
    		
    		// The authority string must match a FileProvider declared for the app, or
    		// getUriForFile throws IllegalArgumentException.
    		Uri uri = FileProvider.getUriForFile(context, "com.fendanix.AdminVUE.provider", photoFile);
    		photoName = photoFile.getName();	
    		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    		// The camera writes the full-size image to photoFile; onActivityResult reads it from
    		// there, not from the returned intent.
    		startActivityForResult(intent, CAMERA_REQUEST);
        }
         
    }

    //Picks an image from the gallery. Below Android 10 the storage permission is checked first.
    private void pickPhotoFromLibrary()
    {
    	// From API 29 the picker is launched with no permission check.
    	if (Build.VERSION.SDK_INT < 29) 
    	{
	    	if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
	    		ActivityCompat.requestPermissions( this, new String[] {  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);      
	    	else
	    		startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),GALLERY_REQUEST);
    	}
    	else
    		startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),GALLERY_REQUEST);
	}
	
 //Populates the data for Class list, Term list and Meeting Day list
    void bindClassList()
    {
    	
		Spinner meetingDayList = (Spinner) findViewById(R.id.spinnerMeetingDay);
		Spinner termsList = (Spinner) findViewById(R.id.spinnerTerm);
        TextView textViewHeadingMeetingDay = (TextView)findViewById(R.id.textViewHeadingMeetingDay);
        TextView tvTermName = (TextView)findViewById(R.id.tvTermName);
        ListView classDetailListView = (ListView) findViewById(R.id.lvClassDetails);
        
        
      //Default Term for which staff is being selected.
        
        String defaultTerm = classListData.getCurrentTermDef();
        // Falls back to the first term def's getRoom() value when the current term is missing.
        if(defaultTerm == null && classListData.getTermDefs()!=null)
     	{
        	defaultTerm = classListData.getTermDefs().get(0).getRoom();        	
        }
        
        
        // Without a term to match the screen cannot be built, so the activity closes.
        if(defaultTerm == null)
        {
        	Toast.makeText(getBaseContext(), "Default Term Value received is incomplete. Unable to continue. Please contact support.",Toast.LENGTH_LONG).show();
			finish();
			return;
        }
        
        
      //Find the Index of Current Term in the list of Term Def.
		for (int i = 0; i < classListData.getTermDefs().size(); i++) 
		{
			// The match ignores case; if nothing matches, selectedTermIndex keeps its prior value
			// and tvTermName is not set.
			if(classListData.getTermDefs().get(i).getRoom().equalsIgnoreCase(defaultTerm))
			{
					// The header reads as Title (CourseName - Period).
					String s = classListData.getTermDefs().get(i).getTitle() + " (" + classListData.getTermDefs().get(i).getCourseName() + " - " + classListData.getTermDefs().get(i).getPeriod() + ")";
					tvTermName.setText(s);
					termList = classListData.getTermDefs().get(i).getStudents();
					selectedTermIndex = i;
					break;
			}			
		}
        
        
		// Creating adapter for terms spinner		
		ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, classListData.getTermDefs());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termsList.setAdapter(dataAdapter);
		// The selection is set before the listener is attached; the spinner still reports its
		// selection after layout, so onTermSelected runs for it.
		termsList.setSelection(selectedTermIndex);
		termsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Reads the position from the spinner, which equals the position argument here.
				int index = parent.getSelectedItemPosition();
				onTermSelected(index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
        
        // The meeting-day row is shown only when the class list has meeting days; otherwise it is
        // hidden and selectedMeetingDayIndex keeps its value.
        if(classListData.meetingDays.size() > 0)
        {
        	meetingDayList.setVisibility(View.VISIBLE);
        	textViewHeadingMeetingDay.setVisibility(View.VISIBLE);
     	
			// Creating adapter for meeting day spinner
			ArrayAdapter meetingDayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,classListData.getMeetingDays());
			meetingDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			meetingDayList.setAdapter(meetingDayAdapter);
			meetingDayList.setSelection(selectedMeetingDayIndex);
			meetingDayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					int index = parent.getSelectedItemPosition();
					onMeetingDaySelected(index);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
        }
        else
        {
        	meetingDayList.setVisibility(View.INVISIBLE);
        	textViewHeadingMeetingDay.setVisibility(View.INVISIBLE);
        }
        
        
        
        // The adapter takes both indexes, so it is rebuilt whenever either one changes, as
        // onTermSelected and onMeetingDaySelected do.
        classDetailListView.setAdapter(new ClassGroupAdapter(this,classListData,selectedTermIndex,selectedMeetingDayIndex,username,password,serverUrl));
        registerForContextMenu(classDetailListView);
    }

	 /**
	  * Only a response containing <ClassList is parsed; if the parse returns null, no list is
	  * bound and no message appears.
	  */
	 public void handleClassListResponse() {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Error");
			
			
			if(staffClassListXml.indexOf("<ClassList")>-1)
			{
			// classListData is replaced by the parser's result, so a failed parse also resets it
			// to null.
			if( (classListData = classListParser.parseStaffDetail(staffClassListXml, this)) !=null)
					bindClassList();
			}
			else
			{
				showErrorDialog(staffClassListXml);
			}
	        
	        
	    }
	
	
	/**
	 * Fills the name, badge and photo from the staff record; called in onCreate and again by
	 * cancel to redraw the stored photo.
	 */
	void showStaffHeader()
	{
		//display staff photo and name 
		ImageView imageViewStaffPhoto = (ImageView) findViewById(R.id.imageViewStaffPhoto);
		TextView textViewStaffName = (TextView)findViewById(R.id.textViewStaffName);
		TextView textViewStaffBadgeNumber = (TextView)findViewById(R.id.textViewStaffBadgeNumber);
        
        
		textViewStaffName.setText(staff.formattedName);
		textViewStaffBadgeNumber.setText("Badge Number: " + staff.badgeNum);
		
		// The photo is looked up in the app-private imageDir, where onActivityResult also writes
		// staffGu.png; an empty name, a missing file or an undecodable file all show the nophoto
		// drawable.
		if(staff.photoFileName.length() >0)
        {
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File mypath=new File(directory,staff.photoFileName);
			if(mypath.exists())
			{
			  Bitmap imageDecode = BitmapFactory.decodeFile(mypath.getAbsolutePath());
			  if (imageDecode == null) imageDecode = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
			  // Scaled to a fixed 50x62 for the header.
			  imageDecode = Bitmap.createScaledBitmap(imageDecode,50, 62, true);
			  imageViewStaffPhoto.setImageBitmap(imageDecode);
            }
			else
        		imageViewStaffPhoto.setImageResource(R.drawable.nophoto);
        }
		else
			imageViewStaffPhoto.setImageResource(R.drawable.nophoto);	        
        
	}
	
	//Checks the selected meeting day and update Class List accordingly.
	void onMeetingDaySelected(int index)
	{
		ListView lvItemList = (ListView) findViewById(R.id.lvClassDetails);
		// Rebuilds the list only when the day changes, so the spinner's first report of the
		// current day costs nothing.
		if(index != selectedMeetingDayIndex)
		{
			selectedMeetingDayIndex = index;		
			lvItemList.setAdapter(new ClassGroupAdapter(this,classListData,selectedTermIndex,selectedMeetingDayIndex,username,password,serverUrl));
	        registerForContextMenu(lvItemList);
		}
		selectedMeetingDayIndex = index;
	}
	
	
	//Returns from Image selection activities in app.
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {


		super.onActivityResult(requestCode, resultCode, data);
		
		Bitmap imageDecode;
		ImageView imageViewStaffPhoto = (ImageView) findViewById(R.id.imageViewStaffPhoto);
		Context context = getApplicationContext();
		// Only successful camera or gallery results are handled; cancelled results and other
		// request codes change nothing.
		if((requestCode == CAMERA_REQUEST ||requestCode == GALLERY_REQUEST)&& resultCode == RESULT_OK )
		{
			if(requestCode == GALLERY_REQUEST && resultCode == RESULT_OK && data != null)
			{
				// Below API 29 the image is read from the file path in the MediaStore DATA column.
				if (Build.VERSION.SDK_INT < 29) 
				{
					Uri selectedImage = data.getData();
				    String[] filePath = { MediaStore.Images.Media.DATA };
				    // Expects a cursor with at least one row; the path it gives is decoded
				    // directly from disk.
				    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
				    c.moveToFirst();
				    int columnIndex = c.getColumnIndex(filePath[0]);
				    String picturePath = c.getString(columnIndex);
				    c.close();
				    imageDecode = BitmapFactory.decodeFile(picturePath);
					
				}
				else// Android 10 and above
				{
					Uri imageUri = data.getData();
					// From API 29 ImageDecoder reads through the content resolver, so no file path
					// or storage permission is needed; a failed decode leaves imageDecode null.
					ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), imageUri);
					try 
					{
						imageDecode = ImageDecoder.decodeBitmap(source);
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						imageDecode = null;
					}
				}
				
			}
			else if(photoFile != null)
			{
				photoFile.getAbsolutePath().toString();
				// A camera result reads the file that takePhoto handed to the camera; if that file
				// was not written, imageDecode is null.
				if(photoFile.exists()) 
				{
					imageDecode = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				}
				else
					imageDecode = null;
			}	
			else
				imageDecode = null;
			
			
			if(imageDecode!=null)
			{
				//Trim the top of photos taller than 4:5, then scale to 100x125.
				int imageHeight = imageDecode.getHeight();
				int imageWidth = imageDecode.getWidth();
				// Tallest height allowed for a 4:5 frame; for example, 800x1200 gives 1000, so 200
				// rows are cut from the top and an 800x1000 bitmap remains.
				double height = imageWidth* 1.25;
				double changeInHeight = 0;
				if(imageHeight>height)
				{
					changeInHeight = (double)imageHeight - height;
				}
				// Images that are already 4:5 or wider pass through uncut, so the scale to 100x125
				// below changes their aspect ratio.
				imageDecode = Bitmap.createBitmap(imageDecode, 0, (int)changeInHeight, imageWidth,(int) (imageHeight - (changeInHeight)));
				imageDecode = Bitmap.createScaledBitmap(imageDecode,100, 125, true);
				imageViewStaffPhoto.setImageBitmap(imageDecode);
				 
				// Stored under imageDir as staffGu.png, the same name the upload uses; this
				// overwrites any earlier file of that name and repoints photoFile away from the
				// camera temp file.
				String fileName = staff.staffGu + ".png";
				File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
				photoFile=new File(directory,fileName);
				
				OutputStream fOutputStream = null;
		        try 
		        {
					// If opening fails the stream stays null, the first compress below throws, and
					// the second catch clears base64Photo.
					fOutputStream = new FileOutputStream(photoFile);
				} 
		        catch (Exception e) 
				{
					Toast.makeText(this, "Error: Please try again later.", Toast.LENGTH_SHORT).show();
				}
		        
		        try
		        {
			        // Compressed twice, once to the file that backs the header and once to memory
			        // for the Base64 upload text; PNG ignores the quality value.
			        imageDecode.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
			        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			        imageDecode.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
					// Base64.DEFAULT breaks the output into lines, and that text is what savePhoto
					// embeds.
					base64Photo = Base64.encodeToString(byteArrayOS.toByteArray(),Base64.DEFAULT);
					
			       
			        fOutputStream.flush();
			        fOutputStream.close();
		        }
		        catch(Exception e)
		        {
		        	base64Photo = "";
		        	Toast.makeText(this, "Error: Please try again later.", Toast.LENGTH_SHORT).show();
		        }
		        
		        // Save and Cancel are offered only after a successful encode; the new image stays
		        // in the header either way.
		        if(base64Photo.length()>0)
		        {
		        savePhotoButton.setVisibility(View.VISIBLE);
				cancelSaveButton.setVisibility(View.VISIBLE);
				takePhotoButton.setVisibility(View.INVISIBLE);
				libraryButton.setVisibility(View.INVISIBLE);
		        }
			}
			else
			{
				// An undecodable result clears any pending photo, so Save has nothing to send.
				imageViewStaffPhoto.setImageResource(R.drawable.nophoto);
				base64Photo = "";
			}
		}
		
	}


	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classgrplist);
		// Restores the camera target after recreation, since the activity may be destroyed while
		// the camera app is in front.
		if(savedInstanceState != null && savedInstanceState.getString("photoFile") != null)
			photoFile = new File(savedInstanceState.getString("photoFile"));
		
		MainScreenData dataStaff = AppUtils.getMainScreen();
		statusMessage = "Loading... Please Wait";
		
		// When AppUtils.enabled is false, FLAG_SECURE keeps the window out of screenshots and the
		// recents preview.
		if(!AppUtils.enabled)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		//Gets all the extras passed to this activity.
		extras = getIntent().getExtras();																
		// getExtras() must not be null; the caller supplies the login details and the staff
		// position.
		username = extras.getString("username");
		password = extras.getString("password");
		serverUrl = extras.getString("urlstring");
		int staffRecordPosition = extras.getInt("CONST_STAFF_RECORD_POS");
		
		takePhotoButton = (ImageButton)findViewById(R.id.imageButtonTakePhoto);
		savePhotoButton = (Button)findViewById(R.id.buttonSavePhoto);
		cancelSaveButton = (Button)findViewById(R.id.buttonCancelSavePhoto);
		libraryButton = (Button)findViewById(R.id.buttonPhotoFromLibrary);
		TextView textViewheading = (TextView)findViewById(R.id.textViewAttachPhotoHeading);
		
		// The take and library buttons and their heading appear only when the main screen data
		// allows attaching staff photos.
		if(dataStaff.isAllowAttachStaffPhoto())
		{
			takePhotoButton.setVisibility(View.VISIBLE);
			libraryButton.setVisibility(View.VISIBLE);
			textViewheading.setVisibility(View.VISIBLE);
		}
		else
		{
			takePhotoButton.setVisibility(View.INVISIBLE);
			libraryButton.setVisibility(View.INVISIBLE);
			textViewheading.setVisibility(View.INVISIBLE);
		}
		// Lifecycle codes passed to AppUtils are 0 here, 1 in onResume, 2 in onPause and 3 in
		// onUserInteraction.
		AppUtils.instance.handleLifecycleEvent(0,this);
		// Save and cancel start hidden until a photo has been encoded.
		savePhotoButton.setVisibility(View.INVISIBLE);
		cancelSaveButton.setVisibility(View.INVISIBLE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening the drawer always shows the indicator; closing it defers to syncDrawerIndicator.
        drawerToggle = new DrawerToggle(this, drawerLayout,R.drawable.ic_drawer, 0, 0) {
     				        
        	@Override
			public void onDrawerOpened(View drawerView) 
            {				
                drawerToggle.setDrawerIndicatorEnabled(true);
            }            

            @Override
            public void onDrawerClosed(View drawerView) {
            	syncDrawerIndicator();
            }

        };
        
        drawerLayout.setDrawerListener(drawerToggle);
        // Removed again in onDestroy.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

		
        getActionBar().setTitle("Staff List");
       
        // The position passed in must be a valid index into AppUtils.getFindStaffResults().
        staff = AppUtils.getFindStaffResults().get(staffRecordPosition);
        
        // The header is drawn before the class list loads, from data already in memory.
        showStaffHeader();
        
		//Places the command in a thread to Execute Web-Service. 
		progressDialog = ProgressDialog.show(ClassGroupListActivity.this, "Loading... Please Wait", "", true,false);																						
	    // The outer thread only starts an inner one that makes the call, so the blocking request
	    // never runs on the UI thread.
	    new Thread(new Runnable() {
			public void run() {
				Thread executer = new Thread(new Runnable() {
					public void run() {						
					// The request carries only the staff GU.
					String permStr = "<Parms><StaffGU>" + staff.staffGu + "</StaffGU></Parms>";
					
					staffClassListXml = webService.callServiceWithUrl(username, password, serverUrl, permStr, "StaffClassList");
					// Sent after staffClassListXml is assigned, because handleClassListResponse
					// reads the field.
					loadHandler.sendEmptyMessage(0);		
					}
				});
				executer.start();
			}
		}).start();	

		takePhotoButton.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				try {
					// An IOException from creating the temp file is only printed; the user sees
					// nothing.
					takePhoto();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		});	
		
		libraryButton.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				pickPhotoFromLibrary();				
			}
		});	
		
		savePhotoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				confirmSavePhoto();
			}
		});        
		
		cancelSaveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel swaps the buttons back and redraws the header from the stored file;
				// base64Photo keeps its value.
				libraryButton.setVisibility(View.VISIBLE);
				takePhotoButton.setVisibility(View.VISIBLE);
				cancelSaveButton.setVisibility(View.INVISIBLE);
				savePhotoButton.setVisibility(View.INVISIBLE);
				showStaffHeader();		
			}
		});
        
        
	}		
	/**
	 * Keeps the drawer indicator in step with the fragment back stack.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			syncDrawerIndicator();
		}
	};

    @Override
    protected void onDestroy() 
    {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the file path is saved; onCreate rebuilds photoFile from it.
        if(photoFile != null)
            outState.putString("photoFile", photoFile.getAbsolutePath());
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        // The action bar's up arrow behaves like Back.
        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }      
        return super.onOptionsItemSelected(item);
    }
    	  
    
  //Method executes when Activity is paused.
    @Override
    protected void onPause() 
    {
    	AppUtils.instance.handleLifecycleEvent(2,this);
    	super.onPause();
    }

    
 //Method executes after user has allowed/denied the Permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) 
    {
        switch (requestCode)
        {
           
            case 6:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if ((grantResults.length > 0) && (grantResults[0]== PackageManager.PERMISSION_GRANTED) )
                {
                	try 
                	{
    					takePhoto();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
                } 
                else  
                {
                	Toast.makeText(this, "Camera Permission: In order to use this feature, please enable storage option in Android App permission.", Toast.LENGTH_LONG).show();
                	return;
                }
            break;

            // Code 7 also retries the capture on grant, but shows the storage message on denial.
            case 7:
                if ((grantResults.length > 0) && (grantResults[0]== PackageManager.PERMISSION_GRANTED) )
                {
                	try 
                	{
    					takePhoto();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
                } 
                else  
                {
                	Toast.makeText(this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission.", Toast.LENGTH_LONG).show();
                	return;
                }
            
           
            break;
        
            // Code 8 comes from pickPhotoFromLibrary, which runs again on grant.
            case 8:
                if ((grantResults.length > 0) && (grantResults[0]== PackageManager.PERMISSION_GRANTED) )
                {
                	pickPhotoFromLibrary();
                } 
                else  
                {
                	Toast.makeText(this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission.", Toast.LENGTH_LONG).show();
                }
        	break;
        }
    }
      
    @Override
    public void onResume() 
    {
    	AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();       
    }
      	  
    @Override
    public void onUserInteraction() 
    {
    	AppUtils.instance.handleLifecycleEvent(3,this);  	
    	super.onUserInteraction();
    }
	
	/**
	 * Shows the chosen term's header and rebuilds the list on every call, even when index equals
	 * the current term.
	 */
	void onTermSelected(int index) {
		
		ListView classDetailListView = (ListView) findViewById(R.id.lvClassDetails);
		TextView tvTermName = (TextView)findViewById(R.id.tvTermName);
			
		for (int i = 0; i < classListData.getTermDefs().size(); i++) {
			// The body runs only when index falls within getTermDefs(); selectedTermIndex is set
			// to index after the loop either way.
			if(i == index)
			{
					String s = classListData.getTermDefs().get(i).getTitle() + " (" + classListData.getTermDefs().get(i).getCourseName() + " - " + classListData.getTermDefs().get(i).getPeriod() + ")";
					tvTermName.setText(s);
					termList = classListData.getTermDefs().get(i).getStudents();
					selectedTermIndex = index;
					classDetailListView.setAdapter(new ClassGroupAdapter(this,classListData,selectedTermIndex,selectedMeetingDayIndex,username,password,serverUrl));
			        registerForContextMenu(classDetailListView);
					break;
			}			
		}
		selectedTermIndex = index;
	}	
}
