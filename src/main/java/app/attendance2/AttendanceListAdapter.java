/*
 * Binds each AbsenceRecord to a list row showing its date and note, and nests an
 * AttendanceGridAdapter over that record's periods. The view type, compared with "Period" ignoring
 * case, picks one of two modes. Period rows open AttendDetailActivity for a result when tapped.
 * Daily rows show reason text and hide the arrow.
 */
package app.attendance2;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Attendance.AttendDetailActivity;
import com.fendanix.AdminVUE.Attendance.AttendanceActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class AttendanceListAdapter extends BaseAdapter {

	Intent detailIntent;
	/**
	 * The constructor supplies one bundle that every row shares; each click overwrites its Date
	 * entry before the bundle is attached to the intent.
	 */
	Bundle extras;
	String studentId;
	String termId;
	String viewType;
	boolean showAmPm;
	AttendanceActivity activity;
	private List<AbsenceRecord> records;

	public AttendanceListAdapter(AttendanceActivity attactivity,
			int resourceId, List<AbsenceRecord> records2, Bundle extras2,
			String periodview, String studentId2, String termId2, boolean showAmPm2) {
		records = records2;
		activity = attactivity;
		extras = extras2;
		viewType = periodview;
		studentId = studentId2;
		termId = termId2;
		showAmPm = showAmPm2;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AbsenceRecord record = records.get(position);
		// A null convertView is inflated once. A recycled row keeps its old views, and each bind
		// below overwrites them.
		if (convertView == null) {
			LayoutInflater layoutInflater;
			layoutInflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.attendancelist_item,
					null);
		}

		TextView date = (TextView) convertView.findViewById(R.id.tvAttendDate);
		TextView note = (TextView) convertView.findViewById(R.id.tvAttendNote);
		TextView reason = (TextView) convertView
				.findViewById(R.id.tvDailyAttReason);
		ImageView arrowIcon = (ImageView) convertView
				.findViewById(R.id.imageViewAttArrowIcon);

		date.setText(record.getDate());
		note.setText(record.getNote());
		if (viewType.equalsIgnoreCase("Period")) {
			reason.setText("");
		} else {
			// With showAmPm on, reason fills the AM slot and reason2 the PM slot, and an empty one
			// is left out. For example, reason "Ill" with reason2 "" gives "AM:Ill"; with reason2
			// "Late" as well, the cell shows "AM:Ill" and "PM:Late" on two lines.
			if(showAmPm == true ){
				if(!(record.getReason().isEmpty()) && !(record.getReason2().isEmpty())){
					reason.setText("AM:" + record.getReason()+"\n"+"PM:"+record.getReason2());
				}else if (!(record.getReason2().isEmpty())){
					reason.setText("PM:"+record.getReason2());
				}else if (!(record.getReason().isEmpty())){
					reason.setText("AM:" + record.getReason());
				}else{
					reason.setText("");
				}
			}else{
				reason.setText(record.getReason());
			}
			arrowIcon.setVisibility(View.INVISIBLE);
		}
		GridView grid = (GridView) convertView.findViewById(R.id.gridView1);
		// Rebuilt on each bind so that a recycled row's grid shows this record's periods.
		grid.setAdapter(new AttendanceGridAdapter(activity,
				R.layout.attendancelist_item, record.getPeriods(), viewType,
				studentId, termId, record));
		if (viewType.equalsIgnoreCase("Period")) {
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.layoutx);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The periods travel through AppUtils, not the intent, so they must be set
					// before the activity starts.
					AppUtils.setPeriodRecords(record.getPeriods());
					detailIntent = new Intent(activity,
							AttendDetailActivity.class);
					extras.putString("Date", record.getDate());
					detailIntent.putExtras(extras);
					// Request code 0; the result returns to the AttendanceActivity passed to the
					// constructor.
					activity.startActivityForResult(detailIntent, 0);

				}
			});
		}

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
		return position;
	}

}
