/*
 * Shows one reunification student's header details and photo, then fetches that student's activity
 * history from a web service and lists it. onCreate reads the credentials, the service URL and the
 * student JSON from the intent extras, fills the header, and starts a background thread that
 * stores its reply in return_XML_Data. ReunificationDetailsHandler then parses that reply on the
 * main thread and builds the adapter over studentDetailRecordList. The adapter calls editRecord to
 * open an edit dialog, and updateList changes that same shared list and refreshes the adapter, so
 * it depends on the handler having run first.
 */
package com.fendanix.AdminVUE.Reunification.StudentActivityHistory;

import app.core.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.ReunAddActivityDialog;
import com.fendanix.AdminVUE.Reunification.Reunification_Student;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.WebServiceClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.parser.ResponseParser;

public class ReunActivityHistoryActivity extends Activity {

	/**
	 * handleData parses the XML reply inside the handler, while wsConnection makes the network
	 * call from the worker thread.
	 */
	ResponseParser handleData = new ResponseParser();
	WebServiceClient wsConnection = new WebServiceClient(this);

	SharedPreferences myPreference;

	com.fendanix.AdminVUE.MainScreen.MainScreenData userInfoData;
	
	TextView tv_districtName;
	TextView tv_schoolName;
	TextView tv_date;
	TextView tv_time;
	TextView tv_BodyHeader;
	TextView tv_StudentName;
	TextView tv_StudentID;
	TextView tv_StudentGrade;
	ImageView iv_StudentImage;
	
	RecyclerView rv_StudentActivityList;
	ReunActivityHistoryAdapter adapter;
	
	RelativeLayout rl_Footer;
	
	String username;
	String password;
	String urlString;
	
	/**
	 * The worker thread writes the raw reply here, and it is read only after that thread posts
	 * message 0 to ReunificationDetailsHandler.
	 */
	String return_XML_Data;
	
	Bundle bundle;
	
	ProgressDialog pDialog;
	
	Reunification_Student selectedStudent;
	
	/**
	 * This is the same list instance the adapter displays, so edits made in updateList appear
	 * after notifyDataSetChanged.
	 */
	List<EventReportStudentDetailRecord> studentDetailRecordList;
	
	String parms;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The secure flag is added before super.onCreate and setContentView, blocking screenshots
		// whenever AppUtils.enabled is false.
		if (!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reunification_activityhistory);

		userInfoData = AppUtils.getMainScreen();

		myPreference = getSharedPreferences("AdminVUEPreferences",
				Activity.MODE_PRIVATE);

		tv_districtName = (TextView) findViewById(R.id.tv_districtName);
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_BodyHeader = (TextView) findViewById(R.id.tv_BodyHeader);
		tv_StudentName = (TextView) findViewById(R.id.tv_StudentName);
		tv_StudentID = (TextView) findViewById(R.id.tv_StudentID);
		tv_StudentGrade = (TextView) findViewById(R.id.tv_StudentGrade);
		iv_StudentImage = (ImageView) findViewById(R.id.iv_StudentImage);
		
		rv_StudentActivityList = (RecyclerView) findViewById(R.id.rv_StudentActivityList);
		
		rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);
		
		// The extras are read without a null check, so the starting intent must carry username,
		// password, urlstring and SelectedStudent.
		bundle = getIntent().getExtras();
		username = bundle.getString("username");
		password = bundle.getString("password");
		urlString = bundle.getString("urlstring");
		
		Gson gs2 = new Gson();
		
		// The student is rebuilt from the JSON passed in; when that extra is absent, Gson returns
		// null and the header, photo and fetch below are all skipped.
		selectedStudent = gs2.fromJson(bundle.getString("SelectedStudent") ,new TypeToken<Reunification_Student>() {}.getType());

		// The district, school, date and clock are filled only on screens with a diagonal of 7
		// inches or more.
		if (AppUtils.getScreenDiagonalInches(this) >= 7) {
			if (myPreference.contains("DISTRICTNAME")) {
				tv_districtName.setText(myPreference.getString("DISTRICTNAME",
						""));
			}
			tv_schoolName.setText(userInfoData.getCurrentOrgName());
			Date today = Calendar.getInstance().getTime();
			// The date is shown with the full month name, a two-digit day and a four-digit year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
			tv_date.setText(dateFormat.format(today));
			today = Calendar.getInstance().getTime();
			// hh is a 12-hour clock with no AM/PM marker; this sets the first value before
			// AppUtils.startClock takes over updating tv_time.
			dateFormat = new SimpleDateFormat("hh:mm:ss");
			tv_time.setText(dateFormat.format(today));
			AppUtils.startClock(tv_time);
		}
		
		if (selectedStudent != null) {
			tv_StudentName.setText(selectedStudent.getFormattedName());
			tv_StudentID.setText("ID: " + selectedStudent.getSisNumber());
			tv_StudentGrade.setText("Grade: " + selectedStudent.getGrade());
			
			// A non-empty photo held in AppUtils overrides the one that came in the student JSON.
			if(AppUtils.getStudentPhoto() != null && !AppUtils.getStudentPhoto().isEmpty()){
				selectedStudent.setPhoto(AppUtils.getStudentPhoto());
			}
			
			if (selectedStudent.getPhoto() != null && selectedStudent.getPhoto().length() > 0) {
				try {
					
					// Base64.decode throws IllegalArgumentException on malformed input, and a null
					// bitmap from undecodable bytes is rethrown as the same type, so both cases
					// fall back to the avatar in the catch.
					byte[] myBitmap = Base64.decode(selectedStudent.getPhoto(), Base64.DEFAULT);
					Bitmap frontImage = BitmapFactory.decodeByteArray(myBitmap, 0, myBitmap.length);
					if (frontImage == null) {
						throw new IllegalArgumentException("Photo data is not a decodable image");
					}
					// The photo is scaled to a fixed 200 by 250 pixels before being cropped to a
					// circle.
					Bitmap resizedImage = Bitmap.createScaledBitmap(frontImage, 200, 250, true);

					iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(resizedImage));

				}
				catch (IllegalArgumentException e) {
					Bitmap defaultPicture = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar2x)).getBitmap();
					iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultPicture));
				}
			}
			else {
				Bitmap defaultPicture = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.avatar2x)).getBitmap();
				iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultPicture));
			}
			
			// The request parameters carry the student's EmerReportEvtStuInClsGU and
			// StudentSchoolYearGU, written with entity-escaped tags and passed through
			// AppUtils.unescapeXml before sending.
			parms = "&lt;Parms&gt;&lt;EmerReportEvtStuInClsGU&gt;" + selectedStudent.getEmerReportEvtStuInClsGU()
					+ "&lt;/EmerReportEvtStuInClsGU&gt;&lt;StudentSSY&gt;" + selectedStudent.getStudentSchoolYearGU() + "&lt;/StudentSSY&gt; &lt;/Parms&gt;";
			
			parms = AppUtils.unescapeXml(parms);
			
			// Fetch the student's reunification details off the UI thread
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// This runs on the worker thread; the reply is stored in the shared field
					// instead of being passed in the message.
					return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlString, parms, "GetStudentReunificationDetails");
					ReunificationDetailsHandler.sendEmptyMessage(0);
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();
		}
		
		rl_Footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The handler is created during construction on the main thread, so handleMessage runs on the
	 * main looper and can touch views.
	 */
	Handler ReunificationDetailsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Parse return_XML_Data and fill student list
			EventReportStudentDetailData studentDetailData = handleData.parseEventReportStudentDetail(return_XML_Data);
			// An empty error message means success; a null or empty record list then leaves the
			// RecyclerView without an adapter.
			if (studentDetailData.getErrorMessage().isEmpty()) {
				studentDetailRecordList = studentDetailData.getEventReportStudentDetailRecordList();
				if (studentDetailRecordList != null && !studentDetailRecordList.isEmpty()) {
					adapter = new ReunActivityHistoryAdapter(ReunActivityHistoryActivity.this, studentDetailRecordList);
					rv_StudentActivityList.setAdapter(adapter);
					rv_StudentActivityList.setLayoutManager(new LinearLayoutManager(ReunActivityHistoryActivity.this));
				}
			}
			else {
				AppUtils.showAlert(ReunActivityHistoryActivity.this, "AdminVUE", studentDetailData.getErrorMessage());
			}
		}
	};
	
	/**
	 * Opens ReunAddActivityDialog for one record, sized from the display size and the screen
	 * diagonal; the same width and height are also stored in AppUtils.dialogWidth and
	 * dialogHeight.
	 */
	protected void editRecord(EventReportStudentDetailRecord record) {
		Point size = new Point();
		Dialog	savedInfoDialog = new ReunAddActivityDialog(this, selectedStudent, username, password, urlString, record);
		savedInfoDialog.setContentView(R.layout.reunification_saved_information);
		getWindowManager().getDefaultDisplay().getSize(size);
		// Screens of exactly 7 inches get their own fractions; for example, a 1200 by 1920
		// portrait display gives 1200 - 180 = 1020 wide and 1920 - 672 = 1248 high.
		if (AppUtils.getScreenDiagonalInches(this) == 7) {
			if (size.y > size.x) {
				AppUtils.dialogWidth = (int) (size.x - (size.x * 0.15d));
				AppUtils.dialogHeight = (int) (size.y - (size.y * 0.35d));
				savedInfoDialog.getWindow().setLayout((int) (size.x - (size.x * 0.15d)), (int) (size.y - (size.y * 0.35d)));
			}
			else {
				// In landscape on a 7-inch screen the dialog keeps the full height, because the
				// height fraction is zero.
				AppUtils.dialogWidth = (int) (size.x - (size.x * 0.40d));
				AppUtils.dialogHeight = (int) (size.y - (size.y * 0.00d));
				savedInfoDialog.getWindow().setLayout((int) (size.x - (size.x * 0.40d)), (int) (size.y - (size.y * 0.00d)));
			}
		} else {
			// On other sizes, portrait trims 25% of the width and 45% of the height, and landscape
			// trims 35% and 20%.
			if (size.y > size.x) {
				AppUtils.dialogWidth = (int) (size.x - (size.x * 0.25d));
				AppUtils.dialogHeight = (int) (size.y - (size.y * 0.45d));
				savedInfoDialog.getWindow().setLayout((int) (size.x - (size.x * 0.25d)), (int) (size.y - (size.y * 0.45d)));
			}
			else {
				AppUtils.dialogWidth = (int) (size.x - (size.x * 0.35d));
				AppUtils.dialogHeight = (int) (size.y - (size.y * .20d));
				savedInfoDialog.getWindow().setLayout((int) (size.x - (size.x * 0.35d)), (int) (size.y - (size.y * .20d)));
			}
		}
		
		savedInfoDialog.setCanceledOnTouchOutside(true);
		savedInfoDialog.show();
	}
	
	/**
	 * Replaces or removes a record in the shared list and redraws. This needs the handler to have
	 * built the adapter, and for an update the record must be found by equals, since indexOf
	 * returning -1 would make set throw.
	 */
	public void updateList(EventReportStudentDetailRecord record, boolean isDeleted) {
		if (!isDeleted) {
			int index = studentDetailRecordList.indexOf(record);
			studentDetailRecordList.set(index, record);
		}
		else {
			studentDetailRecordList.remove(record);
		}
		adapter.notifyDataSetChanged();
	}
}
