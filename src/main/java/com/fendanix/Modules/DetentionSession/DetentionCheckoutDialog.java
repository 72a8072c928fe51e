/*
 * Lets a user pick a check-out time for one detention student, shows the time served since
 * check-in, and sends those hours to a web service. onCreate loads the student and session from
 * AppUtils, fills the views and wires the time picker so that each change runs updateCheckoutTime
 * and then recalculateTimeCompleted, which keeps hoursServed current. Save calls submitHours,
 * which posts the session GU, the student's service GU and hoursServed on a background thread. It
 * then signals updateHandler with 101 once the reply is stored in responseXml. The handler parses
 * that reply and shows either the error or the server message, reloading the activity's student
 * list after a success.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;

import crypto.WebServiceClient;

import app.detention.DetentionRecordParser;

import app.parser.ResponseParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DetentionCheckoutDialog extends Dialog{

	WebServiceClient soapClient;
	/**
	 * Used by updateHandler to turn responseXml into a DetentionRecordParser result with
	 * errorMessage and message.
	 */
	ResponseParser webService = new ResponseParser();

	/**
	 * Host activity taken from the constructor's context; it is the parent of every alert and is
	 * asked to reload its student list after a successful save.
	 */
	ResumeDetentionSessionActivity activity;
	Bundle extras;
	String username;
	String password;
	/**
	 * Read with username and password from the activity's intent extras in onCreate; submitHours
	 * needs all three for the service call.
	 */
	String urlString;
  String checkoutTime;
  /**
   * Raw service reply, written on the worker thread in submitHours before message 101 is sent,
   * then read by updateHandler and showError.
   */
  String responseXml;
  String statusText;
	/**
	 * Hours served as a decimal, e.g. 1 hour 30 minutes gives 1.5; set by recalculateTimeCompleted
	 * and sent unchanged by submitHours.
	 */
	double hoursServed;
	DetentionSession detentionSession;
	DetentionStudent student;
	TimePicker timePicker;


  //UI Elements
  TextView studentNameView;
  TextView checkInHeadingView;
  TextView checkInValueView;
  TextView sessionDurationHeadingView;
  TextView sessionDurationValueView;
  TextView checkedOutHeadingView;
  TextView timeCompletedHeadingView;
  TextView timeCompletedHoursHeading;
  TextView timeCompletedMinutesHeading;
  TextView timeCompletedHoursValue;
  TextView timeCompletedMinutesValue;
  Button cancelButton;
  Button saveButton;
  ImageButton infoButton;
  ImageView photoView;
	private DrawerLayout drawerLayout;


  /**
   * Created in submitHours and dismissed first thing in updateHandler, so the handler must only
   * receive messages after a submitHours call.
   */
  ProgressDialog progressDialog;

	//Update Activity status on UI
	Handler updateHandler = new Handler() {
	  // This handler is bound to the looper of the thread that constructs the dialog, so the
	  // worker's result and the alerts are handled there. Code 101 means the worker has stored the
	  // reply in responseXml.
	  public void handleMessage(Message msg) {
		  super.handleMessage(msg);
		  progressDialog.dismiss();
      if (msg.what == 101){
        DetentionRecordParser response = webService.parseDetentionRecord(responseXml);

        String error = response.errorMessage;
        // A null or empty error message counts as success; on error only an alert is shown and
        // this dialog stays open so the time can be changed and saved again.
        if(error != null && error.length() > 0)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("AdminVUE");
          builder.setMessage(response.errorMessage);
          builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
          AlertDialog dialog = builder.create();
          dialog.show();
        }
        else{
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("AdminVUE");
          builder.setMessage(response.message);
          builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
              // Only after the user acknowledges success is the list refreshed and this checkout
              // dialog closed.
              activity.loadStudentList();
	            dismiss();
            }
          });
          AlertDialog dialog = builder.create();
          dialog.show();

        }

      }
      else {
        // Any other message code hands the raw reply to showError.
        showError(responseXml);
      }

	  	
  }};
	
	/**
	 * The username and password arguments are not stored; the values used for the service call
	 * come from the activity's intent extras in onCreate.
	 */
	public DetentionCheckoutDialog(Context context, String username, String password) {
		super(context);

		// Has to run before setContentView in onCreate; it removes the dialog's title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The context has to be a ResumeDetentionSessionActivity, or this cast throws
    // ClassCastException.
    activity = (ResumeDetentionSessionActivity)context;
		soapClient = new WebServiceClient(context);
	}

  /**
   * Picks one of three alerts from markers in the reply text; a reply matching none of them shows
   * nothing.
   */
  private void showError(String response)
  {
    final AlertDialog.Builder alertbox;
    // The timeout check comes first, so a timeout reply that also holds an HTML parse error
    // reports the timeout.
    if(response.indexOf("<Exception>The operation timed out")>-1) {
      alertbox = new AlertDialog.Builder(activity);
      alertbox.setTitle("Error");
      alertbox.setMessage("<Exception>The operation timed out");
      alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });
      AlertDialog dialog = alertbox.create();
      dialog.show();
    }
    else if(response.indexOf("<Exception>")>-1 && responseXml.indexOf("(position:START_TAG <html>")>-1) {
      alertbox = new AlertDialog.Builder(activity);
      alertbox.setTitle("Error");
      alertbox.setMessage("School District Server is unavailable.");
      alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });
      AlertDialog dialog = alertbox.create();
      dialog.show();
    }
    else if(response.indexOf("<RT_ERROR")>-1){
      // Starts 15 characters after ERROR_MESSAGE= begins, which skips that 14-character key and
      // one more character, and stops one character before the first '>' in the reply.
      String errormessage = responseXml.substring(responseXml.indexOf("ERROR_MESSAGE=")+15, responseXml.indexOf(">")-1);
      alertbox = new AlertDialog.Builder(activity);
      alertbox.setTitle("Error");
      alertbox.setMessage(errormessage);
      alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
        }
      });
      AlertDialog dialog = alertbox.create();
      dialog.show();
    }
  }
	
	/**
	 * Called by the picker listener. Builds today's date followed by the time without zero
	 * padding, e.g. hour 9 and minute 5 give " 9:5:00 " with a trailing space.
	 */
	void updateCheckoutTime(int hour, int minute)
	{
		checkoutTime =  new SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()).toString() + " " 
			+ String.valueOf(hour).toString() + ":" + String.valueOf(minute).toString() + ":00 ";

		// recalculateTimeCompleted reads the picker itself rather than the hour and minute passed
		// here.
		recalculateTimeCompleted();
	}

	/**
	 * Needs detentionSession and student to be set and hoursServed to be computed; the progress
	 * dialog stays up until updateHandler dismisses it.
	 */
	void submitHours(){
		// ProgressDialog.show already displays the dialog, and the final false makes it impossible
		// for the user to cancel.
		progressDialog = ProgressDialog.show(activity, "Loading..", "", true, false);
		progressDialog.show();

    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    String dateString = sdf.format(Calendar.getInstance().getTime());

    // Requires a current session and student. Hours is the double's string form, e.g. 1.25 gives
    // "1.25" and 2 gives "2.0".
    final String params = "<Parms> " +
        "<DetentionSessionGU>"+detentionSession.getSessionGu()+"</DetentionSessionGU> " +
        "<StuSchYrDetSrvGU>"+student.stuSchYrDetSrvGu+"</StuSchYrDetSrvGU> " +
        "<Hours>"+hoursServed+"</Hours> " +
        "</Parms>";

    new Thread(new Runnable() {
      public void run() {
        // This network call blocks, so it runs off the main thread; once it returns, the handler
        // is signalled with 101 and the reply text decides what is shown.
        responseXml = soapClient.callServiceWithUrl(username, password,urlString,   params, "DetentionUpdateStudentsHours");
        // inform the activity of the findings
        updateHandler.sendEmptyMessage(101);
      }
    }).start();
	}
	
	
	/**
	 * Works out the time served between check-in and the picked check-out time
	 * and keeps the picker within the session.
	 */
	void recalculateTimeCompleted()
	{
		// Reads the picker instead of taking arguments, so it works both from the listener and
		// when the dialog opens.
		int hour = timePicker.getHour();
		int min = timePicker.getMinute();

		try {
			
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			// Both dates have to be in MM/dd/yyyy HH:mm:ss form; a parse failure is only logged
			// and leaves hoursServed and the labels unchanged.
			Date sessionEndTime = format.parse(detentionSession.getEndDateTime());
			Date studentCheckInTime = format.parse(student.getCheckInTime());

			// Only the hour and minute of each date are used, so times of day are compared and the
			// date parts are ignored; the Calendar subtraction wraps around midnight.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, sessionEndTime.getHours());
			c.set(Calendar.MINUTE, sessionEndTime.getMinutes());
			c.add(Calendar.HOUR_OF_DAY, -studentCheckInTime.getHours());
			c.add(Calendar.MINUTE, -studentCheckInTime.getMinutes());

			// Longest possible stay, session end minus check-in. Example: check-in 15:10 and end
			// 16:00 give 16:00 minus 15 hours = 01:00, minus 10 minutes = 00:50, so maxHours 0 and
			// maxMin 50.
			int maxHours = c.get(Calendar.HOUR_OF_DAY);
			int maxMin = c.get(Calendar.MINUTE);

			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, min);
			c.add(Calendar.HOUR_OF_DAY, -studentCheckInTime.getHours());
			c.add(Calendar.MINUTE, -studentCheckInTime.getMinutes());

			// Time served at the picked time. With check-in 15:10, a picker at 15:40 gives 00:30,
			// while a picker before check-in wraps to a late hour, e.g. 14:00 gives 22:50.
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);

			// Under one hour served: show it, and if the whole session is under an hour and the
			// minutes reach its length, move the picker's minute to the session end's minute.
			if (hour == 0) {
				timeCompletedHoursValue.setText("" + hour);
				timeCompletedMinutesValue.setText("" + min);

				if (maxHours == 0 && min >= maxMin)
					timePicker.setCurrentMinute(sessionEndTime.getMinutes());

			} else if (hour < maxHours && hour != 0) {
				timeCompletedHoursValue.setText("" + hour);
				timeCompletedMinutesValue.setText("" + min);
			} else {
				// Hours equal to the maximum: show them, and pull the picker's minute back to the
				// session end's minute when the minutes reach maxMin.
				if (hour == maxHours) {
					timeCompletedHoursValue.setText("" + hour);
					timeCompletedMinutesValue.setText("" + min);
 				
					if (min >= maxMin)
						timePicker.setCurrentMinute(sessionEndTime.getMinutes());
				} else {
					// Hours past the maximum, including a picker set before check-in, reset the
					// picker to the check-in time and return without changing hoursServed or the
					// labels.
					timePicker.setCurrentHour(studentCheckInTime.getHours());
					timePicker.setCurrentMinute(studentCheckInTime.getMinutes());
					return;
				}
			}

			// Minutes become a fraction rounded to two places: 1 hour 20 minutes gives 1 +
			// round(33.33)/100 = 1.33, and 30 minutes gives 0.5.
			double hoursDouble = hour + Math.round(min / 60.0 * 100.0) / 100.0;
			hoursServed = hoursDouble;
			
			Log.d("TIMECOMPLETED: ", String.valueOf(hoursDouble));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Explains that assigning served time checks the student out of the current session, which
	 * allows an early check-out.
	 */
	void showInfoDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("AdminVUE");
		builder.setMessage("If you assign served time, this student will be treated as check-out from the current session and Synergy will not assign or overwrite the served time entered by you. " +
				"You can use this to early check-out a student.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detention_checkout_updatehours);
		
		// When AppUtils.enabled is false, the window gets FLAG_SECURE, which blocks screenshots
		// and display on non-secure screens.
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		//Initialize Views
    photoView = (ImageView) findViewById(R.id.iv_Photo);
	  studentNameView = (TextView) findViewById(R.id.tv_studentName);
	  checkInHeadingView = (TextView) findViewById(R.id.tv_checkInAt_heading);
	  checkInValueView = (TextView) findViewById(R.id.tv_CheckInAt_Value);
	  sessionDurationHeadingView = (TextView) findViewById(R.id.tv_SessionDuration_heading);
	  sessionDurationValueView = (TextView) findViewById(R.id.tv_SessionDuration_Value);
	  checkedOutHeadingView = (TextView) findViewById(R.id.tv_CheckedOutTime_Heading);
   	timeCompletedHeadingView = (TextView) findViewById(R.id.tv_TimeCompleted_Heading);
		timeCompletedHoursHeading = (TextView) findViewById(R.id.tv_TimeCompleted_HoursHeading);
		timeCompletedMinutesHeading = (TextView) findViewById(R.id.tv_TimeCompleted_MinutesHeading);
	  timeCompletedHoursValue = (TextView) findViewById(R.id.tv_TimeCompleted_HoursValue);
	  timeCompletedMinutesValue = (TextView) findViewById(R.id.tv_TimeCompleted_MinutesValue);
	  timePicker = (TimePicker) findViewById(R.id.tp_CheckoutTime_Value);
	  cancelButton = (Button) findViewById(R.id.bt_Cancel);
	  saveButton = (Button) findViewById(R.id.bt_Save);
	  infoButton = (ImageButton) findViewById(R.id.ib_infoButton);
	  
	  statusText = "Loading... Please Wait";


		// Student and session come from shared state in AppUtils and have to be set before the
		// dialog opens, since recalculateTimeCompleted and the photo code use them without null
		// checks.
		student = AppUtils.getDetentionEntry();
		detentionSession = AppUtils.getDetentionSession();
		
	  if (student != null)
	  {
      try {
        // Check-in is stored as a 24-hour string and shown in 12-hour form, e.g. 15:10:00 becomes
        // 03:10:00 PM; on a parse error the name and check-in labels stay unset.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm:ss a");
        Date checkIn = format.parse(student.getCheckInTime());
        String outTime = outFormat.format(checkIn);

        studentNameView.setText(student.getStudentName());
		  	checkInValueView.setText(outTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
	  
	  if (detentionSession != null)
	  {
		  
		  // Session hours are turned into whole seconds before formatting, e.g. 1.5 hours gives
		  // 5400; any fraction of a second is truncated.
		  String durationText = AppUtils.formatSecondsDuration((int) (detentionSession.getHours() * 3600));
		  sessionDurationValueView.setText(durationText);
	  }

		// Each picker change flows through updateCheckoutTime; the selectedHour and selectedMinute
		// copies are kept only inside this listener.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
        int selectedHour = 0;
        int selectedMinute = 0;
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					selectedHour = hourOfDay;
					selectedMinute = minute;

					updateCheckoutTime(hourOfDay, minute);
        }
    });
		// The time the picker shows on opening counts until it is moved.
		recalculateTimeCompleted();


	  // The activity's intent has to carry these extras; getExtras returns null when there are
	  // none, and the next line would then throw.
	  extras = activity.getIntent().getExtras();
	  username = extras.getString("username");
	  password = extras.getString("password");
	  urlString = extras.getString("urlstring");
	    
	  // Reads the session from AppUtils again, replacing the value read earlier in this method.
	  detentionSession = AppUtils.getDetentionSession();

		AppUtils.instance.handleLifecycleEvent(0, activity);

		//show the student's saved photo, or the placeholder if there is none
		if(student.getPhotoFileName().length()>0)
		{
			// Photos are read from the app's private imageDir under the file name the student list
			// parser stored on the student.
			File directory = activity.getDir("imageDir", Context.MODE_PRIVATE);
			File mypath= new File(directory,student.photoFileName);
			if(mypath.exists())
			{
				Bitmap bitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath()); // convert File to bitmap here..
				// A file that fails to decode falls back to the placeholder before it is scaled to
				// 150 by 150 pixels and cut to a circle.
				if (bitmap == null) bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.nophoto);
				Bitmap bnew = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				photoView.setImageBitmap(AppUtils.makeCircularBitmap(bnew));
			}
			else
			{

				// The cast relies on the placeholder drawable being a BitmapDrawable.
				Drawable dr = ContextCompat.getDrawable(activity, R.drawable.nophoto);
				Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
				photoView.setImageBitmap(AppUtils.makeCircularBitmap(bitmap));
			}
		}
		else
		{

			Drawable dr = ContextCompat.getDrawable(activity, R.drawable.nophoto);
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			photoView.setImageBitmap(AppUtils.makeCircularBitmap(bitmap));
		}

		// The layout has to contain drawer_layout; its shadow is set for the START edge.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// set a custom shadow that overlays the main content when the drawer opens
		drawerLayout.setDrawerShadow(
				R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitHours();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInfoDialog();
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// For a dialog, onBackPressed cancels it when it is cancelable, so the Up button
				// closes the checkout without saving.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
