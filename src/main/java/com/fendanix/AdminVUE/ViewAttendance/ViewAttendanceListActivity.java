/*
 * Shows the attendance records stored on the device for one scan date, lets the user switch dates,
 * open a record's details, and email the day's list as a PDF. onCreate loads the scan dates from
 * AttendanceDatabase, takes the first as selectedDate, and fills the ListView. selectDate and
 * onActivityResult reload records for selectedDate and rebuild the adapter. The email button turns
 * the current records into an HTML table and loads it into a WebView. One second later that view
 * is drawn onto a one-page PDF, saved under Downloads and handed to a share chooser.
 */
package com.fendanix.AdminVUE.ViewAttendance;

import app.core.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.DrawerToggle;
import app.launcher.ScreenRouter;
import app.logging.DebugLog;
import app.parser.ResponseParser;
import attendance.AttendanceAdapter;
import attendance.AttendanceDatabase;
import attendance.BusRouteDialog;
import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewAttendanceListActivity extends Activity {

	ResponseParser helper = new ResponseParser();
	Intent intent;
	ListView attendanceList;
	Bundle extras;
	AttendanceDatabase dbHelper;

	TextView dateView;
	Button emailButton;
	/**
	 * Records for selectedDate. Each reload replaces the list rather than editing it, and the item
	 * click handler indexes it by list position, so it must stay the same list the adapter holds.
	 */
	List<AttendanceRecord> records = null;
	/**
	 * Scan dates read from the database. The first becomes the initial selectedDate, and the whole
	 * list is handed to the date chooser.
	 */
	List<String> dates = new ArrayList<String>();
	/**
	 * Stays empty when the database has no scan dates, and that empty value is then passed to
	 * loadAttendance.
	 */
	String selectedDate = "";

	AttendanceAdapter adapter;
	/**
	 * Read from the launch extras with getBoolean, so a missing key yields false.
	 */
	Boolean notFromMainScreen;

	MainScreenData session;
	String schoolName;
	String districtName;
	Dialog chooserDialog;
	int selectedPosition = 0;

	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	/**
	 * Re-evaluates the drawer indicator whenever the fragment back stack changes. It is added in
	 * onCreate and removed in onDestroy, so the two calls stay paired.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			updateDrawerLock();
		}
	};

	SharedPreferences prefs;
	/**
	 * Saved start-screen preference. "Last Visited" makes onCreate record this screen, and "Review
	 * Scanned Attendance" changes where Up goes.
	 */
	String defaultScreen;

	@Override
	protected void onCreate(final Bundle savedInstance) {
    // block screenshots and screen recording unless allowed
    if (!AppUtils.enabled) {getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);}

		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
		String startDate = fmt.format(Calendar.getInstance().getTime());
		super.onCreate(savedInstance);
		setContentView(R.layout.view_attendance_main);

		prefs = getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE);
		defaultScreen = prefs.getString("Default Screen", "");

		extras = getIntent().getExtras();
		attendanceList = (ListView) this.findViewById(R.id.listViewScannedStudent);
		dateView = (TextView) this.findViewById(R.id.tvChooserViewAttDate);
		emailButton = (Button) this.findViewById(R.id.buttonEmailReport);

		// extras is used without a null check, so this activity must be started with an Intent
		// that carries extras.
		notFromMainScreen = extras.getBoolean("notFromMainScreen");

		session = AppUtils.getMainScreen();
		schoolName = session.getName();
		districtName = session.getCurrentOrgName();

		dbHelper = new AttendanceDatabase(getApplicationContext());
		// Dates load before records because the first date decides which records are fetched. The
		// database helper is closed right after both reads and a new one is opened for every later
		// reload.
		dates = dbHelper.loadScanDates(getApplicationContext());
		// Passes code 0 to the shared lifecycle handler. onResume, onPause and onUserInteraction
		// pass 1, 2 and 3.
		AppUtils.instance.handleLifecycleEvent(0, this);
		// The size check keeps dates.get(0) from throwing when no scan dates exist.
		if (dates.size() > 0) {selectedDate = dates.get(0);}
		records = dbHelper.loadAttendance(selectedDate, getApplicationContext());
		dbHelper.close();
		dateView.setText(selectedDate);
		adapter = new AttendanceAdapter(records, this, this);
		attendanceList.setAdapter(adapter);
		registerForContextMenu(attendanceList);

		dateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { showDateChooser();}
		});

		attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped record is stored in AppUtils rather than in the Intent. Starting for
				// a result makes onActivityResult reload the list when the details screen returns.
				AppUtils.setAttendanceView(records.get(position));
				intent = new Intent(ViewAttendanceListActivity.this, ViewAttDetailsActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		emailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showReport();
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.requestLayout();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Toggle with 0 for both description strings. Opening the drawer always enables the
		// indicator, while closing recomputes it from the back stack depth.
		drawerToggle = new DrawerToggle(
				this,
				drawerLayout,
				R.drawable.ic_drawer,
				0,
				0) {
			@Override
			public void onDrawerOpened(View view) {drawerToggle.setDrawerIndicatorEnabled(true);}
			@Override
			public void onDrawerClosed(View drawerView) {updateDrawerLock();}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		// The title is "Search Screen" only for the FromSearchScreen marker (case-insensitive),
		// and "Home" when the marker is absent or is FromHome. Any other value leaves the title
		// unchanged.
		String screenInfo = extras.getString("which_screen");
		if (screenInfo != null){
			if (screenInfo.equalsIgnoreCase("FromSearchScreen")){getActionBar().setTitle("Search Screen");}
			else if (screenInfo.equalsIgnoreCase("FromHome")){getActionBar().setTitle("Home");}
		}
		else {getActionBar().setTitle("Home");}

		// Commits this screen's name under "Last Screen Visited", the same key
		// onOptionsItemSelected reads for Up navigation.
		if(defaultScreen.equalsIgnoreCase("Last Visited")){
			SharedPreferences.Editor editor=prefs.edit();
			editor.putString("Last Screen Visited", "Review Scanned Attendance");
			editor.commit();
		}

		// Empty VM policy, so sharing the report file is not blocked by file URI checks
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// Opens announcements only when the session has at least one and AppUtils reports none
		// shown yet. The launch extras are passed along.
		if(session.getAnnouncements() != null && !session.getAnnouncements().isEmpty() && !AppUtils.isAnnouncementShown()) {
			AppUtils.openAnnouncement(ViewAttendanceListActivity.this, extras);
		}

		// ScreenRouter is built only for its side effects. If the preference was never saved it
		// runs on every create. Once saved, it runs only when the value is false and the
		// recent-history flag is unset, and then sets that flag.
		if(prefs.contains("hideRecentHistory")) {
			if(!prefs.getBoolean("hideRecentHistory", false) && !AppUtils.isRecentHistoryShown()) {
        new ScreenRouter(ViewAttendanceListActivity.this);
        AppUtils.setRecentHistoryShown(true);
			}
		} else {
      new ScreenRouter(ViewAttendanceListActivity.this);
		}
	}

	@Override
	public void onUserInteraction(){
		// Every touch or key event reports code 3 before the default handling.
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child triggers the reload, whatever its request or result code, so the
		// list reflects the database for selectedDate after the details screen closes.
		super.onActivityResult(requestCode, resultCode, data);
		dbHelper = new AttendanceDatabase(getApplicationContext());
		records = dbHelper.loadAttendance(selectedDate, getApplicationContext());
		dbHelper.close();
		adapter = new AttendanceAdapter(records, this, this);
		attendanceList.setAdapter(adapter);
		registerForContextMenu(attendanceList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (notFromMainScreen && (defaultScreen
						.equalsIgnoreCase("Review Scanned Attendance")
						|| prefs.getString("Last Screen Visited", "")
						.equalsIgnoreCase("Review Scanned Attendance"))) {
					intent = new Intent(ViewAttendanceListActivity.this,
							HomeActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
				} else {
					onBackPressed();
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void showDateChooser(){
		Point res = new Point();
		chooserDialog = new BusRouteDialog(this, this, dates, selectedDate);
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(res);
		Window w = chooserDialog.getWindow();
		int x = res.x;
		int y = res.y;
		// Sizes the chooser to 80% of the display in each direction, set before show(). A
		// 1080x1920 display gives 864x1536.
		w.setLayout((int)(x - x * 0.2), (int)(y - y * 0.2));
		chooserDialog.show();

		//cancel button
		Button bCancel = (Button) chooserDialog.findViewById(R.id.bCancel);
		bCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel only resets the label to the unchanged selectedDate and closes the
				// dialog. Records are not reloaded.
				dateView.setText(selectedDate);
				chooserDialog.dismiss();
			}
		});
	}

	/**
	 * Switches the screen to a new date and records its position. selectedDate must be updated
	 * before the reload because loadAttendance is called with it. The adapter is then rebuilt
	 * exactly as in onActivityResult.
	 */
	public void selectDate(String date, int position){
		selectedPosition = position;
		dateView.setText(date);
		selectedDate = date;
		dbHelper = new AttendanceDatabase(getApplicationContext());
		records = dbHelper.loadAttendance(selectedDate, getApplicationContext());
		dbHelper.close();
		adapter = new AttendanceAdapter(records, this, this);
		attendanceList.setAdapter(adapter);
		registerForContextMenu(attendanceList);
	}

	/**
	 * Builds the report for selectedDate and loads it into the layout's WebView. The export is
	 * posted 1000 ms later on a Handler tied to the calling (main) thread, giving the page time to
	 * render before it is drawn.
	 */
	private void showReport(){
		String report = buildReportHtml(selectedDate);

		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadData(report, "text/html; charset=UTF-8", null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				exportReportPdf(webView);
			}
		}, 1000);
	}

	/**
	 * Makes the WebView visible and draws it onto page 1 of a PDF sized to the view's current
	 * pixel width and height. It then writes the file, opens a share chooser, and hides the view
	 * again. The print attributes ask for US letter, 300 dpi, color and no margins, but the page
	 * size comes from the view.
	 */
	public void exportReportPdf(WebView webView) {
		webView.setVisibility(View.VISIBLE);
		PrintAttributes attributes = new PrintAttributes.Builder()
				.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
				.setResolution(
						new PrintAttributes.Resolution("key1", "print", 300, 300))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
				.build();

		PdfDocument doc = new PrintedPdfDocument(this, attributes);

		PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(
				webView.getWidth(), webView.getHeight(),
				1);
		PdfDocument.Page page = doc.startPage(builder.create());
		// Pins the view at the origin with its current size so the draw lands at (0,0) on the page
		// canvas.
		webView.layout(0, 0, webView.getWidth(), webView.getHeight());
		DebugLog.log("content size: " + webView.getWidth() + " / " + webView.getHeight());
		Canvas canvas = page.getCanvas();
		webView.draw(canvas);

		// PdfDocument.writeTo requires every started page to be finished first.
		doc.finishPage(page);

		try {
			// public Downloads/AdminVUE folder
      File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdminVUE");
			if(!path.exists()) {
				path.mkdirs();
			}

			if (!path.exists()){
				path.mkdirs();
			}
			// Every export writes the same AttReport.pdf, replacing the previous report on disk.
			File file = new File(path, "AttReport.pdf");
			FileOutputStream stream = new FileOutputStream(file);
			doc.writeTo(stream);
			doc.close();
			stream.close();

			Intent email = new Intent(Intent.ACTION_SEND);
			// Above API 24 the file is shared as a content URI from the FileProvider registered
			// under the package name plus ".provider". At 24 and below a raw file URI is used,
			// which relies on the VM policy set in onCreate.
			Uri pdfURI = (Build.VERSION.SDK_INT > 24)
					? FileProvider.getUriForFile(getApplicationContext(),
					getPackageName() + ".provider", file)
					: Uri.fromFile(file);
			email.putExtra(Intent.EXTRA_SUBJECT, "Attendance Report - " + selectedDate);
			email.setType("application/pdf");
			email.putExtra(Intent.EXTRA_STREAM, pdfURI);
			startActivity(Intent.createChooser(email, "Send email using: "));
			webView.setVisibility(View.INVISIBLE);
		} catch (IOException e) {
			// A failure while writing or closing the file is rethrown unchecked, and nothing in
			// this class catches it.
			throw new RuntimeException("Error generating file", e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 5:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showReport();
				} else {
					Toast.makeText(this, "Storage Permission: In order to view/create documents, please enable storage option in Android App permission.", Toast.LENGTH_LONG)
							.show();
				}
				break;
		}

	}

	/**
	 * Builds one table row per record in list order and wraps the rows in a fixed page headed by
	 * the district, school and given date. Record values are concatenated into the markup
	 * unchanged.
	 */
	private String buildReportHtml(String date) {
		String report = "";
		for(int i=0;i<records.size();i++){
			AttendanceRecord rec = records.get(i);
			// Class column is "-" if subject code, subject or grade is null, and "" if any is
			// empty. Otherwise grade "9", subject "Biology" and code "BIO1" give "9 - Biology
			// (BIO1)".
			String classInfo = rec.getSubjectCode() == null
					|| rec.getSubject() == null
					|| rec.getGrade() == null ? "-" :
					rec.getSubjectCode().length() > 0 && rec.getSubject().length() > 0 && rec.getGrade().length() > 0
							? rec.getGrade() + " - " + rec.getSubject() + "  (" + rec.getSubjectCode() + ")"
							: "";
			String row = "<tr>"
					+ "<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getStudentId() + "</p> </td>"
					+ "<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getStudentName() + "</p> </td>"
					+ "<td width=\"30%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + classInfo + "</p> </td>"
					+ "<td width=\"20%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getSection() + "</p> </td>"
					+ "<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getAttCode() + "</p> </td>"
					+ "<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getStatus() + "</p> </td>"
					+ "<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p1\">" + rec.getDate() + " " + rec.time + "</p> " + " </td></tr>";
			report += row;
		}

		String html = "<!DOCTYPE html PUBLIC\"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"><html><head>" +
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> " +
				"<meta http-equiv=\"Content-Style-Type\" content=\"text/css\"> " +
				"<title></title><meta name=\"Generator\" content=\"Cocoa HTML Writer\"><meta name=\"CocoaVersion\" content=\"1038.35\"><style type=\"text/css\"> </style> </head><body>" +
				"<p class=\"p1\"><DIV ALIGN=CENTER><b>" + districtName + "</b></DIV>" +
				"<DIV ALIGN=CENTER><b>" + schoolName + "</b></DIV>" +
				"<DIV ALIGN=CENTER><b>Attendance For Date: " + date + "</b></DIV></p>" +
				"<table width=\"640\" border=\"1\" cellspacing=\"1\" cellpadding=\"1\" class=\"t1\"> <tbody> " +
				"<tr> " +
				" <td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>ID</b></p> </td>" +
				" <td width=\"20%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>Name</b></p> </td>" +
				" <td width=\"30%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>ClassInfo</b></p> </td>" +
				" <td width=\"20%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>Section</b></p> </td>" +
				"<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>Att. Code</b></p> </td>" +
				"<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>Status</b></p> </td>" +
				"<td width=\"10%%\" valign=\"middle\" class=\"td1\"> <p class=\"p2\"><b>Scan Date/Time</b></p> </td>" +
				"</tr>" + report +
				"</tbody></table><p class=\"p1\"><br></p></body></html>";

		return html;
	}

	@Override
	public void onResume(){
		// Reports code 1 before the framework's resume, matching code 2 in onPause.
		AppUtils.instance.handleLifecycleEvent(1, this);
		super.onResume();
	}

	@Override
	protected void onPause(){
		AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate before the activity is torn down.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}

	private void updateDrawerLock() {
		// The indicator is enabled only when the fragment back stack is empty. Any pushed entry
		// disables it.
		boolean atRootLevel = getFragmentManager().getBackStackEntryCount() == 0;
		drawerToggle.setDrawerIndicatorEnabled(atRootLevel);
	}
}
