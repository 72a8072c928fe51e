/*
 * Shows immunizations as list rows with name, compliance message and an icon: a check mark when
 * compliant, an exclamation mark otherwise. Tapping a row passes that record to
 * AppUtils.setHealthImmunization, then opens the details activity with the same extras bundle.
 * Each row's background is set to the normal pressed drawable and then switched to a red one when
 * the shown message reads "Not Compliant".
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

import app.core.AppUtils;

import com.fendanix.AdminVUE.Health.HealthImmunizationActivity;
import com.fendanix.AdminVUE.Health.HealthImmunizationDetailsActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class HealthImmunizationAdapter extends BaseAdapter {
	List<HealthImmunization> immunizations;
	HealthImmunizationActivity activity;
	Bundle extras;
	/**
	 * Shared by every row and overwritten on each tap.
	 */
	Intent intent;

	public HealthImmunizationAdapter(HealthImmunizationActivity mainActivity,
			int listItemResourceId,
			List<HealthImmunization> healthimmunizations, Bundle intentExtras) {

		this.immunizations = healthimmunizations;
		this.activity = mainActivity;
		this.extras = intentExtras;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final HealthImmunization immunization = immunizations.get(position);

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(
					R.layout.healthimmunization_item, null);
		}

		TextView tvHeader = (TextView) convertView
				.findViewById(R.id.tvHealthImmunizationValue);

		if (immunization.getName().length() > 0) {

			tvHeader.setText(immunization.getName());
		} else {
			tvHeader.setText("");
		}

		TextView tvImmuComp = (TextView) convertView
				.findViewById(R.id.tvHealthImmuCompValue);

		if (immunization.getCompliantMessage().length() > 0) {

			tvImmuComp.setText(immunization.getCompliantMessage());
		} else {
			tvImmuComp.setText(" ");
		}

		ImageView imageViewImmuniCompCheck = (ImageView) convertView
				.findViewById(R.id.imageViewImmuniCompCheck);

		// Only "true" in any letter case counts as compliant. Any other value, including the empty
		// default, shows the exclamation icon.
		if (immunization.getCompliant().equalsIgnoreCase("true")) {
			imageViewImmuniCompCheck.setImageResource(R.drawable.compliant_2x);
		} else {
			imageViewImmuniCompCheck
					.setImageResource(R.drawable.symbol_exclamationmark2x);
		}

		RelativeLayout relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout2);
		// The normal background is set first because a recycled row may still carry the red
		// background from an earlier record.
		relativeLayout.setBackgroundResource(R.drawable.item_pressed);

		// Checks the text that is shown, which is the message, or " " when the message is empty.
		// So "not compliant" in any case turns the row red, and an empty message never does.
		if (tvImmuComp.getText().toString().equalsIgnoreCase("Not Compliant")) {
			relativeLayout
					.setBackgroundResource(R.drawable.item_redbackground_pressed);
		}
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped record is handed to AppUtils before the details activity starts,
				// since it is not placed in the intent.
				AppUtils.setHealthImmunization(immunization);
				intent = new Intent(activity,
						HealthImmunizationDetailsActivity.class);
				intent.putExtras(extras);
				// Every row starts the details screen with request code 0.
				activity.startActivityForResult(intent, 0);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return immunizations.size();

	}

	@Override
	public Object getItem(int position) {
		return immunizations.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
