/*
 * Lets staff search reunification students or checked-in parents, with the mode set by the
 * "WhichOption" extra (2 means parents, any other value means students). On create, a worker
 * thread fetches station names into return_XML_Data, and StationNameListHandler parses them on the
 * main thread into the list behind the station picker. The Search button sends the typed name, ID
 * and station filters on another thread, and Reun_SearchListHandler fills the RecyclerView with a
 * student adapter or a checkout adapter. Tapped rows come back through processStudentCheckout or
 * processParentCheckout. sendMessage posts a pickup notice, and SendMessageHandler reports its
 * outcome.
 */
package com.fendanix.AdminVUE.Reunification.ListofStudentOrParent;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.ServiceResponse;
import crypto.WebServiceClient;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.ActionItem;
import popup.ActionPopup;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Checkout.AssociatedStudent;
import com.fendanix.AdminVUE.Reunification.Checkout.CheckoutProcessActivity;
import com.fendanix.AdminVUE.Reunification.Checkout.SearchedParentInfoRecord;
import com.fendanix.AdminVUE.Reunification.Checkout.SearchedParentInfoRecordData;
import com.fendanix.AdminVUE.Reunification.Checkout.StudentsReadyCheckoutAdapter;
import com.fendanix.AdminVUE.Reunification.ReunParentListActivity;
import com.fendanix.AdminVUE.Reunification.ReunStudentListData;
import com.fendanix.AdminVUE.Reunification.Reunification_Student;
import com.fendanix.AdminVUE.Reunification.StudentActivityHistory.EventReportStudentDetailData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListofStudentOrParentActivity extends Activity {
	Bundle bundle;
	com.fendanix.AdminVUE.MainScreen.MainScreenData userInfoData;

	RelativeLayout rl_Footer, rl_Station;
	/**
	 * Filled only by StationNameListHandler and read by the station picker, so opening the picker
	 * before the first reply arrives shows no items.
	 */
	List<EventReportStationName> eventReportStationNameList = new ArrayList<EventReportStationName>();
	List<String> stringArray;

	RecyclerView rv_SearchList;

	EditText et_FirstName, et_StudentID, et_LastName;

	TextView tv_districtName, tv_schoolName, tv_date, tv_time, tv_Station, tv_Search, tv_BodyHeader;
	String username, password, urlstring, parms, methodToCall;
	SharedPreferences myPreference;
	/**
	 * The value 2 selects parent mode. A missing extra reads as 0 through getInt, which gives
	 * student mode.
	 */
	int studentOrParent;
	/**
	 * Written by the worker threads and read by the matching handler only after that thread's
	 * message, so each parse sees the finished reply: the first field holds the station-name load
	 * and the second the search.
	 */
	String return_XML_Data, return_XML_Data2;
	ProgressDialog pDialog;
	ResponseParser handleData = new ResponseParser();
	WebServiceClient wsConnection = new WebServiceClient(this);
	/**
	 * These are the message codes the worker threads send as the literals 10 and 11. Each handler
	 * treats 10 as the parent reply and any other code as the student reply.
	 */
	private final int _STUDENTCALL = 11;
	private final int _PARENTCALL = 10;


	/**
	 * Runs on the main thread after the station-name call returns, and appends the parsed station
	 * names to the picker list.
	 */
	Handler StationNameListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pDialog != null) {
				pDialog.dismiss();
			}

			if (msg.what == _PARENTCALL) {
				// Uses the same parser as the parent search reply, but with its last flag set to
				// true.
				SearchedParentInfoRecordData searchedParentInfoData = handleData.parseSearchedParentInfo(return_XML_Data, false, true);
				if (!searchedParentInfoData.getErrorMessage().isEmpty()) {
					AppUtils.showAlert(ListofStudentOrParentActivity.this, "AdminVUE", searchedParentInfoData.getErrorMessage());
				} else {
					// Uses addAll, which appends, so the list depends on this load running only
					// once, from onCreate.
					eventReportStationNameList.addAll(searchedParentInfoData.getEventReportStationNameList());
				}
			} else {
				EventReportStudentDetailData eventReportStudentDetailData = handleData.parseEventReportStudentDetail(return_XML_Data);
				if (!eventReportStudentDetailData.getErrorMessage().isEmpty()) {
					AppUtils.showAlert(ListofStudentOrParentActivity.this, "AdminVUE", eventReportStudentDetailData.getErrorMessage());
				} else {
					eventReportStationNameList.addAll(eventReportStudentDetailData.getEventReportStationNameList());
				}
			}
		}
	};

	/**
	 * Handles the Search reply and replaces the list's adapter. The RecyclerView keeps its old
	 * contents when the reply carries an error or no record list.
	 */
	Handler Reun_SearchListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (msg.what == _PARENTCALL) {
				SearchedParentInfoRecordData data = handleData.parseSearchedParentInfo(return_XML_Data2, false, false);
				if (!data.getErrorMessage().isEmpty()) {
					AppUtils.showAlert(ListofStudentOrParentActivity.this, "AdminVUE", data.getErrorMessage());
				} else {

					// Setting the existing static field values
					AppUtils.setPickupReasonList(data.getPickupReasonList());
					AppUtils.setRelationshipList(data.getRelationshipList());

					// When the parent record list is null, no adapter is set and any earlier
					// results stay on screen.
					if (data.getSearchedParentInfoRecordList() != null) {
						List<SearchedParentInfoRecord> pickedUpStudentList = data.getSearchedParentInfoRecordList();
						StudentsReadyCheckoutAdapter adapter = new StudentsReadyCheckoutAdapter(ListofStudentOrParentActivity.this, pickedUpStudentList);
						rv_SearchList.setAdapter(adapter);
						rv_SearchList.setLayoutManager(new LinearLayoutManager(ListofStudentOrParentActivity.this));
					}
				}

			} else {
				ReunStudentListData data = handleData.parseReunStudentList(return_XML_Data2);
				// The error message is null-checked here, unlike in the parent branch, before
				// isEmpty is called on it.
				if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
					AppUtils.showAlert(ListofStudentOrParentActivity.this, "AdminVUE", data.getErrorMessage());
				} else if (data.getStudentList() != null) {
					List<Reunification_Student> reunification_studentList = data.getStudentList();
					ListofStudentOrParentAdapter adapter = new ListofStudentOrParentAdapter(ListofStudentOrParentActivity.this, reunification_studentList);
					rv_SearchList.setAdapter(adapter);
					rv_SearchList.setLayoutManager(new LinearLayoutManager(ListofStudentOrParentActivity.this));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Marks the window secure when AppUtils.enabled is false. Android then blocks screenshots
		// and blanks the window in the recent-apps view.
		if (!AppUtils.enabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reun_listofstudentorparent);
		myPreference = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
		userInfoData = AppUtils.getMainScreen();

		tv_districtName = (TextView) findViewById(R.id.tv_districtName);
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_Station = (TextView) findViewById(R.id.tv_Station);
		tv_Search = (TextView) findViewById(R.id.tv_Search);
		tv_BodyHeader = (TextView) findViewById(R.id.tv_BodyHeader);
		et_FirstName = (EditText) findViewById(R.id.et_FirstName);
		et_StudentID = (EditText) findViewById(R.id.et_StudentID);
		et_LastName = (EditText) findViewById(R.id.et_LastName);

		rl_Station = (RelativeLayout) findViewById(R.id.rl_Station);
		rl_Footer = (RelativeLayout) findViewById(R.id.rl_Footer);

		rv_SearchList = (RecyclerView) findViewById(R.id.rv_SearchList);

		//**************Creating a bundle for getting the values from previous activity******
		bundle = getIntent().getExtras();

		// The starting intent must carry these extras, because getExtras() and the reads that
		// follow assume a bundle is present.
		username = bundle.getString("username");
		password = bundle.getString("password");
		urlstring = bundle.getString("urlstring");
		studentOrParent = bundle.getInt("WhichOption");
		//**************************************************************************************

		// If Tablet
		if (AppUtils.getScreenDiagonalInches(ListofStudentOrParentActivity.this) >= 7) {
			if (myPreference.contains("DISTRICTNAME")) {
				tv_districtName.setText(myPreference.getString("DISTRICTNAME", ""));
			}
			tv_schoolName.setText(userInfoData.getCurrentOrgName());

			Date date = Calendar.getInstance().getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
			tv_date.setText(dateFormat.format(date));

			Date timing = Calendar.getInstance().getTime();
			// The "hh" pattern gives 12-hour time with no AM/PM marker.
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
			tv_time.setText(timeFormat.format(timing));

			AppUtils.startClock(tv_time);
		}

		if (studentOrParent == 2) {
			//it's parent's search
			et_StudentID.setVisibility(View.GONE);
			tv_BodyHeader.setText("Student Reunification - Parents Checked In");
		}

		// Passing cancelable as false keeps the dialog up until a handler dismisses it.
		pDialog = ProgressDialog.show(ListofStudentOrParentActivity.this, "Loading... Please Wait", "", true, false);
		pDialog.show();
		// The request is written with entity-escaped brackets and passed through
		// AppUtils.unescapeXml before the thread sends it. The same GetStationNames request goes
		// to either service method.
		parms = "&lt;Parms&gt; &lt;EmerReportGenGU&gt;" + userInfoData.getEmerReportGenGu() + "&lt;/EmerReportGenGU&gt; &lt;GetStationNames&gt;true&lt;/GetStationNames&gt; &lt;/Parms&gt;";
		if (studentOrParent == 2) {
			methodToCall = "ReunificationParentSearch";
		} else {
			methodToCall = "GetStudentReunificationDetails";
		}

		parms = AppUtils.unescapeXml(parms);

		// The thread reads the parms and methodToCall fields set just above. The mode it reports
		// picks the branch in StationNameListHandler.
		Thread SearchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				return_XML_Data = wsConnection.callServiceWithUrl(username, password, urlstring, parms, methodToCall);

				if (studentOrParent == 2) {
					StationNameListHandler.sendEmptyMessage(10);
				} else {
					StationNameListHandler.sendEmptyMessage(11);
				}
			}
		});
		SearchThread.start();

		// Each click replaces pDialog with a new dialog, so the handler dismisses only the most
		// recent one.
		tv_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pDialog = ProgressDialog.show(ListofStudentOrParentActivity.this, "Loading... Please Wait", "", true, false);
				pDialog.show();

				if (studentOrParent == 2) {
					// User text and the chosen station are escaped through xmlText before being
					// placed in the request. Parent mode leaves out the student ID and asks for
					// all checked-in parents.
					parms = "<Parms><firstname>" + xmlText(et_FirstName.getText().toString()) + "</firstname><lastname>" + xmlText(et_LastName.getText().toString()) + "</lastname><EmerReportGenGU>" + xmlText(userInfoData.getEmerReportGenGu()) + "</EmerReportGenGU> <ShowCheckedInStudents>true</ShowCheckedInStudents> <StationName>" + xmlText(tv_Station.getText().toString()) + "</StationName>  <LoadAllCheckedInParents>true</LoadAllCheckedInParents> </Parms>";
					methodToCall = "ReunificationParentSearch";
				} else {
					parms = "<Parms><sisNumber>" + xmlText(et_StudentID.getText().toString()) + "</sisNumber><firstname>" + xmlText(et_FirstName.getText().toString()) + "</firstname><lastname>" + xmlText(et_LastName.getText().toString()) + "</lastname><EmerReportGenGU>" + xmlText(userInfoData.getEmerReportGenGu()) + "</EmerReportGenGU> <ShowCheckedInStudents>true</ShowCheckedInStudents> <StationName>" + xmlText(tv_Station.getText().toString()) + "</StationName> </Parms>";
					methodToCall = "GetStudentListForReunification";
				}

				Thread SearchThread = new Thread(new Runnable() {
					@Override
					public void run() {

						return_XML_Data2 = wsConnection.callServiceWithUrl(username, password, urlstring, parms, methodToCall);
						if (studentOrParent == 2) {
							Reun_SearchListHandler.sendEmptyMessage(10);
						} else {
							Reun_SearchListHandler.sendEmptyMessage(11);
						}
					}
				});
				SearchThread.start();

			}
		});

		// Rebuilds the popup items from the current station list on every open. The item's index
		// becomes its action id.
		rl_Station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(ListofStudentOrParentActivity.this);
				final ActionPopup mQuickAction = new ActionPopup(ListofStudentOrParentActivity.this);

				stringArray = new ArrayList<String>();
				for (EventReportStationName StationNameRecord : eventReportStationNameList) {
					stringArray.add(StationNameRecord.getStationName());
				}

				AppUtils.measureListWidth(ListofStudentOrParentActivity.this, stringArray);

				for (int i = 0; i < stringArray.size(); i++) {
					mQuickAction.addActionItem(new ActionItem(i, stringArray.get(i)));
				}
				mQuickAction.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					@Override
					public void onItemClick(ActionPopup source, int position, int actionId) {
						ActionItem actionItem2 = source.getActionItem(position);
						// The chosen title is written into tv_Station, and the next search sends
						// it as the StationName filter.
						tv_Station.setText(actionItem2.getTitle());
					}
				});
				mQuickAction.show(v);
			}
		});

		rl_Footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer closes this screen and returns to the previous activity.
				finish();
			}
		});
	}//******************onCreate*************************/


	/**
	 * The parent record is serialized with Gson under "ParentInfoRecord", so
	 * CheckoutProcessActivity can rebuild it from the extras along with the credentials.
	 */
	public void processParentCheckout(SearchedParentInfoRecord searchedParentInfoRecord) {
		Gson gson = new Gson();
		String jsonString = gson.toJson(searchedParentInfoRecord);

		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlstring);
		bundle.putString("ParentInfoRecord", jsonString);

		Intent intent = new Intent(this, CheckoutProcessActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Called when a row in ListofStudentOrParentAdapter is tapped. It passes the student as JSON
	 * under "SelectedStudent" to ReunParentListActivity.
	 */
	protected void processStudentCheckout(Reunification_Student student) {


		Gson gson = new Gson();
		Bundle bundle = new Bundle();
		String jsonString = gson.toJson(student);
		Intent intent = new Intent(this, ReunParentListActivity.class);
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("urlstring", urlstring);
		bundle.putString("SelectedStudent", jsonString);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Builds a MessageParentToPickUpStudent request for the parent's first associated student, so
	 * the list must hold at least one entry. The reply is passed in msg.obj rather than a shared
	 * field.
	 */
	public void sendMessage(SearchedParentInfoRecord searchedParentInfoRecord) {
		pDialog = ProgressDialog.show(ListofStudentOrParentActivity.this, "Loading... Please Wait", "", true, false);
		pDialog.show();

		// Falls back to DeviceUtils.DEVICE_NAME when no "StationName" preference has been saved.
		String StationName = myPreference.getString("StationName", DeviceUtils.DEVICE_NAME);
		AssociatedStudent associatedStudent = searchedParentInfoRecord.getAssociatedStudentList().get(0);
		parms = "<Parms>" +
				"<StudentGU>" + xmlText(associatedStudent.getStudentGU()) + "</StudentGU>" +
				" <ParentGU>" + xmlText(searchedParentInfoRecord.getParentGU()) + "</ParentGU>" +
				" <StationName>" + xmlText(StationName) + "</StationName>" +
				"  <StudentName>" + xmlText(associatedStudent.getFormattedName()) + "</StudentName>" +
				"  <SendMessage>true</SendMessage>" +
				" <ParentEmail>" + xmlText(searchedParentInfoRecord.getEmail()) + "</ParentEmail>" +
				"  <ParentOrContactName>" + xmlText(searchedParentInfoRecord.getParentName()) + "</ParentOrContactName>" +
				"  <EmgParentChkinGU>" + xmlText(searchedParentInfoRecord.getParentCheckInGU()) + "</EmgParentChkinGU>" +
				" <EmerReportGenGU>" + xmlText(userInfoData.getEmerReportGenGu()) + "</EmerReportGenGU>" +
				" </Parms>";

		Thread SearchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = wsConnection.callServiceWithUrl(username, password, urlstring, parms, "MessageParentToPickUpStudent");
				SendMessageHandler.obtainMessage(0, reply).sendToTarget();
			}
		});
		SearchThread.start();

	}

	/**
	 * Shows the reply's error or exception message, or the success text when there is none.
	 */
	Handler SendMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pDialog != null) {
				pDialog.dismiss();
			}
			ServiceResponse response = handleData.parseServiceResponse((String) msg.obj);
			// The error message takes precedence. The exception message is shown only when the
			// error is empty, and the success text only when both are empty.
			String result = !response.getErrorMessage().isEmpty() ? response.getErrorMessage()
					: !response.getExceptionMessage().isEmpty() ? response.getExceptionMessage()
					: "Message successfully sent.";
			AppUtils.showAlert(ListofStudentOrParentActivity.this, "AdminVUE", result);
		}
	};

	/**
	 * Escapes the five XML special characters for use in element text, e.g. O'Neil & Co becomes
	 * O&apos;Neil &amp; Co. A null value becomes the text "null" through String.valueOf.
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		// The text length is only the starting capacity. The builder grows as entities longer than
		// one character are appended.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


}
