/*
 * Lets a user pick a bus route and fetch the students assigned to it from the district web
 * service. onCreate reads credentials from the launching intent and starts a thread that loads the
 * route list into the shared response field. responseHandler, bound to the main thread, then
 * parses that list, fills the route label and shows errors. The search button sends the chosen
 * route and the current direction on another thread, and studentHandler hands the reply in
 * studentListXml to showResponseError, which opens the result list or shows a message.
 * RouteRadioListener changes direction and reloads routes through the same field and handler.
 */
package com.fendanix.AdminVUE.BusRouteSearch;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.launcher.ScreenRouter;
import app.parser.ResponseParser;
import busroute.BusRoute;
import busroute.BusRouteDialog;
import busroute.RouteXmlHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.Home.HomeActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import java.util.List;

public class BusRouteMainActivity extends Activity{

    String username;
    String password;
    String urlString;
    TextView routeLabel;
    Button searchButton;
    Dialog busRouteDialog;
    Bundle extras;
    String studentListXml = "";
    int selectedRouteIndex = 0;
    List<BusRoute> routes;
    ResponseParser parser = new ResponseParser();
    String selectedRoute = "";
    WebServiceClient client = new WebServiceClient(this);
    ProgressDialog progressDialog;
    String response;
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    SharedPreferences prefs;
    String defaultScreen;
    /**
     * Read with getBoolean, which yields false when the key is absent, so it is never null after
     * onCreate.
     */
    Boolean notFromMainScreen;
    boolean showRadioSelection = false;
    /**
     * Either "ToRoute" or "FromRoute". RouteRadioListener sets it; the route loaders and the
     * search thread read it to choose the request.
     */
    String direction = "ToRoute";
    /**
     * Set in onDestroy. Both handlers check it first, so messages that arrive after the screen is
     * gone neither touch views nor show dialogs.
     */
    private boolean destroyed = false;



    /**
     * Created during construction on the main thread, so messages are handled on the main looper,
     * where views may be changed. It reads response, which the loading thread writes before it
     * sends the message.
     */
    Handler responseHandler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            if (destroyed) {
                return;
            }

