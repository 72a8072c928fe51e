/*
 * Reads the position sent by the student list, loads that entry from AppUtils.getClassList(), and
 * shows its name, its comment and a spinner of roles from AppUtils.getReferralData(). The spinner
 * starts on the role whose name matches the entry's current role, and each selection records that
 * role's code and name. Done writes the code, name and comment onto the same shared entry and
 * closes, while Cancel closes without changes. No result data is set, so the caller learns of the
 * edit only by re-reading the shared list.
 */
package com.fendanix.AdminVUE.AddIncidentReferral;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.listmodels.ReferralData;
import app.listmodels.SelectedStudent;
import app.listmodels.StudentRole;
import app.parser.ResponseParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.List;

/**
 * Edits role and comment for one entry of AppUtils.getClassList(), chosen by its position
 * in that list.
 */
public class StudentRoleActivity extends Activity{
	
	int studentIndex;
	EditText commentView;
	TextView nameView;
	String roleCode;
	String roleName;
	WebServiceClient itemSource=new WebServiceClient(this);
	ResponseParser helper=new ResponseParser();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//This window CANNOT be screen shot...
		if(!AppUtils.enabled){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ir_studentrole);

		Intent intent=getIntent();
		// Defaults to 0, the first entry, when the extra is missing.
		this.studentIndex=intent.getIntExtra("position",0); 

		Button cancelButton=(Button)findViewById(R.id.bCancel);  
		Button doneButton= (Button)findViewById(R.id.bDone);
		nameView=(TextView)findViewById(R.id.tvStudentName); 
		commentView=(EditText)findViewById(R.id.etComment);
		
		List<SelectedStudent> students=AppUtils.getClassList();
		SelectedStudent student =students.get(studentIndex);

		// Reports code 0 at creation; resume, pause and user interaction report 1, 2 and 3 below.
		AppUtils.instance.handleLifecycleEvent(0, this); 

		nameView.setText(student.getName());
		String studentRole=student.getRole();
		String comment=student.getComment();
		
		ReferralData metaData=AppUtils.getReferralData();
		final List<StudentRole> roles=metaData.getStudentRoles();
		int selectedIndex=0;
		// Compares names ignoring case; the last match wins, and 0 is kept when none match. For
		// example, a current role "witness" against ["Victim","Witness"] selects 1.
		for(int i=0;i<roles.size();i++){
			if(studentRole.equalsIgnoreCase(roles.get(i).getName())){
				selectedIndex=i;
			}
		}
		
		Spinner spRole=(Spinner)findViewById(R.id.spRole); 
		ArrayAdapter<StudentRole> spAdapter = new ArrayAdapter<StudentRole>(this, android.R.layout.simple_spinner_item, metaData.getStudentRoles());
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRole.setAdapter(spAdapter);
        spRole.setSelection(selectedIndex);
		spRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The spinner position indexes roles directly, so roles and the spinner adapter's
				// list must be in the same order.
				int index=parent.getSelectedItemPosition();
				roleCode=roles.get(index).getCode(); 
				roleName=roles.get(index).getName();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		commentView.setText(comment);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Leaves the shared entry untouched.
				finish();
			}     
		});
		
		doneButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String updatedComment=commentView.getText().toString(); 
				System.out.println("selected Role Code="+roleCode+" Role="+roleName);
				// Looks the entry up again by index rather than keeping the earlier reference. The
				// code is stored in its String form in the status field, and the name in the role
				// field.
				AppUtils.getClassList().get(studentIndex).setStatus(String.valueOf(roleCode));
				AppUtils.getClassList().get(studentIndex).setRole(roleName);
				AppUtils.getClassList().get(studentIndex).setComment(updatedComment);
				finish();
			}
		});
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
