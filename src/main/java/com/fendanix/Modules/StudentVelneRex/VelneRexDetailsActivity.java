/*
 * Shows one hall pass record and the student's pass history. onCreate reads the credentials and
 * service URL from the intent, fills the detail cards from the record cached in AppUtils and calls
 * loadPassData, which posts the request on a worker thread; the worker stores the reply in
 * response and signals uiHandler, which parses it on the main thread and creates or refreshes the
 * history list. The first successful reply also builds the filter popup, whose choices call
 * loadPassData again. The menu item opens today's schedule for the same student.
 */
package com.fendanix.Modules.StudentVelneRex;

import app.core.AppUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import app.velnerex.VelneRexDetailsHistoryAdapter;
import app.velnerex.VelneRexFilter;
import app.velnerex.VelneRexRecord;
import app.velnerex.VelneRexResponse;

import crypto.WebServiceClient;

import app.parser.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class VelneRexDetailsActivity extends AppCompatActivity {

	/**
	 * response is written by the worker thread in loadPassData before it signals uiHandler, which
	 * reads it on the main thread.
	 */
	private String username, password, urlString, response;
	private PopupMenu filterMenu;
	private String hallTypeSetupGU;
	/**
	 * The last parsed reply; the filter popup and the history adapter both read from it.
	 */
	private VelneRexResponse passData;
	private String loadingMessage;

	Bundle extras;

	TextView personNameText, teacherRoomText, statusText, classText, statusLabelText;
	TextView gradeText, periodText, roomNameText, approvedByText, issueDateText;
	TextView historyTitleText, historyFilterText;

	private ProgressDialog progressDialog;

	VelneRexDetailsHistoryAdapter historyAdapter;
	SharedPreferences prefs;
	LinearLayoutManager layoutManager;

	ImageView profileImage;
	ConstraintLayout historyFilterLayout;
	CardView detailCard, statusCard;
	RecyclerView passHistoryList;

	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser dataParser = new ResponseParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(8);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_pass_details);	

		// The activity must be started with extras holding username, password and urlstring; they
		// are reused for every service call and passed on to the schedule screen.
		extras = getIntent().getExtras();

		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring"); 

		prefs = getSharedPreferences("MY_LANGUAGE", MODE_PRIVATE);
		loadingMessage = prefs.getString("iOS_LoadingPleaseWait", "Loading... Please Wait");

		personNameText = findViewById(R.id.tv_PersonName);
		gradeText = findViewById(R.id.tv_Grade);
		roomNameText = findViewById(R.id.tv_RoomName);
		issueDateText = findViewById(R.id.tv_IssueDate);
		statusText = findViewById(R.id.tv_Status);
		approvedByText = findViewById(R.id.tv_ApprovedBy);
		classText = findViewById(R.id.tv_Class);
		periodText = findViewById(R.id.tv_Period);
		teacherRoomText = findViewById(R.id.tv_TeacherRoom);
		historyTitleText = findViewById(R.id.tv_HistoryTitle);
		historyFilterText = findViewById(R.id.tv_HistoryFilter);
		statusLabelText = findViewById(R.id.tv_VelneRexStatusLabel);

		historyFilterLayout = findViewById(R.id.cl_HistoryFilter);
		profileImage = findViewById(R.id.iv_Profile);

		detailCard = findViewById(R.id.cv_DetailCard);
		statusCard = findViewById(R.id.cv_VelneRexStatus);

		passHistoryList = findViewById(R.id.rv_PassHistory);				

		// The popup exists only after the first successful reply has been shown, so a tap before
		// then does nothing.
		historyFilterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(filterMenu != null) {
					filterMenu.show();
				}
			}
		});

		// Details are drawn at once from the cached record, while the history arrives later
		// through uiHandler; type 1 sends no pass type.
		bindDetails();
		loadPassData(1);

		ActionBar actionBar = getSupportActionBar();

		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle("Hall Pass");
		}


	}	

	// requestType 2 filters the history by the selected hall pass type
	private void loadPassData(int requestType) {
		// The previous dialog is handed to AppUtils.dismissDialogIfShowing before the field is
		// overwritten and its reference lost.
		AppUtils.dismissDialogIfShowing(progressDialog);
		progressDialog = ProgressDialog.show(VelneRexDetailsActivity.this, loadingMessage, "", true, false);
		progressDialog.show();

		VelneRexRecord option = AppUtils.getVelneRexRecord();

		// Example: with a cached record whose student SSY is S and a chosen code G, type 2 builds
		// Parms holding StudentSSY S followed by HallTypePassSetupGU G; with no cached record,
		// type 1 builds an empty Parms element.
		String body = "<Parms>";

		if(option!=null) {
			body = body + "<StudentSSY>" + option.getStudentSsy() + "</StudentSSY>";
		}

		if(requestType == 2) {
			body = body + "<HallTypePassSetupGU>" + hallTypeSetupGU + "</HallTypePassSetupGU>";
		}

		body = body + "</Parms>";

		final String finalBody = body;

		// The network call runs off the main thread; its result reaches the views only through
		// uiHandler, since views must be touched on the main looper.
		new Thread(new Runnable() {

			@Override
			public void run() {
				response = webService.callServiceWithUrl(username, password, urlString, finalBody, "GetVelneRexBasicData");
				uiHandler.sendEmptyMessage(0);
			}
		}).start();		
	}

	/**
	 * Runs on the main looper for every finished request: closes the dialog, parses response into
	 * passData and either reports the service error with the raw reply or shows the history. A
	 * null parse result leaves the screen unchanged.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AppUtils.dismissDialogIfShowing(progressDialog);

			passData = dataParser.parseVelneRex(response); 

			if(passData !=null) {

				if(passData.getErrorMessage().length()>0) {
					AppUtils.showServiceError(response, VelneRexDetailsActivity.this);
				}
				else {
					showHistory();
				}
			}

		};
	};

	private void bindDetails() {

		// Both values come from AppUtils' shared state, not from the service reply, so the details
		// do not change when the history reloads.
		VelneRexRecord passRecord = AppUtils.getVelneRexRecord();
		VelneRexFilter passFilter = AppUtils.getVelneRexFilter();

		if(passRecord!=null) {

			detailCard.setCardBackgroundColor(passRecord.getSequence());

			personNameText.setText(passRecord.getApprover());
			gradeText.setText("Grade: " + Integer.toString(passRecord.getStatus()));

			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);			
			issueDateText.setText(dateTimeFormat.format(passRecord.getRequestedDate()));

			classText.setText(passRecord.getPeriod());
			periodText.setText(Integer.toString(passRecord.getPeriodBegin()));

			// An inactive filter shows Auto Approved whatever the signature; otherwise, with or
			// without a filter, the signature is shown, or Data Not Available when it is empty.
			// getSignature must be non-null, since isEmpty is called on it.
			if(passFilter!=null) {
				if(!passFilter.isActive()) {
					approvedByText.setText("Auto Approved");
				}
				else if(passRecord.getSignature().isEmpty()) {
					approvedByText.setText("Data Not Available");
				}
				else {
					approvedByText.setText(passRecord.getSignature());
				}
			}
			else if(passRecord.getSignature().isEmpty()) {
				approvedByText.setText("Data Not Available");
			}
			else {
				approvedByText.setText(passRecord.getSignature());
			}

			// Example: a priority label of Library with class period 3 gives Library (3); a null
			// or empty class period leaves the label alone.
			String status = passRecord.getPriorityLabel();

			if(passRecord.getClassPeriod()!=null && passRecord.getClassPeriod().length()>0) {
				status = status + String.format(" (%s)", passRecord.getClassPeriod());
			}

			teacherRoomText.setText(status);

			// getLocation must be non-null, since switching on a null String throws. A letter
			// other than the six handled leaves the status views as the layout set them.
			switch (passRecord.getLocation()) {
			case "A":
				//Approved
				statusText.setText("Approved");

				// An approved pass counts as expired once the current time is after its return
				// date; with no return date it is shown as active.
				Date returnTime = passRecord.getReturnDate();
				Date currentTime = Calendar.getInstance().getTime();

				if(returnTime != null && currentTime.after(returnTime)) {
					statusCard.setCardBackgroundColor(getResources().getColor(R.color.red, null));
					statusLabelText.setText("This Hall Pass is Expired");
				}
				else {
					statusCard.setCardBackgroundColor(getResources().getColor(R.color.MintGreen, null));
					statusLabelText.setText("This Hall Pass is Active");
					statusLabelText.setTextColor(getResources().getColor(R.color.black, null));
				}

				break;
			case "P":
				//Pending
				statusText.setText("Pending Approval");
				statusCard.setCardBackgroundColor(getResources().getColor(R.color.YellowCream, null));
				statusLabelText.setText("This Hall Pass is Pending Approval");

				break;
			case "R":
				//Rejected
				statusText.setText("Rejected");
				statusCard.setCardBackgroundColor(getResources().getColor(R.color.red, null));
				statusLabelText.setText("This Hall Pass is Rejected");

				break;

			case "D":
				//Deleted
				statusText.setText("Deleted by Student");
				statusCard.setCardBackgroundColor(getResources().getColor(R.color.red, null));
				statusLabelText.setText("This Hall Pass is Deleted");
				break;

			case "C":
				//Closed
				statusText.setText("Closed");
				statusCard.setCardBackgroundColor(getResources().getColor(R.color.red, null));
				statusLabelText.setText("Closed/Finished");
				break;

			case "W":
				//Waiting
				statusText.setText("Waiting");
				statusCard.setCardBackgroundColor(getResources().getColor(R.color.YellowCream, null));
				statusLabelText.setText("This Hall Pass is Waiting for Approval");
				break;

			default:
				break;

			}

			// The same value is what onOptionsItemSelected passes to saveBase64Image for the
			// student's photo file.
			AppUtils.loadAvatar(this,passRecord.getCancelReason(), profileImage, true);
		}

		if(passFilter!=null) {
			roomNameText.setText(passFilter.getDescription());
		}
	}

	/**
	 * Called only from the first showHistory, so the popup lists the pass types of the first
	 * reply; later reloads do not rebuild it.
	 */
	private void setupFilterMenu() {
		filterMenu = new PopupMenu(this, historyFilterText, Gravity.CENTER);

		filterMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Items are told apart by title: the first room type whose description matches it,
				// ignoring case, supplies the code, and Show All, matching none, falls through to
				// the type 1 branch.
				String guID = "";

				if(passData!=null && passData.getRoomTypes() != null) {
					for(VelneRexFilter filter: passData.getRoomTypes()) {
						if(item.getTitle().toString().equalsIgnoreCase(filter.getDescription())) {
							guID = filter.getCode();
							break;
						}
					}
				}

				if(guID.length() > 0) {
					hallTypeSetupGU = guID;
					historyFilterText.setText(item.getTitle());
					loadPassData(2);
					return true;
				}
				else if(item.getTitle().toString().length() > 0) { 
					historyFilterText.setText(item.getTitle());
					loadPassData(1);
					return true;
				}
				else {
					return false;
				}
			}
		});

		// Show All and the first description share id 0, which is harmless because the listener
		// reads only titles.
		filterMenu.getMenu().add(0, 0, 0, "Show All");

		if(passData != null && passData.getRoomTypes() != null) {

			// The TreeSet drops repeated descriptions and sorts them in natural String order; a
			// repeated description resolves to the first matching code in the listener.
			TreeSet<String> velneRexDescriptionList = new TreeSet<String>();

			for(VelneRexFilter filter : passData.getRoomTypes()) {
				velneRexDescriptionList.add(filter.getDescription());
			}

			int index = 0;

			for(String desc : velneRexDescriptionList) {
				filterMenu.getMenu().add(0, index, 0, desc);
				index++;
			}			
		}
	}

	private void showHistory() {

		// The first reply creates the adapter, layout manager and filter popup; later replies only
		// swap the data and redraw.
		if(historyAdapter==null) {
			historyAdapter = new VelneRexDetailsHistoryAdapter(passData); 
			passHistoryList.setAdapter(historyAdapter);

			layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
			passHistoryList.setLayoutManager(layoutManager);            
			layoutManager.scrollToPosition(0);

			setupFilterMenu();
		}
		else {
			historyAdapter.setData(passData);
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_hall_pass_details, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// finish() closes the screen, but control still goes on to the check below and the
		// superclass call.
		if(id == android.R.id.home) {
			finish();
		}

		// Rebuilds a StudentRecord from the cached pass record and stores it as both the search
		// results and the current student before starting TodayScheduleActivity. The cached record
		// and its getCancelReason must be non-null, since both are dereferenced.
		if (id == R.id.action_todays_classes) {

			VelneRexRecord velneRexRecord = AppUtils.getVelneRexRecord();

			StudentRecord option = new StudentRecord();
			option.setStudentGU(velneRexRecord.getStudentGu());
			option.setStudentSchoolYearGU(velneRexRecord.getAdminNote());
			option.setSisNumber(velneRexRecord.getComment()+"");
			option.setFormattedName(velneRexRecord.getApprover());
			option.setGrade(velneRexRecord.getStatus()+"");

			// The photo name is set only when there is image data and saving succeeds; for
			// example, a comment of 1234 gives 1234.png, otherwise the name is empty.
			if(velneRexRecord.getCancelReason().length()>0) {
				boolean success = AppUtils.saveBase64Image(velneRexRecord.getCancelReason(), velneRexRecord.getComment(), this);
				if(success) {
					option.setPhotoFileName(velneRexRecord.getComment() + ".png");
				}
				else {
					option.setPhotoFileName("");
				}
			}
			else {
				option.setPhotoFileName("");
			}

			List<StudentRecord> optionList = new ArrayList<StudentRecord>();
			optionList.add(option);
			AppUtils.setSearchResults(optionList);

			AppUtils.setCurrentStudent(option);


			Intent intent = new Intent(VelneRexDetailsActivity.this, TodayScheduleActivity.class);
			Bundle extras = new Bundle();

			AppUtils.setSearchResults(optionList);

			extras.putString("username",username);
			extras.putString("password",password);
			extras.putString("urlstring", urlString);
			extras.putString("periodValue", "");
			extras.putString("codeValue", "");
			extras.putString("codeValueGU", "");
			extras.putString("StudentGU", velneRexRecord.getStudentGu());
			extras.putString("sisNumber", velneRexRecord.getComment());
			extras.putString("which_screen", "SearchScreen");


			intent.putExtras(extras);
			startActivity(intent); 

		} 
		return super.onOptionsItemSelected(item);
	}
}
