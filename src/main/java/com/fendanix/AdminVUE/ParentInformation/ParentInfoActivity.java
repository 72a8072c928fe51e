/*
 * Shows the current student's header and a list of parent records fetched from a web service, and
 * lets the user call a parent or take or pick a parent photo. onCreate reads the login values from
 * the intent extras, shows a progress dialog and starts a background thread that stores the
 * service reply in the shared response field. loadHandler then runs on the main thread: it parses
 * the reply into a ParentInfoAdapter or shows an alert, and it dismisses the dialog. The call and
 * photo actions check runtime permissions first; when one is missing they keep the pending number
 * or parent so that onRequestPermissionsResult can retry. The lifecycle callbacks report numeric
 * event codes to AppUtils.instance.
 */
package com.fendanix.AdminVUE.ParentInformation;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.parser.ResponseParser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Common.EditPhotoActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ParentInfoActivity extends Activity{
	TextView editTextView, nameView, gradeView,studentIdView,organizationView;
	ListView parentList;
	WebServiceClient api=new WebServiceClient(this);
	ResponseParser parser=new ResponseParser();
	/**
	 * response is written by the loader thread and read by the handlers after a message is posted;
	 * each handler reads whatever value was stored last.
	 */
	String response,progressTitle,username,password,urlString;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	ProgressDialog progressDialog;
	StudentRecord student;
	Bundle extras ;
	SharedPreferences prefs;
    /**
     * Loaded in onCreate from the stored preference. When it is true, callNumber puts *67 in front
     * of the number being dialled.
     */
    boolean prefixStar67=false;
    /**
     * Holds the number waiting for the call permission or for the confirmation dialog. The Yes
     * button dials this field, not callNumber's local copy.
     */
    String pendingPhone="";
    private boolean hasTelephony() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

	/**
	 * Runs on the main thread after the fetch thread posts message 0. The reply is classified by
	 * substring checks in this order, so a reply that holds both a ParentInfoRecords tag and
	 * exception text is treated as records.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);

			if(response.indexOf("<ParentInfoRecords")>-1){
				List<ParentInfo> parenList= parser.parseParentInfoList(response, ParentInfoActivity.this);

				ParentInfoAdapter parentInfoAdapter=new ParentInfoAdapter(getApplicationContext(), ParentInfoActivity.this, parenList,extras);
				parentList.setAdapter(parentInfoAdapter);


				// The list is registered for a context menu each time data arrives.
				ParentInfoActivity.this.registerForContextMenu(parentList);
			}else if(response.indexOf("<Exception>The operation timed out")>-1)
			{
				String alertMessage="Error while loading data. Please contact your school district support department.\n"+response;
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);

			}
			else if(response.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1 ){
				String alertMessage="Error while loading data. Please contact your school district support department.\n"+response;
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);
			}
			else if(response.indexOf("<RT_ERROR")>-1){
				// skip the attribute name and its opening quote
				String alertMessage=response.substring(response.indexOf("ERROR_MESSAGE=")+"ERROR_MESSAGE=".length()+1, response.indexOf(">")-1);
				// For a reply beginning <RT_ERROR ERROR_MESSAGE="Bad login">, the cut above runs
				// from after the opening quote to one character before the first '>', which gives
				// Bad login. This depends on that tag's '>' being the first one in the reply.
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);


			}


			// The dialog is dismissed on every path, including a reply that matches no branch and
			// so shows nothing.
			progressDialog.dismiss();
		}
	};

    private FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    syncBackStackState();
                }
            };

    /**
     * The drawer indicator is enabled only while the fragment back stack is empty.
     */
    private void syncBackStackState() {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);

    }

    @Override
    protected void onDestroy() {
        // The listener added in onCreate is removed here so the fragment manager no longer calls
        // into this finished activity. A dialog that is still showing is closed before the window
        // goes away.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				// The action bar's home button acts like the back button.
				case android.R.id.home:
					onBackPressed();
					return true;

			}
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Event codes sent to AppUtils.instance: 0 from onCreate, 1 on resume, 2 on pause and 3 on
        // user interaction.
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();


    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
            super.onUserInteraction();

        }

    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();

    }

      /**
       * Without CALL_PHONE, the raw number is stored and the permission is requested with code 9;
       * once it is granted, onRequestPermissionsResult calls this method again. Because the
       * unprefixed number is stored, the *67 prefix is added only once, on the retry. With the
       * permission, 5551234 becomes *675551234 when the prefix is on, and the user is asked to
       * confirm.
       */
      void callNumber(String studentNumberInfo)
    {
        int callPermissionCheck = ContextCompat.checkSelfPermission(ParentInfoActivity.this,
                Manifest.permission.CALL_PHONE);
        if (callPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            // keep the number so the call can continue once the permission is granted
            pendingPhone=studentNumberInfo;
            ActivityCompat.requestPermissions(ParentInfoActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE}, 9);
        } else {
            String PhoneNumberInfo = studentNumberInfo;
            if (prefixStar67 )
                PhoneNumberInfo = "*67" + PhoneNumberInfo;
            pendingPhone=PhoneNumberInfo;
            // An empty number, or a device without the telephony feature, gets a toast instead of
            // the dialog.
            if (!PhoneNumberInfo.equalsIgnoreCase("") && hasTelephony()) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(ParentInfoActivity.this);
	            builder.setTitle("Alert");
	            builder.setMessage("Do you want to call number  " + PhoneNumberInfo + "?");
	            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                    try {
	                        // ACTION_CALL dials immediately, which is why CALL_PHONE is checked
	                        // before this point. If no activity handles the call, a toast reports
	                        // it.
	                        Intent callIntent = new Intent(Intent.ACTION_CALL);
	                        callIntent.setData(Uri.parse("tel:" + pendingPhone));
	                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(callIntent);
	                    } catch (ActivityNotFoundException activityException) {
	                        Toast.makeText(getBaseContext(), "Call feature is not available", Toast.LENGTH_SHORT).show();
	                    }
	                }
	            })
	                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            dialog.cancel();
	                        }
	                    });
	            AlertDialog alert = builder.create();
	
	            alert.show();
            }else
            {                Toast.makeText(getBaseContext(), "Call feature is not available", Toast.LENGTH_SHORT).show();
}
        }


    }
	/**
	 * Adds the parent's GU and name to the extras bundle read in onCreate, which already holds the
	 * login and child values. The activity then waits for request code 21; onActivityResult
	 * reloads this screen when that code returns RESULT_OK.
	 */
	public void openEditPhoto(String guID, String name){
		Intent intent=new Intent(ParentInfoActivity.this, EditPhotoActivity.class);
		extras.putString("CONST_PARENT_GU", guID);
		extras.putString("CONST_PARENT_NAME", name);
		intent.putExtras(extras);
		startActivityForResult(intent,21);
	}

	ParentInfo selectedParent;
	/**
	 * cameraRequest and pickRequest tag the camera and gallery results.
	 */
	int cameraRequest = 100, pickRequest = 101, saveRequest = 102;
	/**
	 * Keeps the parent so that a retry after the camera permission (code 6) works on the same
	 * record. The target file is <ParentGu>_temp.png in the app's external pictures directory, so
	 * a GU of abc gives abc_temp.png. The empty file is created beforehand, and an IOException
	 * from that step is ignored.
	 */
	protected void takePhoto(ParentInfo selectedParent){
		this.selectedParent=selectedParent;
		int CameraPermissionCheck = ContextCompat.checkSelfPermission(ParentInfoActivity.this,
				Manifest.permission.CAMERA);
		if(CameraPermissionCheck != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(ParentInfoActivity.this,
					new String[]{Manifest.permission.CAMERA},6);
		}
		else {

			// Installs a VmPolicy with no checks in place of any earlier policy, so the file Uri
			// passed to the camera in the older branch is not flagged by StrictMode.
			android.os.StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());

			String filename = selectedParent.getParentGu() + "_temp.png";
			File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
			Uri fileUri ;
			// SDK levels 25 and up get a content Uri from the FileProvider registered under
			// <package>.provider; level 24 and below pass a plain file Uri.
			if (Build.VERSION.SDK_INT > 24) {
				fileUri = FileProvider.getUriForFile(
						getApplicationContext(),
						getPackageName() + ".provider", file);
			} else {
				fileUri = Uri.fromFile(file);
			}
			//start camera intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full-size image to this Uri.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, cameraRequest);
		}
	}

	/**
	 * Below API 29, picking from the gallery needs WRITE_EXTERNAL_STORAGE, requested with code 8,
	 * whose grant calls this method again. From API 29 on, the picker starts directly. The parent
	 * is kept for that retry.
	 */
	protected void pickPhoto(ParentInfo selectedParent){
		this.selectedParent=selectedParent;
		if (Build.VERSION.SDK_INT < 29) {
			int writePermissionCheck = ContextCompat.checkSelfPermission(ParentInfoActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(ParentInfoActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
			} else {
				//start pick intent
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, pickRequest);

			}
		}else
		{
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, pickRequest);
		}
	}
	/**
	 * Handles the reply the same way as loadHandler, except that a reply containing anyType{}
	 * counts as a saved photo.
	 */
	Handler photoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);

			if(response.indexOf("anyType{}")>-1){
				Toast.makeText(ParentInfoActivity.this, "Photo saved.", Toast.LENGTH_SHORT).show();
			}else if(response.indexOf("<Exception>The operation timed out")>-1)
			{
				String alertMessage="Error while loading data. Please contact your school district support department.\n"+response;
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);

			}
			else if(response.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1 ){
				String alertMessage="Error while loading data. Please contact your school district support department.\n"+response;
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);
			}
			else if(response.indexOf("<RT_ERROR")>-1){
				// skip the attribute name and its opening quote
				String alertMessage=response.substring(response.indexOf("ERROR_MESSAGE=")+"ERROR_MESSAGE=".length()+1, response.indexOf(">")-1);
				String title="AdminVUE";
				AppUtils.showAlertDialog(title, alertMessage,ParentInfoActivity.this);


			}


			progressDialog.dismiss();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit-photo screen (code 21) is handled. The activity
		// relaunches itself with its original intent and finishes, so onCreate fetches the parent
		// list again.
		if(requestCode==21 && resultCode==RESULT_OK){
			Intent intent = getIntent();
			startActivity(intent);
			ParentInfoActivity.this.finish();

		}
      }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_info);
		// Unless AppUtils.enabled is true, FLAG_SECURE keeps this window out of screenshots and
		// non-secure displays.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);



        editTextView = (TextView) findViewById(R.id.editText1);
        nameView = (TextView) findViewById(R.id.tvName);
        organizationView = (TextView) findViewById(R.id.tvOrgzname);
        gradeView=(TextView) findViewById(R.id.tvGrade);
		parentList=(ListView) findViewById(R.id.lvParentInfo);
		extras = getIntent().getExtras();
		// The header is first filled from the intent extras and then overwritten below from
		// AppUtils.getCurrentStudent(), so the student record decides what is shown.
		nameView.setText(extras.getString("ChildName"));
        gradeView.setText("Grade:" + extras.getString("Grade"));
		organizationView.setText(extras.getString("OrganizationName"));
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
		student= AppUtils.getCurrentStudent();
		progressTitle="Loading... Please Wait";
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
        organizationView.setText(student.getOrganizationName());
		studentIdView.setText("ID:"+student.getSisNumber());
		extras=getIntent().getExtras();
		username=extras.getString("username");
		password=extras.getString("password");
		urlString=extras.getString("urlstring");

        prefs=getSharedPreferences("AdminVUEPreferences",MODE_PRIVATE);
        // The preference is stored as a string. Only "1", in any letter case, turns on the *67
        // prefix; an absent key leaves it off.
        if (prefs.contains("checkBoxPrefixStar67beforeDial")) {
            if (prefs.getString("checkBoxPrefixStar67beforeDial","").equalsIgnoreCase("1"))
                prefixStar67 = true;
            else
                prefixStar67 = false;
        } else {
            prefixStar67 = false;
        }
        AppUtils.instance.handleLifecycleEvent(0,this);
		ImageView imageViewStudentPhoto=(ImageView) findViewById(R.id.imageViewPhoto);
		// Uses the same fallback as the list rows: the nophoto drawable for an empty name, a
		// missing file or a failed decode. A found photo is scaled to 50 by 62 pixels.
		if (student.getPhotoFileName().length() > 0) {
			File photoDir = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File photofile = new File(photoDir,student.getPhotoFileName());
			if (photofile.exists()) {
				Bitmap photoBitmap = BitmapFactory.decodeFile(photofile.getAbsolutePath());
				if (photoBitmap == null) photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
				photoBitmap = Bitmap.createScaledBitmap(photoBitmap,50,62, true);
				imageViewStudentPhoto.setImageBitmap(photoBitmap);
			}
			else
			{
				imageViewStudentPhoto.setImageResource(R.drawable.nophoto);
			}
		}
		else
		{
			imageViewStudentPhoto.setImageResource(R.drawable.nophoto);
		}



        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // While the drawer is open the indicator is forced on. When it closes, the indicator is
        // synced with the back stack again.
        drawerToggle = new DrawerToggle(
                this,
                drawerLayout,
                R.drawable.ic_drawer,
                0,
                0) {

            @Override
            public void onDrawerOpened(View v) {

                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View view) {
                syncBackStackState();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);


        getActionBar().setTitle("Parent Information");
        // Copied into final locals so that the background Runnable can read them.
        final String username=ParentInfoActivity.this.username;
        final String password=ParentInfoActivity.this.password;
        final String urlString=ParentInfoActivity.this.urlString;

        // The dialog is indeterminate and cannot be cancelled, so the user waits until the handler
        // dismisses it.
        progressDialog = ProgressDialog.show(ParentInfoActivity.this, progressTitle, "", true,
                false);
        progressDialog.show();
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs off the main thread. Its result is left in response, and
                // the empty message has loadHandler process it on the main thread.
                response=api.getParentInfo(student.getStudentGU(), username, password, urlString);
                loadHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
        // Records this screen in the recent history under the student's GU, labelled as the
        // formatted name followed by the SIS number in parentheses.
        new RecentHistoryUpdater(this,"Student View","Parent Tab", student.getStudentGU(),student.getFormattedName()+" ("+student.getSisNumber()+")");
        }
		@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 9: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// An empty pendingPhone means there is no call to resume, so no dialog
					// appears.
					if (pendingPhone!=null && pendingPhone.length()>0)
						callNumber(pendingPhone);
				} else {
					Toast.makeText(ParentInfoActivity.this, "Call Permission: In order to use this feature, please enable call option in Android App permission.",
							Toast.LENGTH_LONG).show();

				}
				return;
			}
			case 8:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickPhoto(selectedParent);
				} else {
					Toast.makeText(ParentInfoActivity.this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission.",
							Toast.LENGTH_LONG).show();

				}
				return;
			}
			case 7:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto(selectedParent);
				} else {
					Toast.makeText(ParentInfoActivity.this, "Storage Permission: In order to use this feature, please enable storage option in Android App permission.",
							Toast.LENGTH_LONG).show();

				}
				return;
			}
			case 6:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto(selectedParent);
				} else {
					Toast.makeText(ParentInfoActivity.this, "Camera Permission: In order to use this feature, please enable storage option in Android App permission.",
							Toast.LENGTH_LONG).show();

				}
				return;
			}

		}
	}

}
