/*
 * Backs the nurse-visit list with the caller's list of GalsaTro objects, one row per visit.
 * getView fills the date, the time in, the time out and the description. A tap on a row stores
 * that visit through AppUtils.setGalsaTro and then starts HealthNurseVisitDetailsActivity for a
 * result, forwarding the extras Bundle given to the constructor.
 */
package app.galsatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Health.HealthNurseVisitActivity;
import com.fendanix.AdminVUE.Health.HealthNurseVisitDetailsActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

import java.util.List;

/**
 * Adapter for the nurse visit list. Each row shows one GalsaTro, and tapping it opens that
 * visit's details.
 */
public class GalsaTroListAdapter extends BaseAdapter
{

	HealthNurseVisitActivity	activity;
	List<GalsaTro>			visits;
	/**
	 * The intent is rebuilt on each tap. Keeping it as a field only lets the click handler assign
	 * it.
	 */
	Intent						intent;
	Bundle						extras;


	public GalsaTroListAdapter(HealthNurseVisitActivity activity, int resource, List<GalsaTro> items, Bundle extras)
	{
		super();
		// Keeps the caller's list itself, so getCount and getView always read the list's current
		// contents.
		this.visits = items;
		this.activity = activity;
		this.extras = extras;
	}


	@Override
	public int getCount()
	{
		return this.visits.size();
	}


	@Override
	public Object getItem(int position)
	{
		return this.visits.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		final GalsaTro visit;
		visit = visits.get(position);
		if (v == null)
		{
			LayoutInflater vi;
			vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.healthnursevisit_item, null);
		}

		final TextView Date = (TextView) v.findViewById(R.id.tvHealthNurseVisitDate);
		// An empty date shows as "", while an empty time shows as a single space. A time that is
		// present gets a "Time In: " or "Time Out: " prefix, for example "Time In: 9:05".
		if (visit.getDate().length() > 0)
			Date.setText(visit.getDate());
		else
			Date.setText("");

		final TextView TimeIn = (TextView) v.findViewById(R.id.tvHealthNurseVisitTimeIn);
		if (visit.getTimeIn().length() > 0)
			TimeIn.setText("Time In: " + visit.getTimeIn());
		else
			TimeIn.setText(" ");

		final TextView TimeOut = (TextView) v.findViewById(R.id.tvHealthNurseVisitTimeOut);
		if (visit.getTimeOut().length() > 0)
			TimeOut.setText("Time Out: " + visit.getTimeOut());
		else
			TimeOut.setText(" ");
		final TextView Description = (TextView) v.findViewById(R.id.tvNurseVisitDescriptionValue);
		Description.setText(visit.getDescription());

		final RelativeLayout rowLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		rowLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chosen visit goes through AppUtils, not the intent. The intent carries only
				// the stored extras, and the request code is 0.
				AppUtils.setGalsaTro(visit);
				intent = new Intent(activity, HealthNurseVisitDetailsActivity.class);
				intent.putExtras(extras);
				activity.startActivityForResult(intent, 0);
			}
		});
		return v;
	}
}
