/*
 * Binds a list of attendance records to list rows, one row per record, filling seven text fields
 * of the view_attendance_item layout from each record's getters. The list view asks getCount for
 * the number of rows, and getView fetches the record at each position, reusing a recycled row when
 * the framework passes one.
 */
package attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttendance.AttendanceRecord;
import com.fendanix.AdminVUE.ViewAttendance.ViewAttendanceListActivity;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
	List<AttendanceRecord> records = new ArrayList<AttendanceRecord>();
	Context context;
	/**
	 * Kept only when a non-null activity is passed; the adapter's own methods do not read it.
	 */
	ViewAttendanceListActivity activity = null;

	public AttendanceAdapter(List<AttendanceRecord> _records, Context context,
			ViewAttendanceListActivity _activity) {
		this.records = _records;
		this.context = context;
		if (_activity != null) {
			activity = _activity;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		if (records != null) {
			return records.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the row is prepared; assumes position lies in 0 to getCount()-1.
		final AttendanceRecord record = records.get(position);

		// Inflates a new row only when the framework has none to recycle; a recycled row keeps its
		// views and only gets new text below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.view_attendance_item, null);
		}

		TextView textViewStudentName = (TextView) convertView
				.findViewById(R.id.textViewStudentName);
		TextView textViewStudentID = (TextView) convertView
				.findViewById(R.id.textViewStudentID);
		TextView textViewScanDate = (TextView) convertView
				.findViewById(R.id.textViewScanDate);
		TextView textViewAttCode = (TextView) convertView
				.findViewById(R.id.textViewAttCode);
		TextView textViewPeriod = (TextView) convertView
				.findViewById(R.id.textViewPeriod);
		TextView textViewResult = (TextView) convertView
				.findViewById(R.id.textViewResult);
		TextView textViewMessage = (TextView) convertView
				.findViewById(R.id.textViewMessage);

		textViewStudentName.setText(record.getStudentName());
		textViewStudentID.setText(record.getStudentId());
		textViewScanDate.setText(record.getDate());
		textViewAttCode.setText(record.getAttCode());
		textViewPeriod.setText(record.getSubjectCode());
		textViewResult.setText(record.getStatus());
		// The record's room field holds the database's message column (see loadAttendance), so
		// this field shows the scan message.
		textViewMessage.setText(record.getRoom());
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position, not the record, when the list
		// changes.
		return position;
	}
}
