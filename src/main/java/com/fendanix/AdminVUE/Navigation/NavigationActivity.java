/*
 * Shows the navigation menu for the current student taken from AppUtils. onCreate fills a header
 * with that student's name, grade, organization, ID and photo, and reads the login values from the
 * intent extras. It turns the MainScreenData flags into thirteen booleans and hands them, with the
 * login values, to a NavigationMenuAdapter that fills the list. A DrawerToggle and a back-stack
 * listener keep the home indicator in step with the fragment back stack. Each lifecycle callback
 * passes its own code to AppUtils.instance.handleLifecycleEvent.
 */
package com.fendanix.AdminVUE.Navigation;

import android.view.WindowManager;
import app.core.AppUtils;
import app.core.PhotoDialog;
import app.navigation.NavigationMenuAdapter;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;

import java.io.File;

public class NavigationActivity extends Activity {

    TextView nameView,gradeView,orgView,idView;
    /**
     * Copied from the intent extras in onCreate and passed unchanged to the menu adapter.
     */
    String username,password,urlString;
    Bundle extras;
    ResponseParser parser = new ResponseParser();
    PhotoDialog photoDialog;
    MainScreenData mainScreen;

    /**
     * One visibility flag per menu row, all false until onCreate copies the MainScreenData
     * settings into them; they are read only when the adapter is built.
     */
    boolean showFirstMenuItem = false;
    boolean showSecondMenuItem = false;
    boolean showThirdMenuItem = false;
    boolean showFourthMenuItem = false;
    boolean showFifthMenuItem = false;
    boolean showSixthMenuItem = false;
    boolean showSeventhMenuItem = false;
    boolean showEighthMenuItem = false;
    boolean showNinthMenuItem = false;
    /**
     * The three sub-item flags can only become true inside the branch that also sets
     * showNinthMenuItem.
     */
    boolean showFirstSubItem = false;
    boolean showSecondSubItem = false;
    boolean showThirdSubItem = false;
    boolean showTenthMenuItem = false;

    private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;

