/*
 * Shows the scanned-attendance records for one date and can export them as a shareable PDF report.
 * Loading a date starts a worker thread that calls the web service, stores the raw response in
 * reportToken and signals dataLoadHandler, which parses it on the UI thread and refills the shared
 * lists behind the RecyclerView adapter. The email button turns the same scanAttRecordList into
 * HTML, loads it into a WebView, draws that view onto a single PDF page and passes the file to a
 * share chooser. The drawer toggle's indicator follows the fragment back stack, and the Up button
 * either opens the home screen or goes back, depending on saved preferences.
 */
package com.fendanix.AdminVUE.Attendance.NewReviewScanAtt;

import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import app.logging.DebugLog;
import attendance.ScanAttAdapter;
import attendance.ScanAttRecord;
import app.scanatt.ScanAttResult;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReviewScanAttActivity extends Activity {
    SharedPreferences prefs;
    String defaultScreen;
    boolean notFromMainScreen;

    RelativeLayout rl_date;
    TextView tv_date;
    RecyclerView rv_studentList;

    Bundle extras;
    MainScreenData currentSessionObject;
    String schoolName;
    String reportHeader;

    ProgressDialog progressDialog;

    String username;
    String password;
    String urlString;
    /**
     * Raw service response for the current date, written by the worker thread in fillListWithData
     * and read by dataLoadHandler once the worker has posted its message.
     */
    String reportToken;

    /**
     * Date in MM/dd/yyyy form, used in the request XML, the report header and the email subject;
     * it starts as today and is replaced by each date picked.
     */
    String selectedDate;

    ResponseParser repository = new ResponseParser();
    WebServiceClient service = new WebServiceClient(this);

    /**
     * The adapter is built over this same list instance, so the handler refills it with clear and
     * addAll rather than replacing it.
     */
    List<ScanAttRecord> scanAttRecordList = new ArrayList<>();
    List<XmlParam> studentInfoList = new ArrayList<>();
    List<XmlParam> schoolCalendarList = new ArrayList<>();

    ScanAttAdapter adapter;

    Button btnSendMail;

    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs on the UI thread and may touch views; the message content is ignored and the response
     * is read from reportToken.
     */
    Handler dataLoadHandler = new Handler() {
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            // The dialog is dismissed before parsing, so it also closes when the response holds an
            // error.
            ProgressDialog progDialog = progressDialog;

            if( progDialog != null )
            {
                progDialog.dismiss();
            }

            // On an error message the lists are emptied and the adapter refreshed before returning,
            // so no previous date's records remain.
            ScanAttResult schoolCalendarResult = repository.parseSchoolCalendar(reportToken);

            // A non-empty error message means the load failed; getErrorMessage is expected to be
            // non-null here.
            if (!schoolCalendarResult.getErrorMessage().isEmpty()) {
                scanAttRecordList.clear();
                studentInfoList.clear();
                schoolCalendarList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AppUtils.showAlert(ReviewScanAttActivity.this, "AdminVUE",
                        schoolCalendarResult.getErrorMessage());
                return;
            }

            // The lists are cleared before adding so records from a previously loaded date are not
            // mixed with the new ones.
            scanAttRecordList.clear();
            studentInfoList.clear();
            schoolCalendarList.clear();

            scanAttRecordList.addAll(schoolCalendarResult.getScanRecords());
            studentInfoList.addAll(schoolCalendarResult.getStudentRecords());
            schoolCalendarList.addAll(schoolCalendarResult.getOtherRecords());

            // A new adapter and layout manager are set on every successful load, which resets the
            // list's scroll position.
            adapter = new ScanAttAdapter(ReviewScanAttActivity.this, scanAttRecordList);
            rv_studentList.setAdapter(adapter);
            rv_studentList.setLayoutManager(new LinearLayoutManager(ReviewScanAttActivity.this));
        }
    };

    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;

    /**
     * Keeps the drawer indicator in step with back-stack changes; it is registered in onCreate and
     * removed in onDestroy so the fragment manager holds no reference to a destroyed activity.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateDrawerIndicator();
        }
    };

    // Escapes a value for safe insertion into the report HTML
    private static String escapeHtml(Object value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds one HTML page from scanAttRecordList: a centred header with reportHeader, schoolName
     * and the date, a nine-column header row, and then, for each record, a data row, a row holding
     * the note, and an empty spacer row.
     */
    private String buildHTMLFromData(String selectedDate)
    {
        String retval = "";

        for( int j = 0; j < scanAttRecordList.size(); j++)
        {
            ScanAttRecord record = scanAttRecordList.get(j);

            // Class info has three outcomes: any of the three fields null gives "-", all three
            // non-empty gives "code - name  (room)", and otherwise an empty string; for example
            // code "ENG1", name "English" and room "101" give "ENG1 - English  (101)".
            String strClassInfo = (record.getClassName() != null && record.getClassCode() != null && record.getRoomName() != null) ?
                                    ((record.getClassName().length() > 0 && record.getClassCode().length() > 0 && record.getRoomName().length() > 0) ?
                                    ( record.getClassCode() + " - " + record.getClassName()  + "  (" +  record.getRoomName()  + ")") : "" ) : "-";

            // The app name is prefixed only when non-empty, so app "Kiosk" with station "Gate2"
            // gives "Kiosk-Gate2", while an empty app name gives "Gate2"; getAppName must not
            // return null.
            String strAppStationName = (record.getAppName().length() > 0) ? (record.getAppName() + "-" + record.getStationName()) : record.getStationName();

            // Cells follow the header order ID, Name, ClassInfo, Att. Code, Status, Scan
            // Date/Time, App/Station, Method, Event, and each value passes through escapeHtml.
            retval = retval + "<tr>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getStudentId())+"</p>" +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getStudentName())+"</p>" +
                    " </td>" +

                    "<td width=\"30%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(strClassInfo)+"</p>" +
                    " </td>" +

                    "<td width=\"20%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getAttCode())+"</p>" +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getStatus())+"</p>" +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getScanDateTime())+"</p>" +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(strAppStationName)+"</p>" +
                    " " +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getMethod())+"</p>" +
                    " </td>" +

                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getEventName())+"</p>" +
                    " </td>" +

                    "<tr>" +
                    "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" + "" +"</p>" +
                    " </td>" +

                    "<td colspan=\"9\" width=\"90%%\" valign=\"middle\" class=\"td1\">" +
                    " <p class=\"p1\">" +escapeHtml(record.getNote())+"</p>" +
                    " " +
                    " </td>" +

                    "</tr>"+

                    "<tr><td colspan=\"9\"></td></tr>" +

                    "</tr>";
        }


        // The record rows in retval are inserted after the header row, inside the single table
        // body.
        String HTMLtext =  "<!DOCTYPE html PUBLIC\"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">" +
                "<html><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                " <meta http-equiv=\"Content-Style-Type\" content=\"text/css\">" +
                " <title></title>" +
                "<meta name=\"Generator\" content=\"Cocoa HTML Writer\">" +
                "<meta name=\"CocoaVersion\" content=\"1038.35\">" +
                "<style type=\"text/css\">" +
                " </style>" +
                " </head>" +
                "<body>"+
                "<p class=\"p1\"><DIV ALIGN=CENTER><b>"+escapeHtml(reportHeader)+"</b></DIV><DIV ALIGN=CENTER><b>"+escapeHtml(schoolName)+"</b></DIV><DIV ALIGN=CENTER><b>Attendance For Date: "+selectedDate+"</b></DIV></p>"+
                "<table width=\"640\" border=\"1\" cellspacing=\"1\" cellpadding=\"1\" class=\"t1\">" +
                " <tbody>" +
                " <tr> " +

                " <td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>ID</b></p>" +
                " </td>" +

                " <td width=\"20%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Name</b></p>" +
                " </td>" +

                " <td width=\"30%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>ClassInfo</b></p>" +
                " </td>" +

                " <td width=\"20%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Att. Code</b></p>" +
                " </td>" +

                "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Status</b></p>" +
                " </td>" +

                "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Scan Date/Time</b></p>" +
                " </td>" +

                "<td width=\"10%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>App/Station</b></p>" +
                " </td>" +

                "<td width=\"20%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Method</b></p>" +
                " </td>" +

                "<td width=\"20%%\" valign=\"middle\" class=\"td1\">" +
                " <p class=\"p2\"><b>Event</b></p>" +
                " </td>" +

                "</tr>" +
                retval +
                "</tbody>" +
                "</table>"+
                "<p class=\"p1\"><br></p>" +
                "</body>" +
                "</html>";


        return HTMLtext;


    }

    /**
     * Starts an asynchronous load for selectedDate; its result arrives only through
     * dataLoadHandler, so callers must not read the lists right after calling it.
     */
    private void fillListWithData()
    {
        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it; the
        // handler closes it once the worker signals.
        progressDialog = ProgressDialog.show(ReviewScanAttActivity.this, "Loading..Please wait"," ", true,false);
        progressDialog.show();

        // The network call runs off the UI thread, and the worker never touches views directly; it
        // only stores the response and sends a message.
        Thread thread  =  new Thread( new Runnable() {
            @Override
            public void run()
            {
                String xmlText = "<Parms><Date>" + selectedDate + "</Date></Parms>";
                // The date is the only request parameter; the credentials and service URL come
                // from the extras read in onCreate.
                reportToken = service.callServiceWithUrl(username, password, urlString, xmlText,"GetScannedStudentReportList");

                // Sent after reportToken is assigned, so the handler sees this call's response.
                dataLoadHandler.sendEmptyMessage(0);
            }
        } );

        thread.start();
    }

    /**
     * Runs only when records are loaded; it builds the HTML, shows it in the WebView and schedules
     * the PDF export.
     */
    private void loadWebviewWithReport()
    {
        // An empty list produces an alert and no WebView load or PDF, for example before any
        // successful load or after a failed one.
        if( scanAttRecordList.size() == 0 )
        {
            AppUtils.showAlert(ReviewScanAttActivity.this, "AdminVUE",
                    "No data found!");

            return;
        }

        String strHTMLText = buildHTMLFromData(selectedDate);

        WebView wv = findViewById(R.id.webView);

        // A null base URL means the page resolves no relative links; the content is inline HTML
        // encoded as UTF-8.
        wv.loadDataWithBaseURL(null, strHTMLText, "text/html", "UTF-8", null);

        WebSettings settings = wv.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        final WebView finalWv = wv;
        // WebView loading is asynchronous, so the PDF is drawn after a fixed 1000 ms delay instead
        // of immediately; this handler is created on the UI thread by the click, so
        // savePdfAndShare also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savePdfAndShare(finalWv);
            }
        }, 1000);

    }

    /**
     * The drawer icon is shown only when the fragment back stack is empty; with one or more
     * entries it is turned off.
     */
    private void updateDrawerIndicator() {

        int backStackEntryCount =
                getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    /**
     * Draws the WebView's current on-screen area onto one PDF page, writes it to
     * Downloads/AdminVUE/AttReport.pdf, replacing any earlier file, and opens a share chooser with
     * a PDF attachment.
     */
    public void savePdfAndShare(WebView webView) {

        webView.setVisibility(View.VISIBLE);

        // Letter size, colour, 300 dpi and no margins are the document attributes, but the page
        // size below comes from the view itself.
        PrintAttributes attributes = new PrintAttributes.Builder().
                setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                setMediaSize(PrintAttributes.MediaSize.NA_LETTER).
                setResolution(new PrintAttributes.Resolution("key1","print",300, 300)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // create a new document
        PdfDocument document = new PrintedPdfDocument(this, attributes);

        // create a page description
        int width = webView.getWidth();
        int height = webView.getHeight();
        // The page matches the view's pixel size, so the view must already be laid out; content
        // beyond the visible area is not captured, and there is always exactly one page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

        // start a page
        PdfDocument.Page page = document.startPage(pageInfo);

        // Lays out the view again at its own size so that drawing starts from the top-left corner
        // at origin 0,0.
        webView.layout(0, 0, webView.getWidth(), webView.getHeight());
        DebugLog.log( "content size: " + webView.getWidth() + " / " + webView.getHeight() );

        webView.draw(page.getCanvas());

        // finish the page
        document.finishPage(page);
        // write the document content
        try {
            // The AdminVUE folder under public Downloads is created when it is missing.
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + "AdminVUE"), "");
            if (!path.exists())
                path.mkdirs();
            // The PDF is written before the document is closed, and the stream is closed last.
            File file = new File(path, "AttReport.pdf");
            FileOutputStream out = new FileOutputStream(file);
            document.writeTo(out);
            // close the document
            document.close();
            out.close();

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            // The file is shared through a content URI from the app's FileProvider authority, not
            // as a raw file path.
            Uri fileUri = FileProvider.getUriForFile(this, "com.fendanix.AdminVUE.provider", file);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Attendance Report - " + selectedDate);

            emailIntent.setType("application/pdf");
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(emailIntent, "Send email using: "));

            // The WebView is hidden again only after the chooser starts; if writing fails it stays
            // visible.
            webView.setVisibility(View.INVISIBLE);
        } catch (IOException e) {

            // Any IO failure while writing or sharing is rethrown unchecked, so it is not handled
            // in this activity.
            throw new RuntimeException("Error generating file", e);

        }

    }

    /**
     * Reads session and login data from the starting intent, wires up the drawer, title, date
     * picker and email button, and loads today's records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_reviewscanatt);

        // The starting intent must carry extras; they are read without a null check, and missing
        // booleans such as notFromMainScreen default to false.
        extras = getIntent().getExtras();

        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        defaultScreen = prefs.getString("Default Screen", "");
        notFromMainScreen = extras.getBoolean("notFromMainScreen");

        btnSendMail = findViewById(R.id. buttonEmailReport);

        // The drawer shadow is set and a layout pass requested before the toggle is attached.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        drawerLayout.requestLayout();

        currentSessionObject = AppUtils.getMainScreen();
        schoolName = currentSessionObject.getName();
        reportHeader = currentSessionObject.getCurrentOrgName();

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // An open drawer always shows the indicator; closing it restores the back-stack rule from
        // updateDrawerIndicator.
        drawerToggle = new DrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, /* nav drawer icon to replace 'Up'caret */
                0, /* "open drawer" description */
                0 /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                updateDrawerIndicator();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);


        // "FromSearchScreen" sets the title "Search Screen", "FromHome" or a missing value sets
        // "Home", and any other value leaves the action bar title unchanged.
        String strWhichScreen = extras.getString("which_screen");
        if (strWhichScreen != null) {
            if (strWhichScreen.equalsIgnoreCase("FromSearchScreen")) {
                getActionBar().setTitle("Search Screen");
            } else if (strWhichScreen.equalsIgnoreCase("FromHome")) {
                getActionBar().setTitle("Home");
            }
        } else {
            getActionBar().setTitle("Home");
        }

        // These values are passed to every service call made by fillListWithData.
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");

        LocalDate currentdate = LocalDate.now();

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        // Month and day are zero-padded, matching the SimpleDateFormat pattern used by the date
        // picker, so both paths produce the same string form.
        selectedDate = currentdate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));


        rl_date = (RelativeLayout) findViewById(R.id.rl_Date);
        tv_date = (TextView) findViewById(R.id.tv_Date);
        rv_studentList = (RecyclerView) findViewById(R.id.rv_StudentList);

        tv_date.setText(selectedDate);

        // The picker always opens on today's date, not on the date last selected.
        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar myCalendar = Calendar.getInstance();

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, matching Calendar.MONTH, so it is set without
                        // adjustment.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "MM/dd/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        tv_date.setText(sdf.format(myCalendar.getTime()));

                        // The text view and selectedDate get the same formatted value, and the
                        // reload then requests that date.
                        selectedDate = sdf.format(myCalendar.getTime());

                        fillListWithData();
                    }

                };

                new DatePickerDialog(ReviewScanAttActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The button only builds and exports the report from records already loaded; it makes no
        // new request.
        btnSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadWebviewWithReport();

            }
        });


        // The first load runs after every view used by dataLoadHandler has been found, since the
        // handler sets the adapter on rv_StudentList.
        fillListWithData();
    }

    /**
     * Unregisters the back-stack listener before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(
                backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The default case only breaks, so every item other than Up is passed to the superclass.
        switch (item.getItemId()) {
            default:
                break;

            case android.R.id.home:

                // Up opens HomeActivity, forwarding the same extras including credentials, only
                // when notFromMainScreen is true and either the default screen or the last visited
                // screen is "Review Scanned Attendance" (case-insensitive); otherwise it acts as
                // the back button.
                if (notFromMainScreen && (defaultScreen.equalsIgnoreCase("Review Scanned Attendance") || prefs.getString("Last Screen Visited", "").equalsIgnoreCase("Review Scanned Attendance"))) {

                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    onBackPressed();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
