/*
 * Shows the details of one locker, picked by the "Position" extra from a search result that
 * AppUtils holds for all locker screens. Code values on the locker (condition, vertical location,
 * override combination) are turned into display text by looking them up in the result's name/value
 * lists. The override code also marks which of the five combination boxes is highlighted. The
 * locker's students fill a list, and Show More opens LockerInfoDetailsMoreActivity with the same
 * position, which reads the same shared result. A drawer toggle switches between the hamburger and
 * back indicators as the fragment back stack changes.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.drawer.DrawerToggle;
import app.core.AppUtils;
import app.core.XmlParam;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import adapter.StudentListAdapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;

public class LockerInfoDetailsActivity extends Activity {
    LockerInfo locker;
    Bundle extras;
    Intent moreIntent;
    ListView studentsList;
    WebServiceClient activityHelper = new WebServiceClient(this);
    ResponseParser xmlParser = new ResponseParser();
    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;
    /**
     * Registered in onCreate and removed in onDestroy. It refreshes the home indicator whenever
     * fragments are pushed or popped.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeIndicator();
        }
    };
    LockerSearchResult lockerData;

    /**
     * With at least one fragment on the back stack, the drawer indicator is turned off so the home
     * icon acts as a back arrow; with none, the drawer icon shows. It dereferences drawerToggle,
     * so it must not run before onCreate assigns it.
     */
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
        // The locker list and all lookup tables come from this one shared result, so it must still
        // hold the search that produced the chosen position.
        lockerData = AppUtils.getLockerSearch();
        if (!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        AppUtils.instance.handleLifecycleEvent(0,this);
        extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra opens the first
        // locker. A position outside the list makes get throw.
        final int position = extras.getInt("Position");
        locker = lockerData.lockers.get(position);
        setContentView(R.layout.lockerinfodetails);
        TextView lockerNumber = (TextView)findViewById(R.id.textViewLockerNumber);
        TextView type = (TextView)findViewById(R.id.textViewType);
        TextView condition = (TextView)findViewById(R.id.textViewCondition);
        TextView location = (TextView)findViewById(R.id.textViewLocation);
        TextView verticalLocation = (TextView)findViewById(R.id.textViewVerticalLocation);
        TextView overrideCombination = (TextView)findViewById(R.id.textViewOverrideCombination);
        TextView combination1 = (TextView)findViewById(R.id.textViewCombination1);
        TextView combination2 = (TextView)findViewById(R.id.textViewCombination2);
        TextView combination3 = (TextView)findViewById(R.id.textViewCombination3);
        TextView combination4 = (TextView)findViewById(R.id.textViewCombination4);
        TextView combination5 = (TextView)findViewById(R.id.textViewCombination5);
        TextView lockNumber = (TextView)findViewById(R.id.textViewLockNumber);
        Button showMore = (Button)findViewById(R.id.buttonShowMore);
        studentsList = (ListView)findViewById(R.id.lvStudentsInLocker);
        lockerNumber.setText(locker.lockerNumber);
        CheckBox notUsed = (CheckBox) findViewById(R.id.checkBoxNotUsed);
        CheckBox reserved = (CheckBox) findViewById(R.id.checkBoxReserved);
        // Only the text "false", in any case, leaves a box unchecked. Any other value, including
        // an empty string or "0", checks it.
        if(locker.notUsed.equalsIgnoreCase("false")){
            notUsed.setChecked(false);
        }else{
            notUsed.setChecked(true);
        }
        if(locker.reserved.equalsIgnoreCase("false")){
            reserved.setChecked(false);
        }else{
            reserved.setChecked(true);
        }
        // The raw code set here is always replaced below. A non-empty code becomes the value of
        // the first periods entry whose name matches it ignoring case, and an empty code or no
        // match leaves the field blank. For example, condition "b" with an entry named "B" shows
        // that entry's value.
        condition.setText(locker.condition);
        if(locker.condition.length()>0){
            condition.setText("");
            for(int i=0;i<lockerData.periods.size();i++){
                XmlParam xmlParam = lockerData.periods.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.condition)){
                    condition.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            condition.setText("");
        }
        location.setText(locker.location);
        verticalLocation.setText(locker.verticalLocation);
        // Same lookup as for the condition, but against the verticalLocations list.
        if(locker.verticalLocation.length()>0){
            verticalLocation.setText("");
            for(int i=0;i<lockerData.verticalLocations.size();i++){
                XmlParam xmlParam = lockerData.verticalLocations.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.verticalLocation)){
                    verticalLocation.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            verticalLocation.setText("");
        }
        overrideCombination.setText(locker.overrideCombination);
        // Looked up in lockerCodes, so the field shows the matched value rather than the code
        // itself.
        if(locker.overrideCombination.length()>0){
            overrideCombination.setText("");
            for(int i=0;i<lockerData.lockerCodes.size();i++){
                XmlParam xmlParam = lockerData.lockerCodes.get(i);
                if(xmlParam.name.equalsIgnoreCase(locker.overrideCombination)){
                    overrideCombination.setText(xmlParam.value);
                    break;
                }
            }
        }else{
            overrideCombination.setText("");
        }
        // Highlighting uses the raw code, not the looked-up text. Code "3" gives combination3 the
        // yellow rounded border; an empty code or anything outside "1" to "5" highlights no box.
        if(locker.overrideCombination.equalsIgnoreCase("1")){
            combination1.setBackground(getResources().getDrawable(R.drawable.border_yellow_rounded));
        }else if(locker.overrideCombination.equalsIgnoreCase("2")){
            combination2.setBackground(getResources().getDrawable(R.drawable.border_yellow_rounded));
        }else if(locker.overrideCombination.equalsIgnoreCase("3")){
            combination3.setBackground(getResources().getDrawable(R.drawable.border_yellow_rounded));
        }else if(locker.overrideCombination.equalsIgnoreCase("4")){
            combination4.setBackground(getResources().getDrawable(R.drawable.border_yellow_rounded));
        }else if(locker.overrideCombination.equalsIgnoreCase("5")){
            combination5.setBackground(getResources().getDrawable(R.drawable.border_yellow_rounded));
        }
        combination1.setText(locker.combination1);
        combination2.setText(locker.combination2);
        combination3.setText(locker.combination3);
        combination4.setText(locker.combination4);
        combination5.setText(locker.combination5);
        lockNumber.setText(locker.lockNumber);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        drawerLayout.requestLayout();
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer always shows the drawer icon; closing it restores whichever indicator
        // the back stack calls for.
        drawerToggle = new DrawerToggle(this,
                drawerLayout, R.drawable.ic_drawer, 0, 0){

            @Override
            public void onDrawerOpened(View drawerView) {

                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                updateHomeIndicator();


            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Added only after drawerToggle is assigned, so a back stack change cannot reach
        // updateHomeIndicator with a null toggle.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        getActionBar().setTitle("Locker Details");
        // The adapter is built straight from the locker's student list, and the list is registered
        // for a context menu.
        StudentListAdapter adapter1 = new StudentListAdapter(locker.students, getApplicationContext());
        studentsList.setAdapter(adapter1);
        registerForContextMenu(studentsList);
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreIntent = new Intent(LockerInfoDetailsActivity.this, LockerInfoDetailsMoreActivity.class);
                Bundle bundle = new Bundle();
                // Passes the same index, so the next screen shows the same locker from the shared
                // result; position is final so this listener can capture it.
                bundle.putInt("Position", position);
                moreIntent.putExtras(bundle);
                startActivity(moreIntent);

            }
        });
    }
    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(
                backStackListener);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar home/up item is handled like the back key and closes this screen;
        // returning true marks the item as consumed.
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
        // Lifecycle codes sent to the shared AppUtils handler here are 0 at creation, 1 on resume,
        // 2 on pause and 3 on each user interaction.
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();
    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
