/*
 * Lists the staff matches that FindStaffMainActivity left in AppUtils and opens
 * ClassGroupListActivity for a tapped row, passing the row's position rather than the record.
 * Credentials and URL arrive in the intent and are forwarded unchanged. The adapter is given this
 * activity and the current user. composeMail hands a prefilled message to the mail compose screen,
 * and showLargePhoto opens a photo dialog sized from the display.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;
import app.core.PhotoDialog;
import app.drawer.DrawerToggle;
import app.mail.MailMessage;
import app.parser.ResponseParser;
import crypto.WebServiceClient;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchStaffDetailsListActivity extends Activity {

  String username, password, urlString;

  Intent intent;

  Bundle extras;

  ListView staffListView;

  private DrawerLayout drawerLayout;

  private DrawerToggle drawerToggle;

  WebServiceClient apiClient = new WebServiceClient(this);

  ResponseParser staffParser = new ResponseParser();

  /**
   * This is the same list object AppUtils holds, so positions here match the ones the next screens
   * read back.
   */
  List<StaffItem> staffList = null;

  PhotoDialog photoDialog;

  MainScreenData currentUser;

  private FragmentManager.OnBackStackChangedListener backStackListener =
      new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
          syncDrawerState();
        }
      };


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Reuses the student list layout and its listViewStudentList view for staff rows.
    setContentView(R.layout.studentlist);
    staffListView = (ListView)findViewById(R.id.listViewStudentList);
    if (!AppUtils.enabled) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    extras = getIntent().getExtras();
    // The intent must carry extras, because the first getString runs on the returned Bundle.
    username = extras.getString("username");
    password = extras.getString("password");
    urlString = extras.getString("urlstring");

    currentUser = AppUtils.getMainScreen();

    staffList = AppUtils.getFindStaffResults();
    getActionBar().setTitle("Staff List");

    StaffListAdapter adapter = new StaffListAdapter(getApplicationContext(), staffList,
        SearchStaffDetailsListActivity.this, currentUser);

    staffListView.setAdapter(adapter);
    registerForContextMenu(staffListView);

    AppUtils.instance.handleLifecycleEvent(0, this);

    staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View view, final int position,
          final long id) {

            // The row position is the only staff identifier passed on. The receiving screen looks
            // it up in the shared results, so that list must keep its order between the click and
            // the lookup.
            intent = new Intent(SearchStaffDetailsListActivity.this, ClassGroupListActivity.class);
            Bundle extras = new Bundle();
            extras.putString("username", username);
            extras.putString("password", password);
            extras.putString("urlstring", urlString);
            extras.putInt("CONST_STAFF_RECORD_POS", position);
            intent.putExtras(extras);
            startActivity(intent);
      }
    });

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

    // Set the drawer toggle as the DrawerListener
    drawerLayout.setDrawerListener(drawerToggle);
    getFragmentManager().addOnBackStackChangedListener(backStackListener);

  }

  /**
   * Turns the drawer indicator on only while the fragment back stack is empty, the same rule the
   * search screen uses.
   */
  private void syncDrawerState() {
    int stackCount = getFragmentManager().getBackStackEntryCount();
    drawerToggle.setDrawerIndicatorEnabled(stackCount == 0);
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
    // Rows are bound again, so a staff photo changed on the class list screen shows on return.
    ((StaffListAdapter)staffListView.getAdapter()).notifyDataSetChanged();

  }


  @Override
  public void onUserInteraction() {
    AppUtils.instance.handleLifecycleEvent(3, this);

    super.onUserInteraction();
  }

  /**
   * Builds a message with one To recipient in the Teachers group, empty cc, bcc and attachment
   * lists, and a body of two line breaks followed by the user's signature. The message is stored
   * through AppUtils.setComposeMessage before the compose activity starts. The original extras are
   * forwarded, and request code 3 is used.
   */
  void composeMail(String Email, String Name, String PersonGU) {
    intent = new Intent(this, SynergyMailComposeActivity.class);
    intent.putExtras(extras);
    MailMessage mm = new MailMessage();
    mm.toRecipients = new ArrayList<>();
    mm.ccRecipients = new ArrayList<>();
    mm.bccRecipients = new ArrayList<>();
    mm.attachments = new ArrayList<>();
    MailRecipient mr = new MailRecipient();
    mr.recipientType = "To";
    mr.groupType = "Teachers";
    mr.recipientCount = "0";
    mr.email = Email;
    mr.details1 = Name;
    mr.details2 = "Staff";
    mr.recipientGu = PersonGU;
    mm.toRecipients.add(mr);

    mm.text = String.format("<BR><BR>%s", AppUtils.getMailUserInfo().newSignature);

    AppUtils.setComposeMessage(mm);
    startActivityForResult(intent, 3);
  }

  /**
   * Sizes the dialog to 80 percent of the display in each direction; for example, 1080 by 1920
   * pixels gives 864 by 1536. The int cast drops any fraction.
   */
  public void showLargePhoto(String photoURL, String personGU) {

    Point mPoint = new Point();

    // The content view is set before show, and the cancel button is looked up afterwards from that
    // layout.
    photoDialog = new PhotoDialog(this, photoURL, personGU);
    photoDialog.setContentView(R.layout.show_large_studentphoto);

    getWindowManager().getDefaultDisplay().getSize(mPoint);
    Window window = photoDialog.getWindow();
    window.setLayout((int)(mPoint.x - mPoint.x * 0.2), (int)(mPoint.y - mPoint.y * 0.2));
    photoDialog.show();

    Button bCancel = (Button)photoDialog.findViewById(R.id.bCancel);
    bCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        photoDialog.dismiss();
      }
    });
  }
}
