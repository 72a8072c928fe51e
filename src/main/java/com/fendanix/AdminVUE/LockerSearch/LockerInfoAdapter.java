/*
 * Lists the lockers of a LockerSearchResult as rows numbered from 1, each with its locker number
 * and location, and opens LockerInfoDetailsActivity when a row is tapped. The constructor also
 * passes the result to AppUtils.setLockerSearch, the same shared value that LockerSearchAdapter
 * sets. A tap sends only the row position, under the key "Position", and starts the detail screen
 * from the owning activity with request code 0.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

public class LockerInfoAdapter extends BaseAdapter{
	
	Context context;
	LockerSearchResult data;
	LockerInfoForStudentActivity activity;
	Bundle extras;
	Intent detailIntent;
	
	public LockerInfoAdapter(Context cont,LockerInfoForStudentActivity activity,LockerSearchResult res,Bundle extras){
		
		context=cont;
		data=res;
		AppUtils.setLockerSearch(res);
		this.activity=activity;
		this.extras=extras;
	}
	
	
	/**
	 * A recycled row is reused as it is, so both text views and the click listener are set again
	 * on every call. The label is 1-based: position 0 holding locker "A12" reads "1 - A12".
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
				
		LockerInfo lockerInfo=data.lockers.get(position);
		
		if(contentView==null){
			LayoutInflater layoutInflater=(LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView=layoutInflater.inflate(R.layout.lockerinfoforstudent_item, null);
		}
		
		((TextView)contentView.findViewById(R.id.tvLockerNumber)).setText((position+1)+" - "+lockerInfo.lockerNumber);
		((TextView)contentView.findViewById(R.id.tvLocationValue)).setText(lockerInfo.location);
		
		((RelativeLayout)contentView.findViewById(R.id.relativeLayout2)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				detailIntent=new Intent(activity,LockerInfoDetailsActivity.class);
				Bundle b=new Bundle();
				b.putInt("Position", position);
				detailIntent.putExtras(b);
				activity.startActivityForResult(detailIntent, 0);
			
			}
		});
		
		return contentView;
	}

	@Override
	public int getCount() {

		return data.lockers.size();
	}

	@Override
	public Object getItem(int position) {

		return data.lockers.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
