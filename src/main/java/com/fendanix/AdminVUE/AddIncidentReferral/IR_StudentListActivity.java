/*
 * Lets the user build a list of students from search results held in AppUtils. Tapping a result in
 * the upper list adds it to the shared class list, unless a student with the same school-year id
 * is already there, in which case an alert is shown instead. The lower list shows that shared
 * class list, and tapping an entry opens StudentRoleActivity for that position. When that screen
 * returns, the lower list is refreshed because the entry was changed in place. The local list and
 * AppUtils.getClassList() are used as one list and written back after each add or clear, while
 * Done returns the count text and Cancel returns without a result.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.core.AppUtils;
import app.listmodels.SearchedStudentAdapter;
import app.listmodels.SelectedStudent;
import app.listmodels.SelectedStudentAdapter;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.ArrayList;
import java.util.List;

public class IR_StudentListActivity extends Activity{

	StudentRecord clickedStudent;
	SelectedStudent pendingStudent;
	/**
	 * Number of entries in selectedStudents, kept in step by the add and clear handlers rather
	 * than recounted.
	 */
	public int selectedCount=0;
	/**
	 * Text sent back under "studentsCount" when Done is tapped; rebuilt whenever selectedCount
	 * changes.
	 */
	String selectedCountText="0 Student(s) selected.";
	List<StudentRecord> students;
	ArrayList<SelectedStudent> selectedStudents;

	SelectedStudentAdapter selectedStudentAdapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//This window CANNOT be screen shot...
		if(!AppUtils.enabled){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_students);

		Button doneButton=(Button)findViewById(R.id.bDone);
		Button cancelButton=(Button)findViewById(R.id.bCancel);
		Button clearButton=(Button)findViewById(R.id.bClear);

		students=AppUtils.getSearchResults(); 
		
		selectedStudents=new ArrayList<SelectedStudent>();
		selectedStudents=AppUtils.getClassList();
		
		try{
			// If AppUtils has no class list yet, size() on null throws and the count falls back to
			// 0.
			selectedCount=selectedStudents.size();
		}catch(Exception ex){
			selectedCount=0;
		}
		selectedCountText=Integer.toString(selectedCount)+" Student(s) selected.";

		ListView list1=(ListView)findViewById(R.id.list1);
		SearchedStudentAdapter StudentsListAdapter=new SearchedStudentAdapter(this,students); 
		list1.setAdapter(StudentsListAdapter); 

		list1.setItemsCanFocus(true); 
		list1.setClickable(true); 
		list1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 

		ListView list2=(ListView)findViewById(R.id.list2);
		selectedStudentAdapter	=new SelectedStudentAdapter(this,selectedStudents);
		list2.setAdapter(selectedStudentAdapter); 

		// Each lifecycle callback here reports its own code to AppUtils: 0 at creation, 1 on
		// resume, 2 on pause and 3 on user interaction.
		AppUtils.instance.handleLifecycleEvent(0, this); 
		list1.setOnItemClickListener(new ListView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> a,View v,int index,long l) {
				System.out.println("position :: "+index);
				clickedStudent=students.get(index);
				pendingStudent=new SelectedStudent();
				pendingStudent.setName(clickedStudent.getFormattedName());
				// The school-year id is the key that containsStudent checks, so two results with
				// the same id count as the same student.
				pendingStudent.setStudentId(clickedStudent.getStudentSchoolYearGU()); 
				if(containsStudent(selectedStudents, clickedStudent.getStudentSchoolYearGU())){
					AlertDialog.Builder alert = new AlertDialog.Builder(IR_StudentListActivity.this);
					alert.setTitle("Alert");  
					alert.setMessage(clickedStudent.getFormattedName()+" ("+clickedStudent.getSisNumber()+") is already selected.");
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {  
						}
					});    
					alert.show();
				}else{
					System.out.println("SelectedStudent Contains fails");
					selectedStudents.add(pendingStudent); 
					// Written back so other screens reading AppUtils.getClassList() see the new
					// entry.
					AppUtils.setClassList(selectedStudents);
					// For example, with 2 students already selected, a new pick makes the count 3
					// and the text "3 Student(s) selected."
					selectedCount++;
					selectedCountText=Integer.toString(selectedCount)+" Student(s) selected.";
					selectedStudentAdapter.notifyDataSetChanged();
				}
			}
		});


		list2.setOnItemClickListener(new ListView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> a,View v,int index,long l){
				Intent intent=new Intent(IR_StudentListActivity.this, StudentRoleActivity.class); 
				pendingStudent =new SelectedStudent();
				pendingStudent=selectedStudents.get(index);
				// StudentRoleActivity uses this index into AppUtils.getClassList(), so
				// list2 must show entries in that list's order.
				intent.putExtra("position", index); 
				// Request code 0; the result is handled only by refreshing the lower list in
				// onActivityResult.
				startActivityForResult(intent,0);

				selectedStudentAdapter.notifyDataSetChanged();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent=new Intent();
				intent.putExtra("studentsCount", selectedCountText);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){
				finish();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener(){  
			public void onClick(View v){
				// Cleared in place, so the adapter, which was given this same list, shows it empty
				// after the refresh.
				selectedStudents.clear();
				selectedCount=0;
				selectedCountText="0 Student(s) selected. ";
				AppUtils.setClassList(selectedStudents);
				selectedStudentAdapter.notifyDataSetChanged();
			}
		});

	}
	 
	/**
	 * Scans the list in order and stops at the first entry whose id equals studentId by
	 * String.compareTo. For example, ids ["A1","B2"] with "B2" give true after two checks, and
	 * with "C3" give false after both; an empty list gives false.
	 */
	boolean containsStudent(List<SelectedStudent> ss,String studentId){  
		boolean rc = false;
		for (int i = 0; i < ss.size(); i++) {      
			   if(ss.get(i).getStudentId().compareTo(studentId)==0){ 
				   rc = true;
				   break;
			   }
		}
		if(!rc){
			System.out.println("SelectedStudent does not contain"+ studentId);
		}
		return rc;
	} 

	@Override  
	protected void onActivityResult(int requestCode, int  resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// StudentRoleActivity edits the shared entry directly, so redrawing is enough to show the
		// new role or comment.
		selectedStudentAdapter.notifyDataSetChanged();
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
	public void onUserInteraction(){
		AppUtils.instance.handleLifecycleEvent(3, this);
		super.onUserInteraction();
	}
}