            // Branches are tested in order and only the first match acts. A response that matches
            // none of them just dismisses the progress dialog.
            if(response.indexOf("<BusRouteData")>-1) {
                RouteXmlHandler resultObject = parser.parseRoute(response);
                routes = resultObject.getRoutes();
                // The direction radio buttons are shown only when the server reports that routes
                // from school are supported.
                showRadioSelection = resultObject.supportingFromSchool;
                RelativeLayout layForRadioSelection = (RelativeLayout)findViewById(R.id.rlForRadioSelection);
                if (showRadioSelection) {

                    layForRadioSelection.setVisibility(View.VISIBLE);
                }else {

                    layForRadioSelection.setVisibility(View.INVISIBLE);
                }

                // The first route becomes the default selection. With an empty list, selectedRoute
                // keeps its earlier value, which starts empty, so the label stays blank and a
                // search asks the user to choose a route.
                if(routes.size() > 0) {
                    BusRoute defaultRoute = routes.get(0);
                    selectedRoute = defaultRoute.number;
                }
                routeLabel.setText(selectedRoute);
            }
             else if (response.indexOf("<Exception>The operation timed out")>-1){
                AlertDialog.Builder alert = new AlertDialog.Builder(BusRouteMainActivity.this);
                alert.setTitle("Error");
                alert.setMessage("The Network is unavailable.");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = alert.create();
                alert1.show();
            }
            else if (response.indexOf("<Exception>")>-1 && response.indexOf("(position:START_TAG <html>")>-1){
                AlertDialog.Builder alert = new AlertDialog.Builder(BusRouteMainActivity.this);
                alert.setTitle("Error");
                alert.setMessage("School District Server is unavailable.");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = alert.create();
                alert1.show();
            }
            else if(response.indexOf("<RT_ERROR")>-1) {
                // Takes the text between the quotes of ERROR_MESSAGE. For <RT_ERROR
                // ERROR_MESSAGE="Bad login"> the start skips the name and the opening quote, and
                // the end stops one before the first '>', dropping the closing quote, which gives
                // Bad login.
                String errorMessage = response.substring(response.indexOf("ERROR_MESSAGE=")+"ERROR_MESSAGE=".length()+1, response.indexOf(">")-1);
                AlertDialog.Builder alert = new AlertDialog.Builder(BusRouteMainActivity.this);
                alert.setTitle("Error");
                alert.setMessage(errorMessage);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = alert.create();
                alert1.show();
            }
            // Dismissed after every branch, so the spinner shown before the request closes.
            progressDialog.dismiss();
        }
    };

    /**
     * Runs on the main thread after the search thread has stored its reply in studentListXml.
     */
    Handler studentHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (destroyed) {
                return;
            }
            showResponseError();
            progressDialog.dismiss();
        }
    };

    /**
     * The drawer indicator is enabled only while the fragment back stack is empty.
     */
    private void syncDrawerIndicator() {
        int backStackEntryCount =
                getFragmentManager().getBackStackEntryCount();

        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    private FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    syncDrawerIndicator();
                }
            };

    /**
     * Interprets studentListXml in a fixed order: a server error, a non-empty list, an empty list,
     * a timeout, an HTML reply, and then anything else.
     */
    public void showResponseError(){

        AlertDialog.Builder alert = new AlertDialog.Builder(BusRouteMainActivity.this);
        alert.setTitle("Error");

        if (studentListXml.indexOf("<RT_ERROR") > -1 ){
            // For ERROR_MESSAGE="No access" the start skips past the opening quote, and cutting at
            // the next quote leaves No access.
            String sub = studentListXml.substring(studentListXml.indexOf("ERROR_MESSAGE=")+"ERROR_MESSAGE=".length()+1);
            String errorMessageDetail = sub.substring(0, sub.indexOf("\""));
            alert.setMessage(errorMessageDetail);
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = alert.create();
            alert1.show();

        } else if (studentListXml.indexOf("<StudentList>") >- 1){
            List<StudentRecord> students = new ResponseParser().parseStudentSearchList(studentListXml, this);

            if(students.size() > 0){
                Intent intent = new Intent(this, StudentSearchListActivity.class);
                Bundle bundle = new Bundle();
                // The results go through the shared AppUtils store, not the intent; the bundle
                // carries only the credentials, the URL and the source screen.
                AppUtils.setSearchResults(students);
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("urlstring", urlString);
                bundle.putString("which_screen", "Bus Route Search");
                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                alert.setMessage("No student(s) found.");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = alert.create();
                alert1.show();
            }
        }else if (studentListXml.indexOf("<StudentList />") >- 1) {
            alert.setMessage("No student(s) found.");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = alert.create();
            alert1.show();
        }else if(studentListXml.indexOf("<Exception>The operation timed out")>-1){
            alert.setMessage("Error while loading data. Please contact your school district support department.");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
        else if(studentListXml.indexOf("<Exception>")>-1 && studentListXml.indexOf("(position:START_TAG <html>")>-1){
            alert.setMessage("Error while loading data. Please contact your school district support department.");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
        else {
            // Any reply that none of the branches above recognise is shown in full after the
            // message.
            alert.setMessage("Error while loading data. Please contact your school district support department.\n" + studentListXml);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert1 = alert.create();
            alert1.show();
        }

    }

    /**
     * Sizes the dialog to 80 percent of the display in each direction, so a 1080 by 1920 screen
     * gives 864 by 1536.
     */
    protected void showRouteDialog(){
        Point size = new Point();

        busRouteDialog = new BusRouteDialog(this, this,routes, selectedRoute);

        busRouteDialog.setContentView(R.layout.busroute_dailogitem);

        //display size
        this.getWindowManager().getDefaultDisplay().getSize(size);
        Window window = busRouteDialog.getWindow();
        int x = (int)(size.x - size.x*.2);
        int y = (int)(size.y - size.y*.2);
        window.setLayout(x, y);
        busRouteDialog.show();

        Button cancel = (Button)busRouteDialog.findViewById(R.id.bCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rewrites the label from selectedRoute before closing.
                routeLabel.setText(selectedRoute);
                busRouteDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the label and selectedRoute in step. The search button reads the label, not
     * selectedRoute.
     */
    public void selectRoute(String busRoute, int i){
        selectedRouteIndex = i;
        routeLabel.setText(busRoute);
        selectedRoute = busRoute;

    }

    /**
     * The launching intent must carry extras, because the credentials, the service URL and
     * which_screen are read from them without a null check.
     */
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.busroute_main);
        prefs = getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
        defaultScreen = prefs.getString("Default Screen", "");
        //get parms for initialization
        extras = getIntent().getExtras();
        // When AppUtils.enabled is false, the window is marked secure, which blocks screenshots
        // and display on non-secure screens.
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        notFromMainScreen = extras.getBoolean("notFromMainScreen");
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");

        routeLabel = (TextView)findViewById(R.id.tvChooserSchoolName);
        searchButton = (Button)findViewById(R.id.buttonSearchBusRoute);
        AppUtils.instance.handleLifecycleEvent(0, this);
        //set up the drawer
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        RelativeLayout layForRadioSelection = (RelativeLayout)findViewById(R.id.rlForRadioSelection);
        layForRadioSelection.setVisibility(View.INVISIBLE);

        //enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        //ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the app icon
        drawerToggle = new DrawerToggle(this, // host activity
                drawerLayout, // DrawerLayout object
                R.drawable.ic_drawer,
                0,
                0) {
            @Override
            public void onDrawerClosed(View view) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                syncDrawerIndicator();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // ActionBarDrawerToggle indicator is updated whenever
        // Fragment changes occur in backstack (FragmentManager)
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // A missing which_screen or FromHome gives the title Home, and FromSearchScreen gives
        // Search Screen. Any other value leaves the default title.
        String whichScreen = extras.getString("which_screen");
        if (whichScreen != null) {
            if (whichScreen.equalsIgnoreCase("FromSearchScreen")) {
                getActionBar().setTitle("Search Screen");
            } else if (whichScreen.equalsIgnoreCase("FromHome")) {
                getActionBar().setTitle("Home");
            }
        }else {
            getActionBar().setTitle("Home");
        }
        // Final copies for the anonymous Runnable and for the radio listener.
        final String user = username;
        final String pass = password;
        final String url = urlString;
        // A non-cancelable spinner, which responseHandler dismisses once the route list reply
        // arrives.
        progressDialog = ProgressDialog.show(this, "Loading... Please Wait", "", true, false);
        progressDialog.show();
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Runs off the main thread because the service call blocks. The reply is handed
                // over through the response field and an empty message.
                response = client.getBusRouteList(user, pass, url, direction);
                responseHandler.sendEmptyMessage(0);
            }
        }).start();

        routeLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRouteDialog();
            }

        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if no route is selected
                if(routeLabel.getText().toString().equalsIgnoreCase("")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(BusRouteMainActivity.this);
                    alert.setTitle("Error");
                    alert.setMessage("Please select bus route number to search.");
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert1 = alert.create();
                    alert1.show();
                }else {
                    final String routeNumber = routeLabel.getText().toString();

                    progressDialog = ProgressDialog.show(BusRouteMainActivity.this, "Loading... Please Wait", "", true, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String parms = "";

                                    // The request tag depends on direction at the moment the
                                    // thread runs. Route 12 in the ToRoute direction gives
                                    // <Parms><BusRouteNumber>12</BusRouteNumber><showStudentPhoto>1</showStudentPhoto></Parms>;
                                    // otherwise the tag is BusRouteNumberFrom.
                                    if (direction.equalsIgnoreCase("ToRoute")) {
                                        parms = "<Parms><BusRouteNumber>" + routeNumber + "</BusRouteNumber><showStudentPhoto>1</showStudentPhoto></Parms>";
                                    } else {
                                        parms = "<Parms><BusRouteNumberFrom>" + routeNumber + "</BusRouteNumberFrom><showStudentPhoto>1</showStudentPhoto></Parms>";
                                    }
                                    studentListXml = client.callServiceSilentAlt(username, password, urlString, parms, "GetStudentDataForBusRoute");
                                    studentHandler.sendEmptyMessage(0);
                                }
                            }).start();
                        }
                    }).start();
                }

            }
        });

        //add direction selection
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroupBusRoute);
        // Passes the same captured credentials so that a direction change can reload the route
        // list.
        radioGroup.setOnCheckedChangeListener(new RouteRadioListener(BusRouteMainActivity.this, user, pass, url));

        // When the default screen preference is Last Visited, records this screen as the last one
        // visited.
        if (defaultScreen.equalsIgnoreCase("Last Visited")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Last Screen Visited", "Bus Route Search");
            editor.commit();
        }
        MainScreenData mainscreenData = AppUtils.getMainScreen();
        // Opens the announcement only when the main screen data has announcements that have not
        // been shown yet.
        if (mainscreenData.getAnnouncements() != null &&
                !mainscreenData.getAnnouncements().isEmpty() &&
                !AppUtils.isAnnouncementShown()) {

            AppUtils.openAnnouncement(this, extras);
        }
        // If hideRecentHistory has never been stored, ScreenRouter is created every time. Once it
        // is stored, ScreenRouter runs only when history is not hidden and has not been shown yet,
        // and is then marked shown.
        if(prefs.contains("hideRecentHistory") ) {
            if(!prefs.getBoolean("hideRecentHistory", false) && !AppUtils.isRecentHistoryShown()){
                new ScreenRouter(this);
                AppUtils.setRecentHistoryShown(true);
            }
        }else {
            new ScreenRouter(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate and sets the flag that the handlers check before
        // acting on any pending message.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // When this screen was reached from somewhere other than the main screen and is
                // the default or last-visited screen, Up opens HomeActivity with the same extras
                // instead of going back.
                if(notFromMainScreen && (defaultScreen.equalsIgnoreCase("Bus Route Search")||prefs.getString("Last Screen Visited", "").equalsIgnoreCase("Bus Route Search"))) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }else {
                    onBackPressed();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Each lifecycle callback reports to the shared AppUtils instance with its own event code.
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }

    @Override
    public void onResume(){
        AppUtils.instance.handleLifecycleEvent(1, this);
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }

}
