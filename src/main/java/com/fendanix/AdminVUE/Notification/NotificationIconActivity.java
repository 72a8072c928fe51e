/*
 * Lists alerts for the current student. The header shows the name, grade, organization, ID and
 * photo of the student held by AppUtils. The notification items and schedule details also come
 * from AppUtils, and a NotificationAdapter shows them in the list. The drawer indicator follows
 * the fragment back stack, and each lifecycle callback passes its own code to
 * AppUtils.instance.handleLifecycleEvent.
 */
package com.fendanix.AdminVUE.Notification;

import android.view.WindowManager;
import app.core.AppUtils;
import notification.NotificationAdapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;

import gradebook2.NotificationItem;
import gradebook2.ScheduleDetails;

import java.io.File;
import java.util.List;

public class NotificationIconActivity extends Activity {
    Bundle extras;
    /**
     * Both lists stay null until onCreate takes them from AppUtils.
     */
    List<NotificationItem> items = null;
    List<ScheduleDetails> alerts = null;
    ListView listView;
    TextView nameView, gradeView, orgView, idView;
    String loadingText;
    StudentRecord student;
    DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;

    /**
     * The indicator is on only while the back stack is empty; any pushed fragment turns it off so
     * home acts as "up".
     */
    private void updateHomeButton() {
        int backStackSize = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackSize == 0);
    }

    /**
     * Held in a field so onDestroy removes the same listener instance that onCreate added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_icon_alert);
        // block screenshots unless they are allowed
        if(!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        nameView = (TextView) findViewById(R.id.tvName);
        orgView = (TextView) findViewById(R.id.tvOrgzname);
        gradeView = (TextView) findViewById(R.id.tvGrade);
        listView = (ListView) findViewById(R.id.lvNotificationIconList);


        extras = getIntent().getExtras();
        // These extras values are replaced a few lines below by the current student's values, but
        // the extras must still be non-null for these calls.
        nameView.setText(extras.getString("ChildName"));
        gradeView.setText("Grade:" + extras.getString("Grade"));
        orgView.setText(extras.getString("OrganizationName"));

        idView = (TextView) findViewById(R.id.tvStudentID);


        // A current student must be set in AppUtils before this screen starts.
        student = AppUtils.getCurrentStudent();
        loadingText = "Loading... Please Wait";
        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:" + student.getGrade());
        orgView.setText(student.getOrganizationName());
        idView.setText("ID:" + student.getSisNumber());
        // Code 0 is sent from onCreate; onResume sends 1, onPause 2 and user interaction 3.
        AppUtils.instance.handleLifecycleEvent(0, this);


        ImageView pic = (ImageView) findViewById(R.id.imageViewPhoto);

        // Each failure, whether an empty name, a missing file or a failed decode, shows the
        // unscaled placeholder; only a decoded photo is scaled to 50x62.
        if (student.getPhotoFileName().length() > 0) {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File imgFile = new File(imageDir, student.getPhotoFileName());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (myBitmap != null) {
                    myBitmap = Bitmap.createScaledBitmap(myBitmap, 50, 62, true);
                    pic.setImageBitmap(myBitmap);
                } else {
                    pic.setImageResource(R.drawable.nophoto);
                }
            } else {
                pic.setImageResource(R.drawable.nophoto);
            }
        } else {
            pic.setImageResource(R.drawable.nophoto);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer forces the indicator on; closing it recomputes the indicator from the
        // back stack.
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateHomeButton();
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);

        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        getActionBar().setTitle("Alert");


        // Both lists are passed to the adapter as returned, with no copy or null check here.
        items = AppUtils.getNotifications();
        alerts = AppUtils.getScheduleDetails();

        NotificationAdapter adapter = new NotificationAdapter(getApplicationContext(), this, items, alerts);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);

    }

    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();
        // Home goes back through onBackPressed, which pops a fragment first and otherwise finishes
        // the activity.
        if (itemID == android.R.id.home) {

            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2, this);
        super.onPause();
    }
    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3, this);
        super.onUserInteraction();
    }
}
