/*
 * Lists the graded assignments of one mark category for a course and lets the user switch
 * categories, open one assignment, see the grade summary or see all standards. onCreate picks the
 * course from AppUtils, shows its first category, and sets up the buttons and the drawer. Each
 * action stores its data in AppUtils and then starts the next screen with the same extras Bundle
 * plus "Title". The selectedIndex field links selectCategory to the list-click and standards
 * handlers. Lifecycle callbacks pass the codes 0 to 3 to AppUtils.instance.handleLifecycleEvent.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import app.drawer.DrawerToggle;

import gradebook.Assignment;
import gradebook.AssignmentAdapter;
import gradebook.AssignmentDialog;
import gradebook.Course;
import gradebook.Mark;
import gradebook.Standard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the assignments of one course, taken from AppUtils.getCourseList() at the index passed in the
 * "Sel_Item" extra. The first mark category is shown when the screen opens, and selectCategory
 * switches to another one.
 */
public class AssignmentActivity extends Activity {
	List<Course> classes ;
	ListView assignmentList;
	StudentRecord student;
	List<Mark> categories;
	List<Standard> standards;
    public String title;
    TextView headingView;
    TextView nameView;
    TextView gradeView;
    TextView organizationView;
    TextView detailsView;
    TextView schoolNameView;
    TextView studentIdView;
    int categoryIndex;
    Button summaryButton;
    Button showAllStandardsButton;
    Intent intent;
    Bundle extras;
    int selectedIndex = 0;
    Dialog dialog;
    public String text;
    public String label;
    ImageView photoView;
    
    @SuppressWarnings("ConstantConditions")
    private DrawerToggle drawerToggle;
    
    private DrawerLayout drawerLayout;
	
	/**
	 * The standards list is created here so that onCreate and the standards button fill and clear
	 * one list, which is the list later handed to AppUtils.setStandards.
	 */
	public AssignmentActivity() {
		standards = new ArrayList<Standard>();
	}
	
    /**
     * Keeps the drawer indicator in step with the fragment back stack. It is registered in
     * onCreate and removed in onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            updateDrawerLock();

        }
    };
    
    /**
     * The indicator shows only while the back stack is empty. drawerToggle is built in onCreate,
     * so this must not run before then.
     */
    @SuppressWarnings("ConstantConditions")
	private void updateDrawerLock() {
        FragmentManager fragmentManager = getFragmentManager();
        int stackHeight = fragmentManager.getBackStackEntryCount();

        drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
    }

