/*
 * Binds each EventReportStudentDetailRecord in the activity's list to a row showing time, activity
 * name, station, offsite mark and notes. Tapped rows call back into
 * ReunActivityHistoryActivity.editRecord, and the activity keeps the list it passed in, changing
 * it and calling notifyDataSetChanged through updateList.
 */
package com.fendanix.AdminVUE.Reunification.StudentActivityHistory;

import app.core.XmlParam;
import app.core.AppUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class ReunActivityHistoryAdapter extends RecyclerView.Adapter<ReunActivityHistoryAdapter.ViewHolder>{

	/**
	 * The list is held by reference, so the activity's updateList changes what this adapter shows.
	 */
	private List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList;
	private ReunActivityHistoryActivity activity;

	public ReunActivityHistoryAdapter(ReunActivityHistoryActivity activity, List<EventReportStudentDetailRecord> eventReportStudentDetailRecordList) {

		this.activity = activity;
		this.eventReportStudentDetailRecordList = eventReportStudentDetailRecordList;
	}
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {

		EventReportStudentDetailRecord item = eventReportStudentDetailRecordList.get(i);

		// Look up the display name for the record's activity code
		String activityValue = "";
		for (XmlParam xmlParam : this.activity.userInfoData.getEmergencyRptActivityLists()) {
			if (xmlParam.name.equalsIgnoreCase(item.getActivityCode())) {
				activityValue = xmlParam.value;
				break;
			}
		}

		viewHolder.tv_Time.setText(item.getCheckInOn());
		viewHolder.tv_Activity.setText(activityValue);
		viewHolder.tv_Station.setText(item.getStationName());

		// Setting resource 0 clears the icon, which is needed because a recycled holder would
		// otherwise keep a previous row's check mark.
		if (item.isOffsiteStation()) {
			viewHolder.iv_Offsite.setImageResource(R.drawable.checked_circle2x);
		}
		else {
			viewHolder.iv_Offsite.setImageResource(0);
		}

		// Screens of 7 inches or more show the note alone, while smaller ones add a "Notes: "
		// label.
		if (AppUtils.getScreenDiagonalInches(activity) >= 7) {
			viewHolder.tv_Notes.setText(item.getCheckInNote());
		}
		else {
			viewHolder.tv_Notes.setText("Notes: " + item.getCheckInNote());
		}
		viewHolder.ll_Item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Codes "0" and "1" are refused with an alert, which per its message covers the
				// Check In/Check Out records; every other code opens the edit dialog.
				if (item.getActivityCode().equalsIgnoreCase("0") || item.getActivityCode().equalsIgnoreCase("1")) {
					AppUtils.showAlert(activity, "AdminVUE", "You cannot edit Check In/Check Out records");
				}
				else {
					activity.editRecord(item);
				}
			}
		});
	}


	static class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout ll_Item;
		TextView tv_Activity;
		TextView tv_Time;
		TextView tv_Station;
		TextView tv_Notes;
		ImageView iv_Offsite;


		ViewHolder(View v) {
			super(v);
			ll_Item = (LinearLayout) v.findViewById(R.id.ll_Item);
			tv_Time = (TextView) v.findViewById(R.id.tv_Time);
			tv_Activity = (TextView) v.findViewById(R.id.tv_Activity);
			tv_Station = (TextView) v.findViewById(R.id.tv_Station);
			iv_Offsite = (ImageView) v.findViewById(R.id.iv_Offsite);
			tv_Notes = (TextView) v.findViewById(R.id.tv_Notes);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.reunification_activityhistory_item, viewGroup, false);
		return new ReunActivityHistoryAdapter.ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return eventReportStudentDetailRecordList.size();
	}

}
