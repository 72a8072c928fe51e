/*
 * Shows one row per required dose of a single immunization. The row count is NumReqDoses parsed as
 * an int. The first rows, up to the number of recorded dates, get a checked box and their date,
 * and the rest get an empty box. For example, "3" required doses with two dates gives rows 0 and 1
 * checked with dates and row 2 unchecked. Dates beyond the required count are never shown.
 */
package app.galsatro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Health.HealthImmunizationDetailsActivity;
import com.fendanix.AdminVUE.R;

public class HealthImmunizationDetailAdapter extends BaseAdapter {
	String[] labels = new String[] { "Date:", "Time In:", "Time Out:",
			"Referred By:", "Staff Name:", "School Name:",
			"Subjective/Objective:", "Description:" };

	HealthImmunization immunization;
	HealthImmunizationDetailsActivity activity;

	public HealthImmunizationDetailAdapter(
			HealthImmunizationDetailsActivity mainActivity, int visitID, HealthImmunization healthImmunization) {
		this.activity = mainActivity;
		this.immunization = healthImmunization;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Counted on every call, so dates added to the record after the adapter is built show up
		// on the next redraw.
		HealthImmunization immunization = this.immunization;
		int itemCount = immunization.immunizationDates.size();
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(
					R.layout.healthimmunizationdetaillist_item, null);

		}
		// Rows with a recorded date are checked; remaining required doses show an empty box
		if (position < itemCount) {
			ImageView imageViewCheckBox = (ImageView) convertView
					.findViewById(R.id.imageViewCheckBox);
			imageViewCheckBox.setImageResource(R.drawable.checkedwithborder);

			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tvValue);

			tvValue.setText(immunization.immunizationDates.get(position));
		} else {

			ImageView imageViewCheckBox = (ImageView) convertView
					.findViewById(R.id.imageViewCheckBox);
			imageViewCheckBox.setImageResource(R.drawable.whitebox);

			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tvValue);

			tvValue.setText("");
		}

		RelativeLayout relativeLayout = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout1);

		// Compliance applies to the whole record, so for a not-compliant record every dose row
		// gets the red background.
		if(immunization.getCompliantMessage().equalsIgnoreCase("Not Compliant")){
			relativeLayout.setBackgroundResource(R.color.red_not_compliant);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// Integer.parseInt throws NumberFormatException for an empty or non-numeric value,
		// including the empty default, so NumReqDoses must hold a plain integer.
		int itemCount = Integer.parseInt(immunization.getNumReqDoses());

		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
}
