package com.fendanix.AdminVUE.Discipline;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.discipline.DisciplineAdapter;
import app.discipline.Incident;
import app.drawer.DrawerToggle;
import app.launcher.RecentHistoryUpdater;
import app.listmodels.SelectedStudent;
import app.parser.ResponseParser;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.AddIncidentReferral.IncidentActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the discipline incidents of the student held in AppUtils.getCurrentStudent() and
 * summarises detention hours. The incident list is fetched on a worker thread and shown by
 * messageHandler.
 */
public class DisciplineActivity extends Activity 
{
	ProgressDialog progressDialog;
	boolean activityDestroyed;

	String loadingMessage;
	StudentRecord studentInfo;

	RelativeLayout totalIncidentLayout;
	TextView editTextView;
	TextView nameView;
	TextView gradeView;
	TextView organizationView;
	TextView studentIdView;
	TextView totalIncidentView;
	TextView detentionHoursHeading;
	TextView servedHeading;
	TextView balanceHeading;
	TextView detentionHoursValue;
	TextView servedValue;
	TextView balanceValue;
	TextView disciplineTypeValue;
	TextView detentionHeader;
	String urlString; /* Url of the district site */
	String serverResponse;
	String password;
	String username;
	Bundle extras;
	WebServiceClient serverConnector=new WebServiceClient(this);
	ResponseParser xmlParser=new ResponseParser();
	ListView disciplineList;
	Button addIncidentButton;
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;


	
	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs on the UI
	 * thread. The worker thread sets serverResponse before sending message 0, and this reads it
	 * only after that message arrives.
	 */
	Handler messageHandler=new Handler()
	{
		@SuppressLint("SetTextI18n")
        @Override

        public void handleMessage(@NonNull Message msg)
        {   super.handleMessage(msg);
			if(activityDestroyed)
			{
				return;
			}

			//If the response contains the start tag for Student Discipline Listing
			if(serverResponse.indexOf("<StudentDisciplineListing ")>-1)
			{
				//Fetch and store the parsed student discipline information
				List<Incident> studentDisciplineList=xmlParser.parseIncidents(serverResponse);
				//Create the listview with list item from list and incident layout
				DisciplineAdapter diplineRecordArrayAdapter=new  DisciplineAdapter(DisciplineActivity.this,R.layout.studentlist_item,studentDisciplineList,extras);
				// The incident total shown below is the adapter's item count, so it always matches
				// the rows listed.
				disciplineList.setAdapter(diplineRecordArrayAdapter);
				registerForContextMenu(disciplineList);
				totalIncidentView.setText(String.valueOf(diplineRecordArrayAdapter.getCount()));
			}
			else
			{

				// Checked before the generic exception branch below, because a timeout response
				// also contains "<Exception>". This way it gets the network message.
				if(serverResponse.indexOf("<Exception>The operation timed out")>-1)
				{

					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DisciplineActivity.this);

					// set the message to display

					dialogBuilder.setTitle("Error");
					dialogBuilder.setMessage("The Network is unavailable.");

					// add a button

					dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{

							dialog.cancel();
						}
					});

					// create and show the alert dialog

					AlertDialog alert = dialogBuilder.create();
					alert.show();
				}
				else
				{
					// Both markers must be present. This means the call failed while reading an
					// HTML page instead of the expected XML.
					if((serverResponse.indexOf("<Exception>")>-1)&& (serverResponse.indexOf("(position:START_TAG <html>")>-1))

					{

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DisciplineActivity.this);

						// set the message to display

						dialogBuilder.setTitle("Error");
						dialogBuilder.setMessage("School District Server is unavailable.");

						// add a button

						dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialog, int which)
							{

								dialog.cancel();
							}
						});

						// create and show the alert dialog

						AlertDialog alert = dialogBuilder.create();
						alert.show();
					}
					else
					{
						//Show the reason for failure in alert dialog box
						if(serverResponse.indexOf("<RT_ERROR")>-1)
						{

							//Get the error reason by parsing server response
							String str=serverResponse;

							// The message text starts 15 characters after the match: 14 for
							// "ERROR_MESSAGE=" plus 1 for the opening quote.
							String fStr = "ERROR_MESSAGE=";

							int i = str.indexOf(fStr);
							// This is the first '>' in the whole response. The RT_ERROR attribute
							// must therefore close before any other '>'. The end index j-1 drops
							// the closing quote. For example, ERROR_MESSAGE="Bad login"> yields
							// Bad login.
							int j=serverResponse.indexOf(">");

							String str1=str.substring(i+15, j-1);


							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DisciplineActivity.this);

							// set the message to display

							dialogBuilder.setTitle("Error");
							dialogBuilder.setMessage(str1);

							// add a button

							dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialog, int which)
								{

									dialog.cancel();
								}
							});

							// create and show the alert dialog

							AlertDialog alert = dialogBuilder.create();
							alert.show();
						}

					}

				}
			}
			//Dismiss the progress dialog box
			progressDialog.dismiss();

        }
	};
	/**
	 * Registered in onCreate and removed in onDestroy. It keeps the drawer icon in step with the
	 * fragment back stack.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		//This will make the drawer indicator visible or invisible depending
		//upon the number of back stack entries
		@Override
		public void onBackStackChanged()
		{
			syncDrawerIndicator();
		}
	};

	/**
	 * Shows the add incident dialog
     */
	private void showAddIncidentDialog()
	{
		// Asks for confirmation, then opens IncidentActivity with the same credentials and the
		// current student as the only selected student.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DisciplineActivity.this);
		dialogBuilder.setTitle("AdminVUE");

		dialogBuilder.setMessage("Are you sure you want to add incident?");

		// add a button
		dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				try
				{
					Intent confirmIntent = new Intent(DisciplineActivity.this,IncidentActivity.class);
					Bundle extras = new Bundle();
					extras.putString("username", username);
					extras.putString("password", password);
					extras.putString("urlstring", urlString);
					extras.putString("LaunchedFromDiscipline", "true");

					SelectedStudent selectedStudentInfo = new SelectedStudent();
					selectedStudentInfo.setName(studentInfo.getFormattedName());
					selectedStudentInfo.setStudentId(studentInfo.getStudentSchoolYearGU());

					ArrayList<SelectedStudent> selectedStudentList = new ArrayList<SelectedStudent>();
					selectedStudentList.add(selectedStudentInfo);
					// The selected student is handed over through shared AppUtils state, not
					// through the intent extras.
					AppUtils.setClassList(selectedStudentList);

					confirmIntent.putExtras(extras);
					// Request code 100 must match the check in onActivityResult, or the list will
					// not reload after an incident is added.
					startActivityForResult(confirmIntent, 100);
				}
				catch (ActivityNotFoundException enfe)
				{

				}

			}
		});
		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});

		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	/**
	 * If the fragment stack is greater than 0 , hide the drawer indicator ,show the back arrow.
     */
	private void syncDrawerIndicator()
	{
		int stackCount= getFragmentManager().getBackStackEntryCount() ;
		// The drawer icon shows only when the back stack is empty. Any entry switches it to the
		// back arrow.
		drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			// Reruns all of onCreate: views, listeners, a new progress dialog and a new fetch
			// thread.
			if(requestCode == 100)
			{
				//Reload the screen after an incident has been added
				onCreate(null);
			}
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Unless screenshots are allowed, the window is marked secure before any content is set.
		if(!(AppUtils.enabled))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.disciplineinfo);

		editTextView=((TextView)findViewById(R.id.editText1));
		//Get references to UI elements
		nameView=((TextView)findViewById(R.id.tvName));
		organizationView=((TextView)findViewById(R.id.tvOrgzname));
		gradeView=((TextView)findViewById(R.id.tvGrade));
		disciplineList=((ListView)findViewById(R.id.lvDisciplineInfo));
		addIncidentButton = (Button)findViewById(R.id.buttonAddIncident);
		totalIncidentView=(TextView)findViewById(R.id.tv_TotalIncident_Value);
		detentionHoursHeading =(TextView)findViewById(R.id.tv_TotalDetentionHours_Heading);
		detentionHoursValue=(TextView)findViewById(R.id.tv_TotalDetentionHours_Value);
		servedHeading =(TextView)findViewById(R.id.tv_Served_Heading);
		servedValue =(TextView)findViewById(R.id.tv_Served_Value);
		balanceHeading=(TextView)findViewById(R.id.tv_Balance_Heading);
		balanceValue =(TextView)findViewById(R.id.tv_Balance_Value);
		disciplineTypeValue =(TextView)findViewById(R.id.tv_DisciplineType_Value);
		detentionHeader=(TextView)findViewById(R.id.tv_DetentionHeader);
		totalIncidentLayout=(RelativeLayout)findViewById(R.id.rl_TotalIncident_Info);
		//Get the student name, grade and organization name passed from the previous page
		extras=this.getIntent().getExtras();
		// The current-student record below replaces these three values. Extras must still be
		// non-null here.
		nameView.setText(extras.getString("ChildName"));
		gradeView.setText("Grade:"+extras.getString("Grade"));
		organizationView.setText(extras.getString("OrganizationName"));

		//Get reference to the organization id text view
		studentIdView=((TextView)findViewById(R.id.tvStudentID));
		studentInfo = AppUtils.getCurrentStudent();
		loadingMessage = "Loading... Please Wait";
		nameView.setText(studentInfo.getFormattedName());
		gradeView.setText("Grade:"+studentInfo.getGrade());
		organizationView.setText(studentInfo.getOrganizationName());
		studentIdView.setText("ID:"+studentInfo.getSisNumber());
		disciplineTypeValue.setText("Incident");
		//Report the activity launch event to the tracking API
		AppUtils.instance.handleLifecycleEvent(0,this);
		// The credentials and district URL come from the launching intent and are reused for the
		// fetch and for IncidentActivity.
		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		// INVISIBLE, not GONE, so the layout keeps the button's space when the user may not add
		// incidents.
		if(AppUtils.getMainScreen().isShowIncidentReferral())
		{
			addIncidentButton.setVisibility(View.VISIBLE);
		}
		else
		{
			addIncidentButton.setVisibility(View.INVISIBLE);
		}


			ImageView s; // Imageview for displaying the photo
			s = (ImageView) findViewById(R.id.imageViewPhoto); // get reference to UI element
			// The photo file name must be non-null. An empty name, or a name with no file in the
			// private imageDir, shows the placeholder image.
			if (studentInfo.getPhotoFileName().length() > 0) // if photo field has a non empty string
			{
				ContextWrapper cw = new ContextWrapper(getApplicationContext()); // get the application Context wrapper
				File directory = cw.getDir("imageDir", Context.MODE_PRIVATE); // get the app's private directory
				File photoFile = new File(directory, studentInfo.getPhotoFileName()); // create File object
				if (photoFile.exists()) // if file exists
				{

					Bitmap useFile = BitmapFactory.decodeFile(photoFile.getAbsolutePath()); // get a bitmap from file
					// The photo is scaled to a fixed 50 x 62 pixels, whatever its original size.
					if (useFile != null) // if the file decoded
					{
						Bitmap finishedPhoto = Bitmap.createScaledBitmap(useFile, 50, 62, true); // scale the photo
						s.setImageBitmap(finishedPhoto); // add it to view
					}
					else // otherwise, if the file could not be decoded
					{
						s.setImageResource(R.drawable.nophoto); // display no picture
					}
				} else // otherwise, if file doesnt exist
				{
					s.setImageResource(R.drawable.nophoto); // display no picture

				}

			} else // otherwise, if photo string is empty
			{
				s.setImageResource(R.drawable.nophoto); // display no picture
			}

		//Get a reference to Drawerlayout,setting the shadow of the drawer
		//and putting a listener to toggle the drawer
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		//Create a toggle which will serve as the listener of the drawer
		//instance of drawer layout
		drawerToggle = new DrawerToggle(this,
				drawerLayout,
				R.drawable.ic_drawer,
				0,
				0
		) {
			@Override

			public void onDrawerOpened(View drawerView) {
				drawerToggle.setDrawerIndicatorEnabled(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				syncDrawerIndicator();
			}
		};

		//Instances of the toggle class and drawer layout are associated with an instance of drawer layout
		drawerLayout.setDrawerListener(drawerToggle);

		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		actionBar.setTitle("Discipline");





		// Local final copies for the anonymous Runnable. The thread uses the values as they were
		// at launch.
		final String user = this.username;
		final String pass =this.password;
		final String surl = this.urlString;

		// Indeterminate and not cancelable. Only messageHandler dismisses it, once the response
		// has been handled.
		progressDialog = ProgressDialog.show(DisciplineActivity.this, loadingMessage, "", true, false);

		progressDialog.show();
		//create a new thread.Get the student discipline information from server using webservice connection
		new Thread(new Runnable()
		{
			public void run()
			{

				// The network call runs off the UI thread. Its result reaches the screen only
				// through messageHandler.
				serverResponse=serverConnector.getStudentDisciplineInfo((studentInfo.getSisNumber()), user, pass, surl);
				//Notify the handler that the server response has arrived
				messageHandler.sendEmptyMessage(0);
			}
		}).start();










		//If the add incident button is clicked.Display the add incident dialog


		addIncidentButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				showAddIncidentDialog();


			}
		});

		String detenServedHour=studentInfo.getDetentionTotalHours();
		String detenTotalHour=studentInfo.getDetentionServedHours();

		Double servedHour= (double) 0;
		Double totalHour = (double) 0;

		// The total-hours string (held in detenServedHour) is displayed in detentionHoursValue,
		// under "Total Detention Hours". When it is empty, that row is hidden.
		if(detenServedHour.isEmpty())
		{
			detentionHoursHeading.setVisibility(View.INVISIBLE);
			// INVISIBLE alone keeps the space, so width and height are also set to 0 to collapse
			// the row.
			detentionHoursHeading.setWidth(0);
			detentionHoursHeading.setHeight(0);
			detentionHoursValue.setVisibility(View.INVISIBLE);
			detentionHoursValue.setWidth(0);
			detentionHoursValue.setHeight(0);

		}
		else
		{
			detentionHoursValue.setText(detenServedHour);
			try
			{
				servedHour = Double.parseDouble(detenServedHour);
			}
			catch (NumberFormatException nfe)
			{
				// An unparseable value is displayed as received but counts as 0 in the balance.
				servedHour = 0.0;
			}
		}

		// The served-hours string (held in detenTotalHour) is displayed in servedValue, under
		// "Served". When it is empty, that row is collapsed the same way.
		if(detenTotalHour.isEmpty())
		{
			servedHeading.setVisibility(View.INVISIBLE);
			servedHeading.setWidth(0);
			servedHeading.setHeight(0);
			servedValue.setVisibility(View.INVISIBLE);
			servedValue.setWidth(0);
			servedValue.setHeight(0);

		}
		else
		{
			servedValue.setText(detenTotalHour);

			try
			{

				totalHour = Double.parseDouble(detenTotalHour);
			}
			catch (NumberFormatException nfe)
			{
				totalHour = 0.0;
			}
		}

		// With no hour data at all, the balance row and header are removed, and the total-incident
		// block shrinks to 1 pixel high.
		if(detenServedHour.isEmpty()&& detenTotalHour.isEmpty())
		{

			balanceHeading.setVisibility(View.GONE);
			balanceValue.setVisibility(View.GONE);
			detentionHeader.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalIncidentLayout.getLayoutParams();
			layoutParams.height=1;
			totalIncidentLayout.setLayoutParams(layoutParams);
		}
		else
		{
			// Balance = total minus served (the hours still to serve), and a result of zero or less
			// shows "0.00". Total 5, served 3 gives "2.00". Total 2, served 5 gives "0.00". The
			// "#.00" pattern drops a leading zero, so 0.5 shows ".50".
			double balancehours = servedHour-totalHour;
			DecimalFormat df = new DecimalFormat("#.00");
			if(balancehours<=0)
			{
				balanceValue.setText("0.00");
			}
			else
			{
				balanceValue.setText(String.valueOf(df.format(balancehours)));
			}
		}
		// The history label is the formatted name followed by the SIS number in parentheses.
		new RecentHistoryUpdater(DisciplineActivity.this, "Student Incident", "", studentInfo.getStudentGU(), studentInfo.getFormattedName()+ " (" + studentInfo.getSisNumber()+")");
	}
	@Override
	protected void onDestroy()
	{
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		activityDestroyed = true;
		messageHandler.removeCallbacksAndMessages(null);
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action-bar home button acts exactly like the back button.
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pause, resume and user interaction each report their own event code to the tracker before
	 * calling the superclass.
	 */
	protected void onPause() {
		AppUtils.instance.handleLifecycleEvent(2,this);
		super.onPause();
	}
	public void onResume()
	{
		AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}
	public void onUserInteraction()
	{
		AppUtils.instance.handleLifecycleEvent(3,this);
		super.onUserInteraction();
	}
}
