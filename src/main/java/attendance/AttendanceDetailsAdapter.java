/*
 * Shows one attendance record as a two-column list of label and value, one row per entry in
 * labels. getCount fixes the number of rows to the label array, and getView picks the record
 * getter by position. The label order and the if chain in getView must therefore stay in step.
 */
package attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttendance.AttendanceRecord;
import com.fendanix.AdminVUE.ViewAttendance.ViewAttDetailsActivity;

public class AttendanceDetailsAdapter extends BaseAdapter {

	/**
	 * Twelve labels at positions 0 to 11; each names the database column whose value the matching
	 * branch in getView shows.
	 */
	String[] labels = new String[] { "Student ID", "Name", "Message", "Status",
			"Teacher Name", "Course Title", "Course ID", "Section ID", "Grade",
			"Period", "Scan Date and Time", "Room" };

	LayoutInflater inflater;
	ViewAttDetailsActivity activity;
	AttendanceRecord record;

	 public AttendanceDetailsAdapter(ViewAttDetailsActivity _activity,
			AttendanceRecord _record) {
		 inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 record = _record;
		 activity = _activity;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {

		 // Inflates a new row only when none is recycled, using a local inflater from the parent's
		 // context that shadows the field.
		 if (convertView == null) {
			 LayoutInflater inflater =(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate( R.layout.assigndetails_item, null);
		 }
		 TextView label = (TextView) convertView .findViewById(R.id.textView1);
		 TextView value = (TextView)convertView.findViewById(R.id.textView2);
		 label.setText(labels[position]);
		 
		 // Example: position 8, labelled Grade, shows getTeacher, which loadAttendance fills from
		 // the grade column; position 2, labelled Message, shows getRoom, which holds the message
		 // column.
		 if(0==position){
			 value.setText(record.getStudentId());
		 }else if(1==position){
			 value.setText(record.getStudentName());
		 }else if(2==position){ 
			 value.setText(record.getRoom()); 
		 }else if(3==position){
			 value.setText(record.getStatus());
		 }else if(4==position){
			 value.setText(record.getClassCode());
		 }else if(5==position){
			 value.setText(record.getSubject());
		 }else if(6==position){
			 value.setText(record.getGrade());
		 }else if(7==position){
			 value.setText(record.getSection());
		 }else if(8==position){
			 value.setText(record.getTeacher());
		 }else if(9==position){
			 value.setText(record.getSubjectCode());
		 }else if(10==position){
			 value.setText(record.getDate());
		 }else if(11==position){
			 value.setText(record.getNote());
		 }
		 // Set on every bind, so new and recycled rows end up the same color.
		 value.setTextColor(Color.BLACK);
		 return convertView;
	 }

	 @Override
	 public int getCount() { 
		 return labels.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns the label text, not the record value.
		return labels[position];
	}
	@Override
	public long getItemId(int position) { return position; }
}
