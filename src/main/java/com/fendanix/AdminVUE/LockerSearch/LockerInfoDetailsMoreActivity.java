/*
 * Shows a second page of details for the locker at the "Position" extra in the shared AppUtils
 * locker search result: its number, gender restriction, two grade ranges, student count and
 * student list. Restriction and grade codes are turned into display text through the result's
 * name/value lists. The drawer toggle and back stack listener work as on
 * LockerInfoDetailsActivity, with the home indicator following the fragment back stack count.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.drawer.DrawerToggle;
import app.core.AppUtils;
import app.core.XmlParam;
import adapter.StudentListAdapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

public class LockerInfoDetailsMoreActivity extends Activity {
    LockerInfo locker;
    Bundle extras;
    ListView studentsList;
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeIndicator();
        }
    };
    LockerSearchResult lockerData;

    private void updateHomeIndicator() {
        boolean isBackEnabled = getFragmentManager().getBackStackEntryCount() > 0;
        if (isBackEnabled) {
            // Show back button

            drawerToggle.setDrawerIndicatorEnabled(false);

        } else {
            // Show hamburger
            drawerToggle.setDrawerIndicatorEnabled(true);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same shared result as LockerInfoDetailsActivity, which supplies the position.
        // A missing extra gives index 0, and an index out of range makes get throw.
        lockerData = AppUtils.getLockerSearch();
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        AppUtils.instance.handleLifecycleEvent(0,this);
        extras = getIntent().getExtras();
        int position = extras.getInt("Position");
        locker = lockerData.lockers.get(position);
        setContentView(R.layout.lockerinfodetails_more);
        TextView lockerNumber = (TextView)findViewById(R.id.textViewLockerNumber);
        TextView genderRestri = (TextView)findViewById(R.id.textViewGenderRestri);
        TextView gradeRange1 = (TextView)findViewById(R.id.textViewGradeRange1);
        TextView gradeRange2 = (TextView)findViewById(R.id.textViewGradeRange2);
        TextView numberOfStudents = (TextView)findViewById(R.id.textViewNumberOfStudents);
        studentsList = (ListView)findViewById(R.id.lvStudentsInLocker);
        lockerNumber.setText(locker.lockerNumber);
        genderRestri.setText(locker.genderRestriction);
        // Each code field below is cleared, then filled with the value of the first lookup entry
        // (gender restrictions for the gender, grade ranges for the grades) whose name matches the
        // code ignoring case. An empty code or no match leaves the field empty.
        if(locker.genderRestriction.length()>0){
            genderRestri.setText("");
            // The gender restriction is matched against the gradeLevels list. For example, a code
            // "m" with an entry named "M" shows that entry's value.
            for(int i=0;i<lockerData.gradeLevels.size();i++){
                XmlParam xmlParam = lockerData.gradeLevels.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.genderRestriction)){
                    genderRestri.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            genderRestri.setText("");
        }
        gradeRange1.setText(locker.gradeRange1);
        if(locker.gradeRange1.length()>0){
            gradeRange1.setText("");
            // Each grade range is matched against the calendars list on its own, so one can
            // resolve while the other stays blank.
            for(int i=0;i<lockerData.calendars.size();i++){
                XmlParam xmlParam = lockerData.calendars.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.gradeRange1)){
                    gradeRange1.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            gradeRange1.setText("");
        }
        gradeRange2.setText(locker.gradeRange2);
        if(locker.gradeRange2.length()>0){
            gradeRange2.setText("");
            for(int i=0;i<lockerData.calendars.size();i++){
                XmlParam xmlParam = lockerData.calendars.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.gradeRange2)){
                    gradeRange2.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            gradeRange2.setText("");
        }
        // The student count is shown as given, with no lookup.
        numberOfStudents.setText(locker.numberOfStudents);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer forces the drawer icon; closing it defers to the back stack count
        // through updateHomeIndicator.
        drawerToggle = new DrawerToggle(this,
                drawerLayout, R.drawable.ic_drawer, 0, 0){
            @Override
            public void onDrawerOpened(View drawerView) { drawerToggle.setDrawerIndicatorEnabled(true); }

            @Override
            public void onDrawerClosed(View drawerView) { updateHomeIndicator(); }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Registered only after drawerToggle is assigned, so updateHomeIndicator never sees a null
        // toggle.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Locker Details");
        StudentListAdapter adapter1 = new StudentListAdapter(locker.students, getApplicationContext());
        studentsList.setAdapter(adapter1);
        registerForContextMenu(studentsList);
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the listener does not outlive this activity.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up/home item behaves like the back key and returns to the previous screen.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2,this);
        super.onPause();
    }
    @Override
    public void onResume(){
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();
    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