    /**
     * Each call builds a new AssignmentDialog and stores it in the dialog field. Cancel dismisses
     * whatever dialog that field holds when it is tapped.
     */
    protected void showDetailsDialog() {
            dialog = new AssignmentDialog(this);
            dialog.setContentView(R.layout.gradebook_dailogitem);
            dialog.show();
            Button bCancel = (Button) dialog.findViewById(R.id.bCancel);
            bCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                   	dialog.dismiss();
                }
            });
    }
    
    /**
     * selectedIndex is set to position even when no mark matches. List clicks and the standards
     * button then read categories.get(selectedIndex), so callers must pass the position of the
     * category that title names.
     */
    @SuppressWarnings("ConstantConditions")
	public void selectCategory(String title, int position) {
    	selectedIndex = position;
    	schoolNameView.setText(title);
    	for (int k = 0; k < categories.size(); k++) {
    		Mark mark = categories.get(k);
    		// Matches by prefix because the title passed in is a full heading such as "Homework:
    		// B(85)", so the mark name is followed by ": ". If none match, the heading and
    		// selectedIndex still change but the list keeps its old adapter.
    		if (title.startsWith(mark.getMarkName() + ": ")) {
    	        assignmentList.removeAllViewsInLayout();
    			AssignmentAdapter assignmentAdapter = new AssignmentAdapter(this, R.layout.assignment_item, mark); 
    			assignmentList.setAdapter(assignmentAdapter);
    			registerForContextMenu(assignmentList);  
    			break;
    		}
    	}

        // Store the selected category heading
        AppUtils.setSelectedMark(title);
    }
    
    @SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Block screenshots unless screen capture is allowed
    	if (!AppUtils.enabled)
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignment);
		nameView = (TextView) findViewById(R.id.tvName);
		gradeView = (TextView) findViewById(R.id.tvGrade);
		organizationView = (TextView) findViewById(R.id.tvOrgzname);
		detailsView = (TextView) findViewById(R.id.tvDetails);
		headingView = (TextView) findViewById(R.id.tvHeadingFocusToSchool);
        photoView = (ImageView)findViewById(R.id.imageView1);
		summaryButton = (Button) findViewById(R.id.bSummary);
		showAllStandardsButton = (Button)findViewById(R.id.ButtonShowAllStandards);
		detailsView.setText("");
		// This one Bundle is reused for every screen this activity starts, so keys put into it,
		// such as "Title" and "AssItemSelected", carry over to later launches.
		extras = getIntent().getExtras();
		
		// Hide the show-all-standards button unless standards are enabled
		if(!AppUtils.isDisplayStandardsData())
		{
			showAllStandardsButton.setVisibility(Button.GONE);
		}
		assignmentList = (ListView) findViewById(R.id.lvAssignment);
		schoolNameView = (TextView) findViewById(R.id.tvChooserSchoolName);
		studentIdView = (TextView) findViewById(R.id.tvStudentID);
		// The current student must already be set in AppUtils, because its fields are read with no
		// null check.
		student = AppUtils.getCurrentStudent();
		nameView.setText(student.getFormattedName());
		gradeView.setText("Grade:" + student.getGrade());
		organizationView.setText(student.getOrganizationName());
		studentIdView.setText("ID:" + student.getSisNumber());
        // Code 0 is sent from onCreate. onResume, onPause and onUserInteraction send 1, 2 and 3.
        AppUtils.instance.handleLifecycleEvent(0,this);

        ImageView photoView = (ImageView) findViewById(R.id.imageViewPhoto);
		// The photo is read from the app-private "imageDir" directory and scaled to 50x62. The
		// nophoto drawable is used when the file name is empty or the file does not exist.
		if (student.getPhotoFileName().length() > 0){
			File directory = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
			File mypath=new File(directory,student.getPhotoFileName());
			if (mypath.exists())
			{
				Bitmap btMap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
				photoView.setImageBitmap(Bitmap.createScaledBitmap(btMap, 50, 62, true));
			}
			else
				photoView.setImageResource(R.drawable.nophoto);
		}
		else
			photoView.setImageResource(R.drawable.nophoto);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.requestLayout();

        // Show the ActionBar home button as up navigation
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening the drawer always shows the indicator, and closing it works the indicator out
        // again from the back stack.
        drawerToggle = new DrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View view) {
                updateDrawerLock();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
		getActionBar().setTitle("Assignments");
		classes = AppUtils.getCourseList();
        // The course index comes from the int extra "Sel_Item" (Bundle.getInt gives 0 when it is
        // absent). The course's marks are also published through AppUtils.setMarks.
        categories = classes.get(extras.getInt("Sel_Item")).getMarks();
        AppUtils.setMarks(categories);

        // A non-null subject name is used as the heading. Otherwise the heading is period and
        // title joined by ": ", so period 3 and title "Algebra" give "3: Algebra".
        if (classes.get(extras.getInt("Sel_Item")).getSubjectName() != null)
		title = classes.get(extras.getInt("Sel_Item")).getSubjectName();
		else
		title = classes.get(extras.getInt("Sel_Item")).getPeriod() + ": " + classes.get(extras.getInt("Sel_Item")).getTitle();
		headingView.setText(title);
		// The heading stays empty when the course has no marks. Otherwise it uses the same "name:
		// " prefix that selectCategory matches on.
		String divTitle = "";
		if (categories.size() > 0) {
			Mark category = categories.get(0); 
			divTitle = category.getMarkName() + ": " + category.getCalculatedScoreString() + "(" + category.getCalculatedScoreRaw() + ")";
			
		}
		schoolNameView.setText(divTitle);
        // Store the selected category heading
        AppUtils.setSelectedMark(divTitle);
        assignmentList.removeAllViewsInLayout();
		// With no categories no adapter is set, and the list stays empty.
		if (categories.size() > 0) {
		  AssignmentAdapter assignmentAdapter = new AssignmentAdapter(this, R.layout.assignment_item, categories.get(0)); 
            assignmentList.setAdapter(assignmentAdapter);
		  registerForContextMenu(assignmentList);  
		}
		// This is final so the summary click handler can read it. It is filled once here and not
		// refreshed when the category changes.
		final List gradeCalcs = new ArrayList<>();
		
		if (!categories.isEmpty())
		{
		// Standards and grade calculations come from the category at categoryIndex, not from
		// selectedIndex.
		standards.addAll(categories.get(categoryIndex).getStandards());
		gradeCalcs.addAll(categories.get(categoryIndex).getAssignmentGradeCalcs());
		}
		if(standards.size()<1){
			showAllStandardsButton.setVisibility(Button.GONE);
		}
		if (gradeCalcs.isEmpty())
		{
			summaryButton.setVisibility(Button.GONE);
		}
		// Tapping the category heading opens the details dialog.
		schoolNameView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			showDetailsDialog();				
				
			}
		});
		
		summaryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			if (gradeCalcs.size() < 1) {
				AlertDialog.Builder alertDialog = null;
				alertDialog = new AlertDialog.Builder(AssignmentActivity.this);
				alertDialog.setTitle("Message");
				alertDialog.setMessage("No Grades Posted");
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
		            		dialog.cancel();
					}
				});
				final Dialog noGradePostedDialog = alertDialog.create();
				noGradePostedDialog.show();
				}
			else {
					// The grade calculations travel through AppUtils rather than the intent.
					// GBSummaryDetailsActivity reads them back with AppUtils.getGradeCalculations.
					AppUtils.setGradeCalculations(gradeCalcs);
					intent = new Intent(AssignmentActivity.this, GBSummaryDetailsActivity.class);  
					extras.putString("Title", title);
					intent.putExtras(extras);  
					startActivity(intent);     	
					}
			}
		});

		
		showAllStandardsButton.setOnClickListener(new OnClickListener() {
			 
           	@SuppressWarnings("ConstantConditions")
			@Override
			public void onClick(View v) {
           		if (!categories.isEmpty())
           		{
           			// The list is cleared before refilling, so repeated taps do not add duplicate
           			// standards.
           			standards.clear();
           			standards.addAll(categories.get(categoryIndex).getStandards());
           		}
           		if(standards.size()<1){
           			
           			 AlertDialog.Builder alertDialog = null;
						alertDialog = new AlertDialog.Builder(AssignmentActivity.this);
						alertDialog.setTitle("Message");
						alertDialog.setMessage("No Standards present");
						alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						final Dialog noGradePostedDialog = alertDialog.create();
						noGradePostedDialog.show();
						
				}
				else {
					// Assignments come from the category at selectedIndex, while the standards
					// above come from the category at categoryIndex.
					AppUtils.setAssignments(categories.get(selectedIndex).getAssignments());
					AppUtils.setStandards(standards);
					intent = new Intent(AssignmentActivity.this, AssignShowAllStandardsDetailsActivity.class);  
					extras.putString("Title", title);
					intent.putExtras(extras);  
					startActivity(intent);     	
					}
				}
			});
     
		
		assignmentList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the assignment list of the selected category, which assumes the
				// adapter rows follow that list's order.
				AppUtils.setCurrentAssignment(categories.get(selectedIndex).getAssignments().get(position));
				intent = new Intent(AssignmentActivity.this, AssignDetailsActivity.class);  
				extras.putString("Title", title);
				extras.putInt("AssItemSelected", position);
				intent.putExtras(extras);  
				// Request code 0 is passed, and the chosen row index also goes along in
				// "AssItemSelected".
				startActivityForResult(intent, 0); 

			}
			});
	}

	@Override
	protected void onDestroy() {
        FragmentManager fragments = getFragmentManager();
        // Removes the listener added in onCreate so the fragment manager stops calling
        // updateDrawerLock after this activity is destroyed.
        fragments.removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}
	  @SuppressWarnings("ConstantConditions")
	@Override
       public boolean onOptionsItemSelected(MenuItem item) {
	   	switch(item.getItemId())
	   	{
	   	// The ActionBar up button behaves like the back button.
	   	case android.R.id.home:
		     onBackPressed();
		     return true;
	   	default:
		   return super.onOptionsItemSelected(item);
	   	}
       }
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onPause() {
        AppUtils.instance.handleLifecycleEvent(2, this);
		super.onPause();
	}
	@SuppressWarnings("ConstantConditions")
	@Override
	public void onResume() {
        AppUtils.instance.handleLifecycleEvent(1,this);
		super.onResume();
	}
	@SuppressWarnings("ConstantConditions")
	@Override
    public void onUserInteraction() {
        AppUtils.instance.handleLifecycleEvent(3,this);
        super.onUserInteraction();
    }
}
