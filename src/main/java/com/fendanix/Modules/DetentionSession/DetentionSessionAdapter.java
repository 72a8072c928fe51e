/*
 * Builds the list rows for detention session types and starts the screen that begins a session.
 * Each row reads one entry of data.sessionTypes. It shows a name looked up from data.lookupValues
 * by the entry's label, and a formatted duration. Tapping a row packs that entry, its shown name
 * and the host activity's username, password and URL into extras. It then starts
 * StartNewDetentionSessionActivity for a result with request code 1, so the reply returns to the
 * host activity.
 */
package com.fendanix.Modules.DetentionSession;

import app.core.AppUtils;
import app.core.XmlParam;
import app.detention.DetentionSessionParser;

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

public class DetentionSessionAdapter extends BaseAdapter {

	/**
	 * Holds the rows (sessionTypes) and the name/value pairs (lookupValues). getCount, getItem and
	 * getView all index sessionTypes, so its order fixes what each position means.
	 */
	DetentionSessionParser data;
	CreateNewDetentionSessionActivity activity;
	Bundle extras;
	Context context;

	public DetentionSessionAdapter(Context context, CreateNewDetentionSessionActivity activity,
			DetentionSessionParser data, Bundle extras) {
		this.context = context;
		this.data = data;
		this.activity = activity;
		this.extras = extras;
	}

	Intent launchIntent;

	/**
	 * A recycled convertView still carries the previous item's text, which is why both branches
	 * below set both text views.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HoursAmount item = data.sessionTypes.get(position);
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.detention_session_type_item, null);
		}

		final TextView sessionName = (TextView) rowView.findViewById(R.id.textViewSessionName);
		TextView duration = (TextView) rowView.findViewById(R.id.textViewDuration);

		// An entry with an empty label gets a blank row rather than a name and a duration.
		if (item.getLabel().length()>0) {

			// The first name that matches the label, ignoring case, supplies the shown name. With
			// no match the text is cleared.
			sessionName.setText("");
			for (XmlParam param : data.lookupValues) {
				if (param.name.equalsIgnoreCase(item.getLabel())) {
					sessionName.setText(param.getValue());
					break;
				}
			}
			duration.setText("Duration: " + AppUtils.formatHoursMinutes(item.hoursValue));
		}

		else{
			sessionName.setText("");
			duration.setText("");
		}
		RelativeLayout r = (RelativeLayout) rowView.findViewById(R.id.relativeLayout2);

		// A new listener is attached on every bind so it captures this call's position, item and
		// name view. The session type sent is the text the row shows at tap time, not the raw
		// label.
		r.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchIntent = new Intent(activity, StartNewDetentionSessionActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("Position", position);
				extras.putString("Duration", item.rawHours);
				extras.putDouble("DurationFloat", item.hoursValue);
				extras.putString("DetentionSessionType", sessionName.getText().toString());
				extras.putString("DetentionTypeGU", item.code);
				extras.putString("username", activity.username);
				extras.putString("password", activity.password);
				extras.putString("urlstring", activity.urlString);


				launchIntent.putExtras(extras);
				activity.startActivityForResult(launchIntent, 1);

			}
		});

		return rowView;
	}

	@Override
	public int getCount() {
		return data.sessionTypes.size();
	}

	@Override
	public Object getItem(int index) {
		return data.sessionTypes.get(index);
	}

	/**
	 * The position doubles as the row id.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

}
