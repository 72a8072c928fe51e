/*
 * Shows a list of health conditions as rows in a list view, one row per condition, with start
 * date, end date, condition code and a prefixed comment. Row count, items and row order all come
 * straight from the list passed to the constructor. A row view passed back by the list view is
 * reused, so each of the four text fields is set on every call to replace values left by an
 * earlier condition.
 */
package app.galsatro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Health.HealthConditionActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class HealthConditionAdapter extends BaseAdapter {
	List<HealthCondition> conditions;
	Bundle arguments;
	HealthConditionActivity activity;

	/**
	 * Keeps the caller's list object itself, not a copy, along with the activity and the arguments
	 * bundle.
	 */
	public HealthConditionAdapter(HealthConditionActivity mainActivity,
			int listItemResourceId, List<HealthCondition> conditions,
			Bundle arguments) {
		this.conditions = conditions;
		this.activity = mainActivity;
		this.arguments = arguments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HealthCondition condition = conditions.get(position);

		// A view is inflated only when the list view has no recycled row to hand over.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(
					R.layout.healthconditions_item, null);

		}

		TextView tvStartDate = (TextView) convertView
				.findViewById(R.id.tvHealthConditionStartDateValue);

		// Calls length() on the getter's result, so each getter used here must return a non-null
		// string.
		if (condition.getStartDate().length() > 0) {

			tvStartDate.setText(condition.getStartDate());
		} else {
			tvStartDate.setText("");
		}

		TextView tvEndYear = (TextView) convertView
				.findViewById(R.id.tvHealthConditionEndDateValue);

		if (condition.getEndDate().length() > 0) {

			tvEndYear.setText(condition.getEndDate());
		} else {
			// An empty end date or condition code shows a single space, while an empty start date
			// or comment shows an empty string.
			tvEndYear.setText(" ");
		}

		TextView tvConditionValue = (TextView) convertView
				.findViewById(R.id.tvHealthConditionValue);

		if (condition.getConditionCode().length() > 0) {

			tvConditionValue.setText(condition.getConditionCode());
		} else {
			tvConditionValue.setText(" ");
		}

		TextView tvConditionDescription = (TextView) convertView
				.findViewById(R.id.tvHealthConditionDescriptionValue);

		// A comment of "Allergy" is shown as "Comments: Allergy", and an empty comment leaves the
		// field blank with no prefix.
		if (condition.getComment().isEmpty()) {
			tvConditionDescription.setText("");
		} else {
			tvConditionDescription.setText("Comments: " + condition.getComment());
		}

		RelativeLayout relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout2);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return convertView;

	}

	@Override
	public int getCount() {
		return conditions.size();

	}

	@Override
	public Object getItem(int position) {
		return conditions.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return position;
	}
}