    /**
     * The drawer indicator shows only while the fragment back stack is empty; with one fragment
     * pushed the count is 1, so the indicator is turned off and the home button acts as "up".
     */
    private void updateHomeButton() {
        int backStackSize = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackSize == 0);
    }

    /**
     * Kept in a field so onDestroy can remove the same instance that onCreate registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateHomeButton();
        }
    };

    /**
     * Builds a new dialog on every call and replaces photoDialog, so the cancel button always
     * dismisses the dialog it belongs to.
     */
    public void showPhoto(String name,String photoFileName)
    {
        final Point size = new Point();
        photoDialog = new PhotoDialog(this, name, photoFileName);
        photoDialog.setContentView(R.layout.show_large_studentphoto);
        getWindowManager().getDefaultDisplay().getSize(size);
        // The dialog takes 80% of each screen dimension, e.g. a 1080x1920 display gives 1080 - 216
        // = 864 by 1920 - 384 = 1536 pixels.
        photoDialog.getWindow().setLayout((int) (size.x - size.x * 0.2),
                (int) (size.y - size.y * 0.2));
        photoDialog.show();
        Button cancel = (Button)photoDialog.findViewById(R.id.bCancel);
        cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation);
        // A current student must already be set in AppUtils; its getters are called directly, with
        // no null check.
        StudentRecord student = AppUtils.getCurrentStudent();
        ListView root = (ListView) findViewById(R.id.listViewNavigation);
        // block screenshots unless they are allowed
        if(!AppUtils.enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        nameView = (TextView) findViewById(R.id.tvName);
        gradeView = (TextView) findViewById(R.id.tvGrade);
        orgView = (TextView) findViewById(R.id.tvOrgzname);
        idView = (TextView) findViewById(R.id.tvStudentID);

        // The extras must be present and are expected to carry "username", "password" and
        // "urlstring".
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");

        nameView.setText(student.getFormattedName());
        gradeView.setText("Grade:"+student.getGrade());
        orgView.setText(student.getOrganizationName());
        idView.setText("ID:"+student.getSisNumber());
        // onCreate passes code 0; onResume passes 1, onPause 2 and user interaction 3.
        AppUtils.instance.handleLifecycleEvent(0, this);


        mainScreen = AppUtils.getMainScreen();
        ImageView pic = (ImageView) findViewById(R.id.imageViewPhoto);

        // An empty file name or a missing file shows the placeholder resource as is. If an
        // existing file fails to decode, the placeholder is decoded instead and scaled to 50x62
        // like a real photo.
        if(student.getPhotoFileName().length()>0)
        {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // getDir returns this app's private "imageDir" directory, creating it if needed; photo
            // files are looked up there by name.
            File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File imgFile = new  File(imageDir, student.getPhotoFileName());
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto);
                myBitmap = Bitmap.createScaledBitmap(myBitmap, 50, 62, true);
                pic.setImageBitmap(myBitmap);
            }
            else{
                pic.setImageResource(R.drawable.nophoto);
            }
        }
        else
        {
            pic.setImageResource(R.drawable.nophoto);
        }

        pic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Reads the student again at click time, so the dialog shows whatever student
                // AppUtils holds when the photo is tapped.
                StudentRecord student = AppUtils.getCurrentStudent();
                showPhoto(student.getFormattedName(),student.getPhotoFileName());
            }

        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer always shows the indicator; closing it sets the indicator again from
        // the back-stack size.
        drawerToggle = new DrawerToggle(this,drawerLayout,R.drawable.ic_drawer,0,0){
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

        // Paired with the removal in onDestroy, so the listener does not outlive this activity.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        if(mainScreen.isShowAttendance())
            showFirstMenuItem = true;
        if(mainScreen.isShowGradeBook())
            showSecondMenuItem = true;
        if(mainScreen.isShowStudentInfo())
            showThirdMenuItem = true;
        if(mainScreen.isShowClassInfo())
            showFourthMenuItem = true;
        if(mainScreen.isShowDiscipline())
            showFifthMenuItem = true;
        if(mainScreen.isShowParentInfo())
            showSixthMenuItem = true;
        if(mainScreen.isShowLockerInfo())
            showSeventhMenuItem = true;
        if(mainScreen.isShowContactLog())
            showEighthMenuItem = true;
        // the sub items are only checked when their parent item is shown
        if(mainScreen.isShowGalsaTroModule())
        {
            showNinthMenuItem = true;
            if(mainScreen.isShowHealthConditionsModule())
            {
                showFirstSubItem = true;
            }
            if(mainScreen.isShowGalsaTroModule())
            {
                showSecondSubItem = true;
            }
            if(mainScreen.isShowHealthImmunizationModule())
            {
                showThirdSubItem = true;
            }
        }
        if(mainScreen.isShowStudentVelneRexModule())
            showTenthMenuItem = true;

        getActionBar().setTitle("Navigation");

        // The flags are positional, so their order here must match the adapter's parameter order,
        // or rows would get another row's visibility.
        NavigationMenuAdapter adapter = new NavigationMenuAdapter(getApplicationContext(),this,extras,showFirstMenuItem,showSecondMenuItem,showThirdMenuItem,
                showFourthMenuItem,showFifthMenuItem,showSixthMenuItem,showSeventhMenuItem,showEighthMenuItem,showNinthMenuItem,showFirstSubItem,showSecondSubItem,showThirdSubItem,showTenthMenuItem,
                username,password,urlString);
        root.setAdapter(adapter);
        registerForContextMenu(root);
        root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();
        // The home button calls onBackPressed, which pops a pushed fragment first and otherwise
        // finishes this activity.
        if (itemID == android.R.id.home) {

            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);

        }
    }
    @Override
    protected void onPause() {
        // The lifecycle code is sent before super.onPause here, and before super.onResume in
        // onResume.
        AppUtils.instance.handleLifecycleEvent(2,this);
        super.onPause();
    }
    @Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
    @Override
    public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1,this);
        super.onResume();
    }

}
