/*
 * Builds a health menu of up to three entries, in the fixed order nurse visits, immunizations,
 * health conditions, showing only those whose flag is true. The constructor gives each shown entry
 * the next free position. getView and the click listener map a position back to its entry by
 * comparing it with the stored indexes. Tapping an entry opens the matching activity with the
 * extras bundle.
 */
package app.galsatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Health.HealthConditionActivity;
import com.fendanix.AdminVUE.Health.HealthImmunizationActivity;
import com.fendanix.AdminVUE.Health.HealthMainActivity;
import com.fendanix.AdminVUE.Health.HealthNurseVisitActivity;
import com.fendanix.AdminVUE.R;

public class HealthMenuAdapter extends BaseAdapter {
	HealthMainActivity activity;
	Bundle extras;

	/**
	 * Number of shown entries, from 0 to 3, and equal to the number of indexes that are not -1.
	 */
	int itemCount;
	Boolean hasConditions = false;
	Boolean hasNurseVisits = false;
	Boolean hasImmunizations = false;
	/**
	 * -1 marks a hidden entry. List positions start at 0, so -1 never matches one.
	 */
	int conditionIndex = -1;
	int nurseIndex = -1;
	int immunizationIndex = -1;
	Intent intent;

	public HealthMenuAdapter(HealthMainActivity mainActivity,
			Bundle intentExtras, Boolean shasConditions,
			Boolean shasNurseVisits, Boolean shasImmunizations) {
		this.activity = mainActivity;
		extras = intentExtras;
		hasConditions = shasConditions;
		hasNurseVisits = shasNurseVisits;
		hasImmunizations = shasImmunizations;

		// Example: nurse visits false, immunizations true and conditions true give
		// immunizationIndex 0, conditionIndex 1, nurseIndex -1 and itemCount 2. The flags are
		// unboxed in these ifs, so a null Boolean throws NullPointerException.
		itemCount = 0;

		// Visible entries get consecutive positions; hidden ones keep -1
		if (hasNurseVisits) {
			nurseIndex = itemCount;
			itemCount++;
		}

		if (hasImmunizations) {
			immunizationIndex = itemCount;
			itemCount++;
		}

		if (hasConditions) {
			conditionIndex = itemCount;
			itemCount++;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(R.layout.healthmainlist_item,
					null);
		}
		TextView tvHeader = (TextView) convertView
				.findViewById(R.id.tvHealthMenuValue);

		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.ImageViewHealthIcon);

		// The indexes are distinct, so each position from 0 to itemCount - 1 matches exactly one
		// of these three checks.
		if (position == nurseIndex) {
			imgView.setImageResource(R.drawable.menu_nurse_log2x);
			tvHeader.setText("Nurse Visits");
		}

		if (position == immunizationIndex) {
			imgView.setImageResource(R.drawable.menu_immunization2x);
			tvHeader.setText("Immunizations");
		}

		if (position == conditionIndex) {
			imgView.setImageResource(R.drawable.menu_health_conditions2x);
			tvHeader.setText("Health Conditions");
		}

		RelativeLayout relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout2);

		// A new listener is attached on each call and captures that call's final position, so a
		// recycled row opens the entry it currently shows.
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (position == nurseIndex) {
					intent = new Intent(activity,
							HealthNurseVisitActivity.class);
					intent.putExtras(extras);
					activity.startActivityForResult(intent, 0);
				} else if (position == conditionIndex) {
					intent = new Intent(activity, HealthConditionActivity.class);
					intent.putExtras(extras);
					activity.startActivityForResult(intent, 0);
				} else if (position == immunizationIndex) {
					intent = new Intent(activity,
							HealthImmunizationActivity.class);
					intent.putExtras(extras);
					activity.startActivityForResult(intent, 0);
				}

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return itemCount;

	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object. An entry is known only through the position indexes.
		return null;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
