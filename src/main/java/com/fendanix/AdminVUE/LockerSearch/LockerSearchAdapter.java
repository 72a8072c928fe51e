/*
 * Shows each locker of a LockerSearchResult as a row with its number, location, student count and
 * vertical location, and opens LockerInfoDetailsActivity when a row is tapped. The constructor
 * also stores the result through AppUtils.setLockerSearch, so whichever adapter, this one or
 * LockerInfoAdapter, was built last sets that shared value. Vertical location codes become display
 * text by a lookup in the result's verticalLocations list.
 */
package com.fendanix.AdminVUE.LockerSearch;

import app.core.AppUtils;
import app.core.XmlParam;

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

public class LockerSearchAdapter extends BaseAdapter{
	
	Context context;
	LockerSearchResult data;
	LockerSearchActivity activity;
	Bundle extras;
	Intent detailIntent;
	
	public LockerSearchAdapter(Context cont,LockerSearchActivity activity,LockerSearchResult res,Bundle extras){
		
		context=cont;
		data=res;
		AppUtils.setLockerSearch(res);
		this.activity=activity;
		this.extras=extras;
	}
	
	
	/**
	 * Recycled rows are reused, so every text view is set on each call, the empty cases included.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
				
		LockerInfo lockerInfo=data.lockers.get(position);
		
		if(contentView==null){
			LayoutInflater layoutInflater=(LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView=layoutInflater.inflate(R.layout.lockerinfo_item, null);
		}
		
		((TextView)contentView.findViewById(R.id.tvLockerNumber)).setText(lockerInfo.lockerNumber);
		((TextView)contentView.findViewById(R.id.textViewLocation)).setText(lockerInfo.location);
		TextView studentCount=(TextView)contentView.findViewById(R.id.tvStudentsInLocker);
		// A locker with no students shows a blank count rather than 0.
		if (lockerInfo.students.size() > 0){
			studentCount.setText(Integer.toString(lockerInfo.students.size()));
		}else{
			studentCount.setText("");
		}
		// show the display value of the locker's vertical location code
		TextView verticalLocation=(TextView)contentView.findViewById(R.id.tvVerticalLocation);
		// Finds the display text by a case-insensitive linear search of verticalLocations by name:
		// code "t" matches an entry named "T" and shows its value. The field is cleared first, so
		// a code with no match leaves it blank.
		if(lockerInfo.verticalLocation.length() > 0){
			verticalLocation.setText("");
			for(int ind=0;ind < data.verticalLocations.size();ind++){
				XmlParam xp=data.verticalLocations.get(ind);
				
				if(xp.name.equalsIgnoreCase(lockerInfo.verticalLocation)){
					verticalLocation.setText(xp.value);
					break;
				}
			}
		}else{
			verticalLocation.setText("");
		}
		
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
