/*
 * A list adapter that shows one row per ClassInfo in a StudentSchedule, adding up to three marks
 * taken from the matching ClassItem in a separate course list. Each row shows a period label, and
 * either times or daily attendance codes depending on the schedule's attendanceType. The row
 * background is tinted by timeStatus, and the row holds one AdditionalStaffView per extra staff
 * member. Tapping a row sends a GetStudentsInClass request on a worker thread; handler then runs
 * handleResponse on the UI thread, which parses the student list and opens the student search list
 * screen. Tapping the teacher area routes an email through the host screen or a system chooser.
 */
package gradebook2;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.ClassSchedule.ClassScheduleActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;
import schedule.StudentSchedule;

import java.util.List;

public class TodayScheduleAdapter  extends BaseAdapter   
{
	/**
	 * The class rows, taken from data.classes in the constructor; getCount returns 0 when that
	 * list is null.
	 */
	List<ClassInfo>         items;
    StudentSchedule         data;
    Context                 context;   
    ClassScheduleActivity   classActivity;
    /**
     * Used only to look up marks for each row; when null, no marks are shown.
     */
    List<ClassItem>         courses;
    
    boolean hideArrow;
    
    /**
     * Set only by the first constructor, while classActivity is set only by the second. Click
     * handlers check which one is non-null to pick the host screen.
     */
    TodayScheduleActivity  todayActivity;
    WebServiceClient             service;
    String username,password,url;
    /**
     * Written by the worker thread before it messages handler, then read by handleResponse on the
     * UI thread.
     */
    String xmlResponse;

    ProgressDialog  progressDialog;
    
