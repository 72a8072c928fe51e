/*
 * Binds a list of contact log records to list rows, each showing a numbered date and time label
 * and the comment. Tapping a row puts the record in a static field on AppUtils and opens the
 * details screen with startActivityForResult, so the hosting activity gets the outcome back under
 * request code 10. The Bundle passed in is shared by every click and is changed in place.
 */
package contactlog;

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

import com.fendanix.AdminVUE.ContactLog.ContactLogActivity;
import com.fendanix.AdminVUE.ContactLog.ContactLogDetailsActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class ContactLogAdapter extends BaseAdapter
{
	List<ContactLogRecord> records;
	ContactLogActivity activity;
	Intent detailsIntent;
	Bundle extras;
	
	public ContactLogAdapter(ContactLogActivity activity, List<ContactLogRecord> records, Bundle extras)
	{
		this.records = records;
		this.activity = activity;
		this.extras = extras;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) 
	{
		View rowView = convertView;
		
		final ContactLogRecord record = records.get(position);
		
		// Inflate only when no recycled view is offered. A recycled row is refilled below, so
		// every text and the listener must be set again on each call.
		if( rowView == null )
		{
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        rowView = inflater.inflate(R.layout.contactlog_list_item, null);
		}
		
    	// set date and time
    	TextView tv = (TextView) rowView.findViewById(R.id.tvDate);
    	// Numbering starts at 1: position 0 shows a label that begins "1 - ", then the date, a
    	// space and the time.
    	tv.setText((position+1) + " - " + record.getDate() + " " + record.getTime());
	
    	
    	tv = (TextView) rowView.findViewById(R.id.tvComment);
    	tv.setText(record.getComment());
		
    	// set listeners
    	RelativeLayout r = (RelativeLayout) rowView.findViewById(R.id.relativeLayout2);
    	// The listener is replaced on every bind so that a recycled row opens the record now at
    	// this position, not the one it showed before.
    	r.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				
				AppUtils.contactLogRecord = record;
				
				detailsIntent = new Intent(activity, ContactLogDetailsActivity.class);
				// This writes into the constructor's Bundle itself, so the false flag stays there
				// for anyone else who uses that Bundle.
				extras.putBoolean("addingNew", false);
				detailsIntent.putExtras(extras);
				
				activity.startActivityForResult(detailsIntent,10);	
			}
		});
    	
		return rowView;
	}

	@Override
	public int getCount() 
	{
		return records.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return records.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		// Ids are just list positions, so they change when records are inserted or removed.
		return index;
	}
}
