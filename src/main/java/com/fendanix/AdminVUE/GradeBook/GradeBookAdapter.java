/*
 * Binds a list of courses to list rows, one row per course, showing the period and title, the
 * teacher, the room, and up to four marks with their names. Each row has a send button. When the
 * main screen's mail module is on, the button opens in-app mail to that course's staff member.
 * Otherwise it hands a plain-text grade summary to an e-mail app chooser. Count, item and id all
 * come straight from the list given to the constructor. The activity is kept so the click handler
 * can start mail with its extras and account.
 */
package com.fendanix.AdminVUE.GradeBook;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import gradebook.Course;
import gradebook.Mark;

import java.util.List;

public class GradeBookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held as given rather than copied, so the row count and contents follow the caller's list
	 * whenever the list is redrawn.
	 */
	List<Course> gradeItems;
	GradeBookActivity activity;
	
	public GradeBookAdapter(GradeBookActivity activity, int resourceId,
			List<Course> objects) 
	{ 
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.gradeItems = objects;
		this.activity = activity;		
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isEnabled(int arg0) {
		return true;

	}
	
	@Override
	public int getCount() {
		return gradeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gradeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so the third row has id 2.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		
		final Course course = gradeItems.get(position);		
		// A recycled row is reused when the list offers one, and gradebook_item is inflated only
		// when it does not. Every text, background and listener below is set again on each call,
		// so a reused row keeps nothing from the course it showed before.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
			  Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gradebook_item, null);
		}
		TextView tvCourseName = (TextView) v.findViewById(R.id.textViewGBCourseName);
		String strCourse = course.getPeriod() + ": " + course.getTitle();
		tvCourseName.setText(strCourse);
		
		TextView tvTeacherName = (TextView) v.findViewById(R.id.textViewTeacherName);
		String strTeacher = "Teacher:" + course.getStaff();
		tvTeacherName.setText(strTeacher);
		
		TextView tvRoom = (TextView) v.findViewById(R.id.textViewGBRoom);
		String strRoom = "Room:" + course.getRoom();
		tvRoom.setText(strRoom);
		
		ImageButton imageButtonSendGrades = (ImageButton) v.findViewById(R.id.imageButtonGBSendGrades);
		// The button is made non-focusable so that taps on the rest of the row still reach the
		// list instead of being taken by the button.
		imageButtonSendGrades.setFocusable(false);
		
		Mark mark1 = null;
		Mark mark2 = null;
		Mark mark3 = null;
		Mark mark4 = null;
		
		String per1 = "";
		String per2 = "";
		String per3 = "";
		String per4 = "";
		
		String strMark1 = "";
		String strMark2 = "";
		String strMark3 = "";
		String strMark4 = "";

		// Mark slots fill in order from the first mark. A list of 1 to 4 marks fills that many
		// slots, and any other size, such as 0 or 5, leaves all four slots empty. Each mark text
		// is the score string followed by the raw score in brackets, so score string B and raw 85
		// give B(85).
		List<Mark> markItems = course.getMarks();
		if( markItems.size() == 4)
		{
			mark1 = markItems.get(0);
			per1 = mark1.getMarkName();
			strMark1 = mark1.getCalculatedScoreString() + "(" + mark1.getCalculatedScoreRaw() + ")";
			
			mark2 = markItems.get(1);
			per2 = mark2.getMarkName();
			strMark2 = mark2.getCalculatedScoreString() + "(" + mark2.getCalculatedScoreRaw() + ")";
			
			mark3 = markItems.get(2);
			per3 = mark3.getMarkName();
			strMark3 = mark3.getCalculatedScoreString() + "(" + mark3.getCalculatedScoreRaw() + ")";
			
			mark4 = markItems.get(3);
			per4 = mark4.getMarkName();
			strMark4 = mark4.getCalculatedScoreString() + "(" + mark4.getCalculatedScoreRaw() + ")";				
		}
		else if( markItems.size() == 3)
		{
			mark1 = markItems.get(0);
			per1 = mark1.getMarkName();
			strMark1 = mark1.getCalculatedScoreString() + "(" + mark1.getCalculatedScoreRaw() + ")";
						
			mark2 = markItems.get(1);
			per2 = mark2.getMarkName();
			strMark2 = mark2.getCalculatedScoreString() + "(" + mark2.getCalculatedScoreRaw() + ")";
					
			mark3 = markItems.get(2);
			per3 = mark3.getMarkName();
			strMark3 = mark3.getCalculatedScoreString() + "(" + mark3.getCalculatedScoreRaw() + ")";
		}
		else if( markItems.size() == 2)
		{
			mark1 = markItems.get(0);
			per1 = mark1.getMarkName();
			strMark1 = mark1.getCalculatedScoreString() + "(" + mark1.getCalculatedScoreRaw() + ")";
						
			mark2 = markItems.get(1);
			per2 = mark2.getMarkName();
			strMark2 = mark2.getCalculatedScoreString() + "(" + mark2.getCalculatedScoreRaw() + ")";					
		}
		else if( markItems.size() == 1)
		{
			mark1 = markItems.get(0);
			per1 = mark1.getMarkName();
			strMark1 = mark1.getCalculatedScoreString() + "(" + mark1.getCalculatedScoreRaw() + ")";								
		}					
		
		// Summary text for the e-mail fallback, built from slots one to three. An empty slot still
		// adds its line, showing only a colon.
		final String strText = "Period:" + course.getPeriod() 
						+ "\nCourse: " + course.getTitle()
						+"\nMark(s):" + per1 + ":"+ strMark1 
						+ "\n" + per2 + ":"+ strMark2
						+"\n" + per3 + ":"+ strMark3;
		
		TextView tvMark1 = null;
		tvMark1 = (TextView) v.findViewById(R.id.textViewMark1);
		tvMark1.setText(strMark1);

		// An empty mark text clears the rounded background, so an unused slot shows blank rather
		// than an empty bubble. This also removes a background left on a recycled row.
		if(strMark1.equalsIgnoreCase("") )
		{
			tvMark1.setBackground(null);
		}
		else{
			tvMark1.setBackground(parent.getContext().getResources().getDrawable(R.drawable.rounded));
		}				
		TextView tvPeriod1 = (TextView) v.findViewById(R.id.TextViewPeriod1);
		tvPeriod1.setText(per1);

		TextView tvMark2 = (TextView) v.findViewById(R.id.textViewMark2);
		tvMark2.setText(strMark2);

		if(strMark2.equalsIgnoreCase("") )
		{
			tvMark2.setBackground(null);
		}
		else{
			tvMark2.setBackground(parent.getContext().getResources().getDrawable(R.drawable.rounded));
		}
		TextView tvPeriod2 = (TextView) v.findViewById(R.id.TextViewPeriod2);
		tvPeriod2.setText(per2);
		
		TextView tvMark3 = (TextView) v.findViewById(R.id.textViewMark3);
		tvMark3.setText(strMark3);
		if(strMark3.equalsIgnoreCase("") )
		{
			tvMark3.setBackground(null);
		}
		else{
			tvMark3.setBackground(parent.getContext().getResources().getDrawable(R.drawable.rounded));
		}
		
		
		TextView tvPeriod3 = (TextView) v.findViewById(R.id.TextViewPeriod3);
		tvPeriod3.setText(per3);
		
		TextView tvMark4 = (TextView) v.findViewById(R.id.textViewMark4);
		tvMark4.setText(strMark4);
		if(strMark4.equalsIgnoreCase("") )
		{
			tvMark4.setBackground(null);
		}
		else{
			tvMark4.setBackground(parent.getContext().getResources().getDrawable(R.drawable.rounded));
		}
		TextView tvPeriod4 = (TextView) v.findViewById(R.id.TextViewPeriod4);
		tvPeriod4.setText(per4);				
		

		// The listener is set again on every bind so that the button acts on this row's course,
		// which it holds through the final locals.
		imageButtonSendGrades.setVisibility(View.VISIBLE);
		imageButtonSendGrades.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Users with in-app mail compose to the teacher; others share the grades by e-mail
				if( AppUtils.getMainScreen()!=null && AppUtils.getMainScreen().isShowSynergyMailModule())
				{
					// Passes the account's year and the course's staff name and identifier, so the
					// mail is addressed to this course's teacher.
					AppUtils.composeMail(activity, activity.extras, activity.account.getYearGU(), 
							course.getStaff(), course.getStaffGU(), "Staff");
				}
				else if(!strText.equalsIgnoreCase(""))
				{
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("plain/text");
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, "School Grades");
					i.putExtra(android.content.Intent.EXTRA_TEXT, strText);
					activity.startActivity(Intent.createChooser(i, "Send email using: "));
				}
			}
		});		

		return v;
	}
}
