/*
 * Lists a teacher's classes for one term and an optional meeting day, with one row per distinct
 * period range. The constructor takes the codes and number of the chosen term, the chosen
 * meeting-day code and the current org GU from AppUtils. It then keeps only the class items that
 * match all of them. getView rebuilds each row's text from that filtered list and sets a click
 * action. A row with exactly one class fetches its students on a background thread and signals
 * uiHandler, which calls handleResponse and then dismisses the progress dialog; any other row
 * opens a multi-class list.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import crypto.WebServiceClient;
import app.parser.ResponseParser;
import app.sections.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupAdapter  extends BaseAdapter{

	
	private LayoutInflater   inflater;

	WebServiceClient client;
    String username;
    String password;
    String serviceUrl;
	ClassGroupListActivity activity;
	ClassListData classData;
	List<SectionItem> filteredClasses;
	List<String> periodKeys;
	ProgressDialog loadingDialog;
	/**
	 * Compared, ignoring case, with each item's staff name, which the XML handler fills from the
	 * OrgGU attribute.
	 */
	String teacherGu="";
	String meetingDay="";
	/**
	 * TermNumber of the selected term, stored through setRoom; getView parses it as an int.
	 */
	String termDefId="";
	List<String> termCodes;
	String response;
    Intent nextIntent;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter. handleResponse runs before dismiss, so the dialog stays up while the
	 * next activity is being started.
	 */
	Handler uiHandler    = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse();
			loadingDialog.dismiss(); 
		}
	};
	
	
	public ClassGroupAdapter(ClassGroupListActivity parentActivity, ClassListData classData, int termIndex, int dayIndex, String username, String password, String serviceUrl)    
    {
        /*********** Layout inflater for external XML layouts ***********************/
		inflater = ( LayoutInflater )parentActivity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = parentActivity;
		this.classData = classData;
		this.serviceUrl = serviceUrl;
		this.password = password;
		this.username = username;
		this.teacherGu = AppUtils.getMainScreen().getCurrentOrgGu();
		this.client = new WebServiceClient(activity);   
        // Only the entry at termIndex is read; if no entry has that index, termCodes stays null
        // and termDefId stays empty.
        for(int k=0;k<this.classData.getTermDefs().size();k++) {
        	
        	if(k == termIndex) {
        		// getStudents returns the TermCode texts the XML handler collected under this
        		// TermDef.
        		termCodes = this.classData.getTermDefs().get(k).getStudents();
        		termDefId = this.classData.getTermDefs().get(k).getRoom();
        		break;
        	}
        	
        }
        
        
        // With no meeting days the day test is dropped below; otherwise dayIndex must be a valid
        // index into the list.
        if(this.classData.meetingDays.size() > 0) { 
        	meetingDay = this.classData.getMeetingDays().get(dayIndex).getName();
        }
			
		filteredClasses = new ArrayList<SectionItem>();
		periodKeys = new ArrayList<String>();

		// Distinct "begin-end" period keys, one list row per key
		for(int i=0; i< this.classData.getClassItems().size(); i++) {
			SectionItem item =  this.classData.getClassItems().get(i);
			// The key is PeriodBeg-PeriodEnd as parsed by the XML handler, so 3 and 4 give "3-4".
			// The contains check keeps first-seen order and drops repeats.
			String periodKey = item.getPeriod() + "-" + item.getMaxStudents();
			if(!periodKeys.contains(periodKey))periodKeys.add(periodKey);
		}
		
		
		
		for(int i=0; i< this.classData.getClassItems().size(); i++) {
			SectionItem item =  this.classData.getClassItems().get(i);
			String periodKey = item.getPeriod() + "-" + item.getMaxStudents();
			
			if(this.classData.meetingDays.size() > 0) {
				
				// The keys are distinct, so only the item's own key matches and an item is added
				// at most once. It must also belong to teacherGu, have its term among termCodes
				// and have a MeetingDays string containing the chosen day code.
				for(int k=0; k < periodKeys.size(); k++) {
					String key = periodKeys.get(k);	
					if(item.getStaffName().equalsIgnoreCase(teacherGu) && termCodes.contains(item.getTerm())  && item.getMeetingDay().contains(meetingDay) && key.equalsIgnoreCase(periodKey)) {
						filteredClasses.add(item);
					}
				}
				
			} else {

				
				// Same filter without the meeting-day test.
				for(int k=0; k < periodKeys.size(); k++) {
					String key = periodKeys.get(k);	
					if(item.getStaffName().equalsIgnoreCase(teacherGu) && termCodes.contains(item.getTerm()) && key.equalsIgnoreCase(periodKey)) {
						filteredClasses.add(item);
					}
				}
				
			}
			
		}

 
    }

	
	public void handleResponse() {
		
		// A reply without a StudentList element goes to showServiceError. A parsed list is stored
		// in AppUtils even when it is empty, but the next screen opens only when the list has
		// entries.
		if(this.response.indexOf("<StudentList") > -1){
			List<StudentRecord> studentSearchList = new ResponseParser().parseStudentSearchList(response, activity);
			AppUtils.setSearchResults(studentSearchList);
			if(studentSearchList.size()> 0) {
                this.nextIntent = new Intent(activity, StudentSearchListActivity.class);
                Bundle userInfo = new Bundle();
                AppUtils.setSearchResults(studentSearchList);  
                userInfo.putString("username", this.username);
            	userInfo.putString("password", this.password);
            	userInfo.putString("urlstring",  this.serviceUrl);
            	userInfo.putString("periodValue","");
            	userInfo.putString("codeValue","");
            	userInfo.putString("codeValueGU","");
            	userInfo.putString("which_screen","SearchScreen");
            	this.nextIntent.putExtras(userInfo);
            	this.activity.startActivity(this.nextIntent);
            }

		} else{
			AppUtils.showServiceError(response,activity);
		}
	}

	/**
	 * Counts every distinct period key rather than the filtered classes, so a row exists even for
	 * a key that has no matching class.
	 */
	@Override
    public int getCount()  
    {
        if(filteredClasses != null) return periodKeys.size();
        else return 0;
    }

    @Override
    public Object getItem(int position)  
    {
        return periodKeys.get(position);
    }

    @Override
    public long getItemId(int position)  
    {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, final ViewGroup parent)  
    {    
		
		final List<SectionItem> childClasses = new ArrayList<SectionItem>();
        View vi=convertView;
        final String periodKey = periodKeys.get(position);
        if(convertView == null)         
            vi = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.classitems, null);
                
        TextView textViewHeadLine = (TextView)vi.findViewById(R.id.textView1);
        TextView textViewAdditionalInfo = (TextView)vi.findViewById(R.id.textView2);
       
        // Limit -1 keeps empty parts. "3-3" shows as "Period: 3", "3-5" shows as "Period: 3-5",
        // and any other shape shows the key unchanged.
        String items[] = periodKey.split("\\-", -1);
        
        if(items.length == 2) {
        	if(items[0].equalsIgnoreCase(items[1])) {
        		textViewHeadLine.setText("Period: " + items[0]);	
        	} else {
        		textViewHeadLine.setText("Period: " + periodKey);
        	}
        } else {
        	textViewHeadLine.setText("Period: " + periodKey);
        }
        
        
        String classInfo  = "";  
       
        // Re-applies the constructor's filter plus this row's key. Each match goes into
        // childClasses, which the click listener reads, and adds one line to classInfo.
        for(int k=0; k < filteredClasses .size(); k++) {
        	SectionItem item =  filteredClasses .get(k);
			String key = item.getPeriod() + "-" + item.getMaxStudents(); 
			
			if(this.classData.meetingDays.size() > 0) {
    			if(item.getStaffName().equalsIgnoreCase(teacherGu)
        				&& termCodes.contains(item.getTerm())  
        				&& item.getMeetingDay().contains(meetingDay) && key.equalsIgnoreCase(periodKey)) {
					
            	
	    			
            		childClasses.add(item);
	    			// After the first append classInfo is longer than one character, so every line
	    			// but the first is preceded by a newline.
	    			if(classInfo.length() > 1) classInfo += "\n";
	    			classInfo += "Course: " + item.getCourseTitle() +  "\t Section ID: " + item.getSectionId() + "\tStudent Count: " + item.getStudentCount() + "\tTerm: " + item.getTerm() + "\tMeeting Day:" + item.getMeetingDay();
	    			textViewHeadLine.setVisibility(View.VISIBLE);
	    			textViewAdditionalInfo.setVisibility(View.VISIBLE);
				vi.setBackgroundColor(Color.TRANSPARENT);
            } else {
            	textViewHeadLine.setVisibility(View.GONE);
    			textViewAdditionalInfo.setVisibility(View.GONE);
            }
    			
    		} else {
    		
    		
    				if(item.getStaffName().equalsIgnoreCase(teacherGu) && termCodes.contains(item.getTerm()) && key.equalsIgnoreCase(periodKey)) {
	    			
	    			if(classInfo.length() > 1) classInfo += "\n";
	    			childClasses.add(item);
	    			classInfo += "Course: " + item.getCourseTitle() + "\tSection Id: " +  item.getSectionId() +  "\tStudent Count: " + item.getStudentCount() + "\tTerm: "+ item.getTerm() ;
	    			textViewHeadLine.setVisibility(View.VISIBLE);
	    			textViewAdditionalInfo.setVisibility(View.VISIBLE);
				vi.setBackgroundColor(Color.TRANSPARENT);
    			} else {
	    			textViewHeadLine.setVisibility(View.GONE);
	    			textViewAdditionalInfo.setVisibility(View.GONE);
    			}
    		  
    			
    		}
 
        }
        
		// Makes both views visible again when at least one class matched, since a later
		// non-matching item in the loop may have set them to GONE.
		if(classInfo.length() >1){
			textViewAdditionalInfo.setText(classInfo);
			textViewHeadLine.setVisibility(View.VISIBLE);
			textViewAdditionalInfo.setVisibility(View.VISIBLE);
			
		} 
		
		// termDefId must be numeric, or parseInt throws NumberFormatException; term number 2 gives
		// id 90002.
		vi.setId(Integer.parseInt(termDefId) + 90000);
		RelativeLayout relativeLayoutItem = (RelativeLayout)vi.findViewById(R.id.relativeLayout1);
		relativeLayoutItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// childClasses is captured for each row, so the click acts on the classes shown in
			// that row.
			if(childClasses.size() == 1) { 
				 
				final SectionItem class2 = childClasses.get(0);
				// The dialog is indeterminate and can't be cancelled; it is kept in the field so
				// uiHandler can dismiss it.
				loadingDialog = ProgressDialog.show(activity, "Loading... Please Wait", "", true, false);
				
				Thread thread = new Thread(new Runnable() { 
					 
							@Override  
							public void run() {
							 
								Thread currentThread = new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										// The request names the section GU and term of the single
										// class. The reply is stored in the shared response field
										// before the handler is signalled.
										String sectionRequestBody = "<Parms><SectionGU>" + class2.getSectionGu() + "</SectionGU><Term>" + class2.getTerm() + "</Term></Parms>";
										response = client.callServiceWithUrl(username, password,  serviceUrl,sectionRequestBody, "GetStudentsInClass");
										uiHandler.sendEmptyMessage(0);
										}
								});
								
								currentThread.start();
								
								
							}
				});
						
						thread.start();
			} else {
				
					// With zero or several classes, the class list travels through AppUtils and
					// the intent carries only the credentials.
					AppUtils.setSectionItems(childClasses);
					nextIntent = new Intent(activity, StaffClass_MultipleClassListActivity.class);
		            Bundle userInfo = new Bundle();
		            userInfo.putString("username", username);
		        	userInfo.putString("password", password);
		        	userInfo.putString("urlstring",  serviceUrl);
		        	nextIntent.putExtras(userInfo);
					activity.startActivity(nextIntent);
					}
				}
			});
		
        return vi;
    }
	
}
