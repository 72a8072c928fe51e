/*
 * Shows one row per attendance period record, with its period number, course and teacher, an
 * activity label, a status icon and a mail button for the teacher. The icon comes from the
 * record's icon file name if it has one, and otherwise from its activity name. The mail button
 * either opens the system send chooser or calls AppUtils.composeMail, depending on the main
 * screen's mail setting. Count, item and id lookups all index straight into the record list.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.attendance2.PeriodRecord;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class AttendDetailAdapter extends BaseAdapter{
	
	/**
	 * Backing list; every position passed in must lie in 0..size()-1. It is held by reference, so
	 * the adapter sees later changes to that list.
	 */
	List<PeriodRecord> records;
	/**
	 * Used to start the email chooser and, for in-app mail, to supply its extras and current
	 * student.
	 */
	AttendDetailActivity activity;
    Bundle extras;
	
	
	public AttendDetailAdapter(AttendDetailActivity c,
			int attenddetails_item, List<PeriodRecord> periods, Bundle e) {
		records = periods;
		activity = c;
        extras = e;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PeriodRecord record = records.get(position);
		// Rows are recycled, so each text field below is set on every call to overwrite the
		// previous row's values.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.attenddetails_item, null);
		}
		
		((TextView) convertView.findViewById(R.id.tvPeriod)).setText("Period:");
		((TextView) convertView.findViewById(R.id.tvPeriodValue)).setText(record.getNumber());
		((TextView) convertView.findViewById(R.id.tvCourse)).setText("Course:");
		((TextView) convertView.findViewById(R.id.tvCourseValue)).setText(record.getCourse());
		((TextView) convertView.findViewById(R.id.tvTeacher)).setText("Teacher:");
		((TextView) convertView.findViewById(R.id.tvTeacherValue)).setText(record.getStaff());
		
		TextView thisDD = (TextView) convertView.findViewById(R.id.tvActivity);
		
		thisDD.setText(record.getName());
   
		 ImageView cv = (ImageView) convertView.findViewById(R.id.ivActivity);		
		 
		 cv.setMaxHeight(20);
		 cv.setMaxWidth(20);
		 
		 // Hidden by default, so a record with an empty or null icon name and name shows no icon.
		 cv.setVisibility(View.INVISIBLE);
		 // The icon name wins over the activity name: a record named "Tardy" whose icon is
		 // "icon_excused.gif" shows the excused icon.
		 if(record.getIconName()!=null && !record.getIconName().isEmpty())
		    {
			 cv.setVisibility(View.VISIBLE);
			 if(record.getIconName().equalsIgnoreCase("icon_activity.gif"))
				 cv.setImageResource(R.drawable.icon_activity);
			 else if(record.getIconName().equalsIgnoreCase("icon_tardy.gif"))
				 cv.setImageResource(R.drawable.icon_tardy);
			 else if(record.getIconName().equalsIgnoreCase("icon_excused.gif"))
				 cv.setImageResource(R.drawable.icon_excused);
			 else if(record.getIconName().equalsIgnoreCase("icon_unexcused.gif"))
				 cv.setImageResource(R.drawable.icon_unexcused);
			 else if(record.getIconName().equalsIgnoreCase("icon_unxtardy.gif"))
				 cv.setImageResource(R.drawable.icon_unxtardy);
		    }
		 else if(record.getName()!=null && !record.getName().isEmpty())
		    {
			 // Case-insensitive fallback on the activity name; "Absent" maps to the unexcused
			 // icon, and names with no match hide the icon again.
			 cv.setVisibility(View.VISIBLE);
			 if(record.getName().equalsIgnoreCase("Activity"))
				 cv.setImageResource(R.drawable.icon_activity);
			 else if(record.getName().equalsIgnoreCase("Tardy"))
				 cv.setImageResource(R.drawable.icon_tardy);
			 else if(record.getName().equalsIgnoreCase("Excused"))
				 cv.setImageResource(R.drawable.icon_excused);
			 else if(record.getName().equalsIgnoreCase("Absent"))
				 cv.setImageResource(R.drawable.icon_unexcused);
			 else if("icon_unxtardy.gif".equalsIgnoreCase(record.getIconName()))
				 cv.setImageResource(R.drawable.icon_unxtardy);
			 else
				 cv.setVisibility(View.INVISIBLE);
		    }
		
		 
		
		final ImageButton ib=(ImageButton) convertView.findViewById(R.id.ivMailImage);
		
		 ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				// With no main screen, or with its mail module off, the system chooser is opened
				// with the staff email as the recipient.
				if(AppUtils.getMainScreen()==null || !AppUtils.getMainScreen().isShowSynergyMailModule())
				{
					Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[] {record.getStaffEmail().toString()});
					activity.startActivity(Intent.createChooser(intent, "Send email using : "));
				}
				else
			{
						
						// In-app compose needs the organization year GU of the activity's student
						// plus the staff name and GU, tagged as "Staff".
						AppUtils.composeMail(activity, activity.extras, activity.student.getOrganizationYearGU(), record.getStaff(), record.getStaffGu(), "Staff");
			}
			}
		});

		return convertView;
	} 
     
    
	@Override
	public int getCount() {		
		return records.size();
	}

	
	@Override
	public Object getItem(int position) {
		
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row position is used as the id, so ids shift when records are added or removed.
		return position;
	}
	

}
