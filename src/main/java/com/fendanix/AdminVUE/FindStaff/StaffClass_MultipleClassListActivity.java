/*
 * Shows one staff member's name, badge number and locally stored photo above that member's class
 * sections. The member is picked from the shared search results by the CONST_STAFF_RECORD_POS
 * index in the intent. The sections come from AppUtils.getSectionItems and must hold at least one
 * item. onCreate assigns staff and classPeriods before calling showStaffInfo and
 * populateClassList, which read both fields.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;
import app.sections.ClassListAdapter;
import app.sections.SectionItem;
import crypto.WebServiceClient;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.List;

public class StaffClass_MultipleClassListActivity extends Activity {

  private DrawerLayout drawerLayout;

  private DrawerToggle drawerToggle;

  WebServiceClient apiClient = new WebServiceClient(this);

  ResponseParser staffParser = new ResponseParser();

  String loadingMessage, username, password, urlString;

  Bundle extras;

  StaffItem staff;

  List<SectionItem> classPeriods;

  private FragmentManager.OnBackStackChangedListener backStackListener =
      new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
          syncDrawerState();
        }
      };

  /**
   * Turns the drawer indicator on only while the fragment back stack is empty.
   */
  private void syncDrawerState() {
    int stackCount = getFragmentManager().getBackStackEntryCount();
    drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
  }

  /**
   * Passes the sections together with the credentials and URL straight to ClassListAdapter.
   */
  void populateClassList() {

    // Staff Multiple class adapter
    ListView classList = (ListView)findViewById(R.id.lvClassDetails);
    ClassListAdapter adapter =
        new ClassListAdapter(this, classPeriods, username, password, urlString);
    classList.setAdapter(adapter);
    registerForContextMenu(classList);


  }


  void showStaffInfo() {
    ImageView profilePhoto = (ImageView)findViewById(R.id.imageViewStaffPhoto);
    TextView staffName = (TextView)findViewById(R.id.textViewStaffName);
    TextView staffBadge = (TextView)findViewById(R.id.textViewStaffBadgeNumber);

    staffName.setText(staff.formattedName);
    staffBadge.setText("Badge Number: " + staff.badgeNum);

    // Get the photo

    if (staff.photoFileName.length() > 0) {
      // Photos are read by file name from the app-private imageDir directory; nothing is fetched
      // here.
      File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);

      File mypath = new File(directory, staff.photoFileName);

      if (mypath.exists()) {
        Bitmap b = BitmapFactory.decodeFile(mypath.getAbsolutePath());
        if (b == null) b = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
        // Scaling ignores the source aspect ratio, so every image shown here becomes exactly 50 by
        // 62 pixels.
        Bitmap out = Bitmap.createScaledBitmap(b, 50, 62, true);
        profilePhoto.setImageBitmap(out);
      } else {
        profilePhoto.setImageResource(R.drawable.nophoto);
      }
    } else {
      profilePhoto.setImageResource(R.drawable.nophoto);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.staffclasses_multipleclasslist);
    loadingMessage = "Loading... Please Wait";
    if (!AppUtils.enabled) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    extras = getIntent().getExtras();

    username = extras.getString("username");
    password = extras.getString("password");
    urlString = extras.getString("urlstring");
    // getInt returns 0 when the key is missing, which selects the first search result.
    int staffListPos = extras.getInt("CONST_STAFF_RECORD_POS");

    List<StaffItem> staffList = AppUtils.getFindStaffResults();

    // Throws if the shared list is shorter than the passed index, so the results must stay
    // unchanged after the list screen hands over this position.
    staff = staffList.get(staffListPos);

    classPeriods = AppUtils.getSectionItems();
    // Only the first section drives the period header.
    SectionItem classPeriod = classPeriods.get(0);

    TextView tvPeriodName = (TextView)findViewById(R.id.tvPeriodName);
    AppUtils.instance.handleLifecycleEvent(0, this);

    // When getPeriod differs from getMaxStudents, the header uses the Period:p-p form, and
    // otherwise Period:p. For example, period 2 with getMaxStudents 2 gives Period:2, while with
    // 30 it gives Period:2-2.
    if (classPeriod.getPeriod() != classPeriod.getMaxStudents()) {
      tvPeriodName.setText("Period:" + classPeriod.getPeriod() + "-" + classPeriod.getPeriod());
    } else {
      tvPeriodName.setText("Period:" + classPeriod.getPeriod());
    }
    drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    // set a custom shadow that overlays the main content when the drawer opens
    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    drawerLayout.requestLayout();
    getActionBar().setDisplayShowHomeEnabled(true);

    getActionBar().setDisplayHomeAsUpEnabled(true);

    drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
      @Override
      public void onDrawerOpened(View drawerView) {
        drawerToggle.setDrawerIndicatorEnabled(true);
      }

      @Override
      public void onDrawerClosed(View view) {
        syncDrawerState();
      }
    };

    drawerLayout.setDrawerListener(drawerToggle);
    // Paired with the removal in onDestroy.
    getFragmentManager().addOnBackStackChangedListener(backStackListener);

    getActionBar().setTitle("Teacher Classes");

    showStaffInfo();

    populateClassList();

  }

  @Override
  protected void onDestroy() {

    getFragmentManager().removeOnBackStackChangedListener(backStackListener);

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {

      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);

  }

  @Override
  protected void onPause() {
    AppUtils.instance.handleLifecycleEvent(2, this);
    super.onPause();
  }

  @Override
  public void onResume() {

    AppUtils.instance.handleLifecycleEvent(1, this);

    super.onResume();

  }

  @Override
  public void onUserInteraction() {
    AppUtils.instance.handleLifecycleEvent(3, this);

    super.onUserInteraction();
  }
}
