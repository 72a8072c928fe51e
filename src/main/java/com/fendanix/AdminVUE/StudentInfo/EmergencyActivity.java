/*
 * Displays the same student header and photo as ContactsActivity, on the same emergency layout.
 * The list is filled from AppUtils.getStudentInfo().getClasses() through EmergencyAdapter using
 * the emergency_item row layout. Calling goes through dial(), which asks for CALL_PHONE under
 * request code 9 when missing and is re-entered from onRequestPermissionsResult once granted. An
 * optional *67 prefix comes from preferences, and a confirmation dialog comes before ACTION_CALL.
 * onCreate, onResume, onPause and onUserInteraction forward codes 0, 1, 2 and 3 to
 * AppUtils.instance.handleLifecycleEvent.
 */
package com.fendanix.AdminVUE.StudentInfo;

import app.core.AppUtils;
import app.drawer.DrawerToggle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class EmergencyActivity extends Activity {
	 TextView nameView, gradeView, organizationView, studentIdView;
	 Bundle extras;
	 StudentRecord student;
	 /**
	  * Keeps the raw number while permission is being requested. After prefixing it keeps the
	  * exact number the confirmed call will use.
	  */
	 String callNumber;
	 SharedPreferences preferences;
	 /**
	  * Read once in onCreate from the shared preferences. It is false unless the stored value is
	  * "1".
	  */
	 boolean star67Enabled = false;
	 private DrawerLayout drawerLayout;

	 private DrawerToggle drawerToggle;
	
	 /**
	  * Added in onCreate and removed in onDestroy. Each back-stack change re-evaluates whether the
	  * drawer indicator is shown.
	  */
	 private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

	      @Override
	      public void onBackStackChanged() {
	         syncDrawerIndicator();
	      }
	   };
	
	   /**
	    * Without the telephony feature, dial() shows a toast rather than the call prompt.
	    */
	   private boolean hasTelephony() {
	      return this.getPackageManager().hasSystemFeature("android.hardware.telephony");
	   }
	   
	   /**
	    * The indicator is enabled only at back-stack depth 0. Depth 2, for instance, turns it off.
	    */
	   private void syncDrawerIndicator() {
		      int count = this.getFragmentManager().getBackStackEntryCount();
		      this.drawerToggle.setDrawerIndicatorEnabled(count == 0);
		   }
	
	
	 /**
	  * The permission check comes first and returns early after the request. Prefixing, the
	  * empty/telephony check and the confirmation dialog run only with CALL_PHONE granted.
	  */
	 void dial(String number){
	
		    if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
		       // kept so the call can be placed once the permission is granted
		       this.callNumber = number;
		       ActivityCompat.requestPermissions(this, new String[] {"android.permission.CALL_PHONE" }, 9);
		       return;
		    }
		    
		 // Prefixing after the permission check means the retry path adds "*67" a single time. For
		 // example, 5550000 is dialled as *675550000.
		 if (star67Enabled)
			{
			number = "*67" + number;
			}
		 
		 // The Yes listener reads this field when it fires, so it must hold the prefixed number by
		 // then.
		 this.callNumber=number;
		   if (number.equalsIgnoreCase("") || !this.hasTelephony()) {
			      Toast.makeText(this.getBaseContext(), "Call feature is not available", Toast.LENGTH_SHORT).show();
			   } else {
			      AlertDialog.Builder builder = new AlertDialog.Builder(this);
			      builder.setTitle("Alert");
			      builder.setMessage("Do you want to call number  " + this.callNumber + "?");
			      builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			            dialog.cancel();

			            try {
			               Intent intent = new Intent("android.intent.action.CALL");
			               intent.setData(Uri.parse("tel:" + EmergencyActivity.this.callNumber));
			               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			               EmergencyActivity.this.startActivity(intent);
			            } catch (ActivityNotFoundException e) {
			               Toast.makeText(EmergencyActivity.this.getBaseContext(), "Call feature is not available", Toast.LENGTH_SHORT).show();
			            }

			         }
			      });
			      builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			            dialog.cancel();
			         }
			      });
			      builder.create().show();
			   }

	 }
	 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency);
	
		if (!AppUtils.enabled)
		{
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		 
		

		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);

		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		studentIdView = (TextView) findViewById(R.id.tvStudentID);

		ListView mlistView = (ListView) findViewById(R.id.lvEmergency);
		 
		extras = getIntent().getExtras();
			
		// Header data comes from the shared current student. The ID shows as, for example,
		// "ID:12345".
		student = AppUtils.getCurrentStudent();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
		organizationView.setText(student.getOrganizationName());
		 studentIdView.setText("ID:"+student.getSisNumber());
		
		 
		 preferences = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);

			
			// Only "1", compared case-insensitively, enables the prefix. Any other stored string
			// or an absent key disables it.
			if(preferences.contains("checkBoxPrefixStar67beforeDial"))
			{
			String data = preferences.getString("checkBoxPrefixStar67beforeDial", "");
			if(data.equalsIgnoreCase("1"))
			{
				star67Enabled = true;
			}
			else
			{
				star67Enabled = false;
			}
			
			}
			else
			{
				star67Enabled = false;
			}
		 
			AppUtils.instance.handleLifecycleEvent(0, EmergencyActivity.this);
			
			
		 
			ImageView imgViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);

			// An empty photo name or a file missing from imageDir shows the nophoto drawable
			// without decoding.
			if (student.getPhotoFileName().length() > 0) {
				ContextWrapper cw = new ContextWrapper(
						getApplicationContext());
				File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

				File picFile = new File(directory, student.getPhotoFileName());

				if (picFile.exists()) {

					Bitmap bmp1 = BitmapFactory.decodeFile(picFile
							.getAbsolutePath());
					// A file that fails to decode is replaced by the decoded nophoto resource, so
					// createScaledBitmap never gets null.
					if (bmp1 == null) bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);

					// The result is scaled to 50 by 62 pixels with filtering, whether it came from
					// the file or the fallback.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp1, 50,
							62, true);

					imgViewPhoto.setImageBitmap(scaledBitmap);

				} else {

					imgViewPhoto.setImageResource(R.drawable.nophoto);
				}

			} else {

				imgViewPhoto.setImageResource(R.drawable.nophoto);
			}
			
			this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
		      this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);

		      this.drawerLayout.requestLayout();
		      this.getActionBar().setDisplayShowHomeEnabled(true);
		      this.getActionBar().setDisplayHomeAsUpEnabled(true);
		      // Opening the drawer forces the indicator on. Closing it defers to the back-stack
		      // count.
		      this.drawerToggle = new DrawerToggle(this, this.drawerLayout, R.drawable.ic_drawer, 0, 0) {
		         @Override
		         public void onDrawerOpened(View view) {
		           EmergencyActivity.this.drawerToggle.setDrawerIndicatorEnabled(true);
		         }

		         @Override
		         public void onDrawerClosed(View view) {
		            EmergencyActivity.this.syncDrawerIndicator();
		         }
		      };
		      this.drawerLayout.setDrawerListener(this.drawerToggle);
		      // Removed again in onDestroy so no callbacks reach the destroyed activity.
		      this.getFragmentManager().addOnBackStackChangedListener(this.backStackListener);

	 
		
		this.getActionBar().setTitle("Student Info");
		final StudentInfoData si = AppUtils.getStudentInfo();
		// The alert only informs. The adapter is still attached below when a contact list exists.
		if (si.getClasses()==null || si.getClasses().size()==0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      builder.setTitle("AdminVUE");
		      builder.setMessage("No emergency contact listed.");
		      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		            
		         }
		      });
		      builder.create().show();
		}
		// A null list attaches no adapter. An empty list gets an adapter with no rows, while the
		// alert above informs the user.
		if (si.getClasses() != null)
		{
	  	final EmergencyAdapter adapter = new EmergencyAdapter(this,
				R.layout.emergency_item, si);

		// Assign adapter to ListView
		mlistView.setAdapter(adapter);
		}

		// Long presses on rows of the emergency list raise the activity's context menu.
		registerForContextMenu(mlistView);
		 
	}

	@Override
	   protected void onDestroy() {
	      this.getFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
	      super.onDestroy();
	   }
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      // This item id triggers onBackPressed and reports the event as handled. Other ids fall
	      // through to the superclass.
	      if(item.getItemId() == 16908332) {
	         this.onBackPressed();
	         return true;
	      } else {
	         return super.onOptionsItemSelected(item);
	      }
	   }

	   
	  
	@Override
	protected void onPause() {
		// The pause code is sent to AppUtils before super.onPause().
		AppUtils.instance.handleLifecycleEvent(2, EmergencyActivity.this);
		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
	    // Only request code 9 from dial() is handled here. A grant with a stored number re-enters
	    // dial(), which now gets past the permission check. Denial, or empty arrays from a
	    // cancelled request, show the long toast.
	    switch (requestCode) {
	        case 9: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                
	            	if (this.callNumber!=null && this.callNumber.length()>0) {
			            dial(this.callNumber);
					}
				
	                
	            } else {
	           	 Toast.makeText(this, "Call Permission: In order to use this feature, please enable call option in Android App permission." ,Toast.LENGTH_LONG).show();

	                
	            }
	            return;
	        }

	        
	    }
	}

	@Override
	public void onResume() {
		// The resume code is sent before super.onResume().
		AppUtils.instance.handleLifecycleEvent(1, EmergencyActivity.this);
		super.onResume(); 
	}

	@Override
	public void onUserInteraction() {
		// Each user interaction forwards code 3 to AppUtils before the default handling.
		AppUtils.instance.handleLifecycleEvent(3, EmergencyActivity.this);
		super.onUserInteraction();
	}

	
	 
}