    // Runs on the UI thread once the class roster request has returned
    Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// handleResponse runs before dismiss, so the dialog stays up while the result is
			// parsed and the next screen is started.
			handleResponse();
			progressDialog.dismiss();
		}
    };
    
    /**
     * data must be non-null, but data.classes may be null. username, password and urlString are
     * kept for the roster request and passed on to the next screen.
     */
    public TodayScheduleAdapter( StudentSchedule data,
    		List<ClassItem> courses,
    		Context context,
    		TodayScheduleActivity activity,
    		String username,String password,String urlString,boolean hideArrow )
    {              	
        this.data = data;
    	this.items = data.classes;        
        this.context=context;               
        todayActivity = activity; 
        this.courses = courses;
        service = new WebServiceClient( todayActivity);
        url = urlString;
        this.password  = password;
        this.username = username;
        this.hideArrow = hideArrow;
    }  
	
    public TodayScheduleAdapter( StudentSchedule data,
    		List<ClassItem> courses,
    		Context context,
    		ClassScheduleActivity  activity,
    		String username,String password,String urlString,boolean hideArrow )
    {              	
        this.data = data;
    	this.items = data.classes;        
        this.context=context;    
        classActivity = activity;
        this.courses = courses;
        service = new WebServiceClient(classActivity);
        url = urlString;
        this.password = password;
        this.username = username;
        this.hideArrow = hideArrow;
    } 
    
    public void handleResponse()
    {
    	// A response counts as a student list only when it contains '<StudentList'; anything else
    	// goes to AppUtils.showServiceError. A student list with no entries opens nothing.
    	if (xmlResponse.indexOf("<StudentList")>-1)
		{
			ResponseParser parser;
			parser = new ResponseParser();
			List<StudentRecord> students = parser.parseStudentSearchList(xmlResponse, todayActivity);
			// The parsed results are handed to AppUtils even when the list is empty.
			AppUtils.setSearchResults(students);
				
			if(students.size() > 0)
			{						
				Intent myIntent = new Intent(todayActivity,StudentSearchListActivity.class);
				Bundle bundle = new Bundle();				    
					
				AppUtils.setSearchResults(students);
				// The bundle carries the credentials and URL, with empty period and code values
				// and which_screen set to SearchScreen.
				bundle.putString("username",username);
				bundle.putString("password",password);
				bundle.putString("urlstring",url);
				bundle.putString("periodValue","");
				bundle.putString("codeValue","");
				bundle.putString("codeValueGU","");
				bundle.putString("which_screen","SearchScreen");
				
				myIntent.putExtras(bundle);
				todayActivity.startActivity(myIntent);
				return;
			}
		}
		else
		{
			AppUtils.showServiceError(xmlResponse,todayActivity);
		}
    }
    
    public int getCount() 
    {
        if(items!=null)
            return items.size();               
       return 0;
    }     
    
    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

         // Reuses convertView when given and otherwise inflates a new row. Every field below is
         // reset or rewritten on each call, because a recycled row still holds the previous
         // class's values.
         View vi=convertView;                 
        final ClassInfo classInfo=items.get(position);
         if(convertView==null)
         {
            LayoutInflater vi2 = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi2.inflate(R.layout.todayclassschedule_item, null);
         }

         RelativeLayout classLayout = (RelativeLayout)vi.findViewById(R.id.rlTodaysClass);
         ImageView imageViewArrow = (ImageView)vi.findViewById(R.id.imageViewArrow);
         if (this.hideArrow)
         {
        	 imageViewArrow.setVisibility(View.INVISIBLE);
         }
         else
         {
        	 imageViewArrow.setVisibility(View.VISIBLE); 
         }
         LinearLayout ll_StaffList = (LinearLayout)vi.findViewById(R.id.ll_AdditionalStaffList);
         RelativeLayout rl_Teacher= (RelativeLayout)vi.findViewById(R.id.rl_Teacher);
      
         TextView classNameText = (TextView) vi.findViewById(R.id.textViewClassName); 
         TextView startTimeText = (TextView)vi.findViewById(R.id.textViewTime); 
         TextView sectionText = (TextView) vi.findViewById(R.id.textViewSection); 
         TextView courseText = (TextView) vi.findViewById(R.id.textViewCourse);
         TextView roomText = (TextView)vi.findViewById(R.id.textViewRoom);         
         TextView teacherText = (TextView)vi.findViewById(R.id.textViewTeacher);
         TextView codeText =  (TextView)vi.findViewById(R.id.textViewAttendanceCode);          

         TextView markName1Text = (TextView) vi.findViewById(R.id.textViewReportingPeriodName1); 
         TextView scoreText1 = (TextView) vi.findViewById(R.id.textViewMark1); 
         TextView markName2Text = (TextView) vi.findViewById(R.id.textViewReportingPeriodName2); 
         TextView scoreText2 = (TextView) vi.findViewById(R.id.textViewMark2); 
         TextView markName3Text = (TextView) vi.findViewById(R.id.textViewReportingPeriodName3); 
         TextView scoreText3 = (TextView) vi.findViewById(R.id.textViewMark3); 
         // The three mark slots start empty and GONE; only as many as the matching course has
         // marks become visible.
         markName1Text.setText("");
         markName2Text.setText("");
         markName3Text.setText("");
         scoreText1.setText("");
         scoreText2.setText("");
         scoreText3.setText("");
         markName1Text.setVisibility(View.GONE);
         markName2Text.setVisibility(View.GONE);
         markName3Text.setVisibility(View.GONE);
         scoreText1.setVisibility(View.GONE);
         scoreText2.setVisibility(View.GONE);
         scoreText3.setVisibility(View.GONE);

         if (courses!=null)
         {
            ClassItem matchingClass=null;
        	int k=0;
        	for(k=0;k<courses.size();k++)
        	{
        		ClassItem theClass=courses.get(k);
        		// A course matches when its title equals the class name followed by the course in
        		// parentheses and its room equals the row's room, both ignoring case. For example,
        		// className 'Algebra' with course '1234' matches title 'algebra (1234)'. The first
        		// match wins.
        		if ((classInfo.className+ " ("+classInfo.course+")").equalsIgnoreCase(theClass.title) &&
        				theClass.room.equalsIgnoreCase(classInfo.room)
        				)
        		{
        			matchingClass=theClass;
        		    break;	
        		}
        	}
        	
        	if (matchingClass!=null)
        	{
        		int n=0;        		
        		// Only indexes 0 to 2 fill a slot, so marks beyond the third are not shown.
        		for(n=0;n<matchingClass.marks.size();n++)
        		{
        			MarkInfo markInfo=matchingClass.marks.get(n);
        			if (n==0)
        			{
        				markName1Text.setVisibility(View.VISIBLE);
        		        scoreText1.setVisibility(View.VISIBLE);
        				markName1Text.setText(markInfo.markName);
        				// Score text is the raw score followed by the score string in parentheses,
        				// e.g. scoreRaw '92' and scoreString 'A' show '92(A)'.
        				scoreText1.setText(markInfo.scoreRaw+"("+ markInfo.scoreString+")");        				
        			}
        			else
        			if (n==1)
        			{
        				markName2Text.setVisibility(View.VISIBLE);
        		        scoreText2.setVisibility(View.VISIBLE);
        				markName2Text.setText(markInfo.markName);
        				scoreText2.setText(markInfo.scoreRaw+"("+ markInfo.scoreString+")");        				
        			}
        			else
        			if (n==2)
        			{
        				markName3Text.setVisibility(View.VISIBLE);
        		        scoreText3.setVisibility(View.VISIBLE);
        				markName3Text.setText(markInfo.markName);
        				scoreText3.setText(markInfo.scoreRaw+"("+ markInfo.scoreString+")");        				
        			}
        		}
        	}        	
         }                   
     
         // A distinct end period gives a range label: start '1', end '2' and name 'Math' show
         // '1-2:Math'. An empty or equal end period shows '1:Math' instead.
         if(classInfo.startPeriod.length() > 0 && 
        		 classInfo.endPeriod.length() > 0 &&
        		 !classInfo.endPeriod.equalsIgnoreCase(classInfo.startPeriod))
         {
        	classNameText.setText(classInfo.startPeriod+"-"+classInfo.endPeriod+":"+classInfo.className);
         }
         else
         {
        	 classNameText.setText(classInfo.startPeriod+":"+classInfo.className);
         }
                  
         // Time and code are cleared first because each branch below sets only some of them.
         startTimeText.setText("");
         codeText.setText("");
         // Period attendance shows the start and end times, plus the meeting days when there are
         // any.
         if (data.attendanceType.equalsIgnoreCase("Period"))
         {        	 
        	 String meetingDays = classInfo.meetingDays;
        	 if (meetingDays!=null &&
        			 meetingDays.length()>0)
        	 {
                 startTimeText.setText("(" + classInfo.startTime + " - " + classInfo.endTime + ")"+" Meeting Days(s):"+classInfo.meetingDays);   
        	 }
        	 else
        	 {
                 startTimeText.setText("(" + classInfo.startTime + " - " + classInfo.endTime + ")");        		 
        	 }
         }
         else
         if (data.attendanceType.equalsIgnoreCase("Daily"))
         {
        	 // Twice_Daily shows whichever of the AM and PM codes are non-empty, e.g. amCode 'P'
        	 // with an empty pmCode shows 'AM:P'. Any other daily type shows the AM code, or the
        	 // PM code if AM is empty.
        	 if (classInfo.dailyType.equalsIgnoreCase("Twice_Daily"))
        	 {
        		 startTimeText.setText("Type: Twice Daily");
        		 if ( classInfo.amCode.length() > 0 &&
        			  classInfo.pmCode.length() > 0)
        			 codeText.setText("AM:"+classInfo.amCode+ " PM:"+classInfo.pmCode);
        		 else if ( classInfo.amCode.length() > 0)
        			     codeText.setText("AM:"+classInfo.amCode);
        		 else if ( classInfo.pmCode.length() > 0)
    			     codeText.setText("PM:"+classInfo.pmCode);	 
        		 
        	 }
        	 else
        	 {
        		 startTimeText.setText("Type: Once Daily");
        		 if ( classInfo.amCode.length() > 0)
        			 codeText.setText("Daily:"+ classInfo.amCode);
        		 else if ( classInfo.pmCode.length() > 0)
        			 codeText.setText("Daily:"+  classInfo.pmCode);
        	 }        		
         }
         else
         {
        	 // Any other attendance type shows only a non-empty AM code.
        	 if ( classInfo.amCode.length() > 0)
    		        codeText.setText("Code:"+classInfo.amCode);
         }

         
         courseText.setText(classInfo.course);
         sectionText.setText(classInfo.section);
         teacherText.setText(classInfo.teacher);
         roomText.setText(classInfo.room);                  

         // Any other timeStatus clears the color, so a recycled row does not keep its previous background.
         // Alpha 51 of 255 is about 20% opaque green; the grey is about 90% opaque.
         if(classInfo.timeStatus.equalsIgnoreCase("current"))
         {
            
            classLayout.setBackgroundColor(Color.argb(51, 0, 255, 0));
         }else if(classInfo.timeStatus.equalsIgnoreCase("past"))
         {
            
            classLayout.setBackgroundColor(Color.argb(229, 229, 229, 229));
         }else if(classInfo.timeStatus.equalsIgnoreCase("future"))
         {
            
            classLayout.setBackgroundColor(Color.argb(255, 255, 255, 191));
         }else
         {
            classLayout.setBackgroundColor(Color.TRANSPARENT);
         }

         // Clears the staff rows first so a recycled row does not keep the previous class's staff.
         ll_StaffList.removeAllViews();
         if(classInfo.getAdditionalStaff()!=null){
        		for(int i= 0; i<classInfo.getAdditionalStaff().size(); i++){
        			AdditionalStaffView view = null;
        			// Each staff row is tied to whichever host screen this adapter was built with.
        			if(todayActivity!=null && classActivity==null){
        				view = new AdditionalStaffView(todayActivity,classInfo.getAdditionalStaff().get(i), classInfo.className);
        			}else{
        				view = new AdditionalStaffView( classActivity,classInfo.getAdditionalStaff().get(i), classInfo.className);
        			}
        			ll_StaffList.addView(view);
        		}
        	}
         
         classLayout.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
              
                 // The roster request is made only when a username is set.
                 if (classInfo != null &&
                		 username.length()>0)
                 {
                	 // The dialog is shown before the request starts and is dismissed by handler
                	 // once the response is handled.
                	 progressDialog = ProgressDialog.show(todayActivity, "Loading... Please Wait", "", true,false);
                     Thread thread = new Thread(new Runnable(){
                    	 
                 	    @Override
                 	    public void run() {                       	      
             	           new Thread(new Runnable() 
						    {
						    	public void run() 
						    	{
						    		// The request identifies the class by its sectionGU and term.
						    		String request = "" +
						    		"<Parms>"+
						    		"<SectionGU>"+classInfo.sectionGU+"</SectionGU>"+
						    		"<Term>"+classInfo.term+ "</Term>"+
						    		"</Parms>";
						    		
						    		xmlResponse  = service.callServiceWithUrl( username, password,url ,
						    				request, "GetStudentsInClass");
						    		
						    		// The worker thread must not touch views, so it signals
						    		// handler, which runs handleResponse on the UI thread.
						    		handler.sendEmptyMessage(0);						    		
						    	}
						    }).start();  
                 	    }
                     });
           
                     thread.start();
                 }                
             }
         }
           );
         
         rl_Teacher.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

            	 	if(AppUtils.hasSynergyMailAccess()){
	                   if(todayActivity!=null && classActivity==null){	
	                	   // The additional staff list is passed only when the schedule reports
	                	   // that it has any; otherwise null is passed.
	                	   if(!data.hasAdditionalStaff())
	    	                   todayActivity.sendEmail("","", null, classInfo.className, classInfo.getTeacherEmail(), classInfo.teacher, null);
	    	               else
	    	                   todayActivity.sendEmail("","",null,classInfo.className, classInfo.getTeacherEmail(), classInfo.teacher,classInfo.getAdditionalStaff());
	                   }else{
	                	   if(!data.hasAdditionalStaff())
	                           classActivity.composeEmail("","", null, classInfo.className, classInfo.getTeacherEmail(), classInfo.teacher, null);
	                       else
	                           classActivity.composeEmail("","",null,classInfo.className, classInfo.getTeacherEmail(), classInfo.teacher,classInfo.getAdditionalStaff());
	                   }
            	 }else{
            		 // When the mail-access check fails, the chooser opens only if the teacher has
            		 // an email address; an empty one makes the tap do nothing.
            		 if(!classInfo.getTeacherEmail().equalsIgnoreCase("")){
    					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    					emailIntent.setType("plain/text");
    					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { classInfo.getTeacherEmail() });
    					if(todayActivity!=null && classActivity==null){
    						todayActivity.startActivity(Intent.createChooser(emailIntent, "Send email using : "));
    					}else{
    						classActivity.startActivity(Intent.createChooser(emailIntent, "Send email using : "));
    					}
            		 }
            	 }
                 
             }
         }
           );         
         
     
         return vi;
    }
    
}
