/*
 * Lists report periods inside the period-picker dialog as radio-button rows and reports the chosen
 * one back to the gradebook activity. Each row's label also serves as the selection key: the row
 * whose label matches the current selected text is pre-checked, and a tap closes the dialog and
 * then passes that label to onPeriodSelected.
 */
package gradebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class ReportPeriodAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<ReportPeriod> periods;
	ReportPeriodDialog dialog;
	GradeBookActivity activity;
	String selectedLabel = "";

	public ReportPeriodAdapter(ReportPeriodDialog mReportingPeriodDialog,
			GradeBookActivity activity, int textViewResourceId,
			List<ReportPeriod> problemReportInfoObjects, RadioGroup rdoErr,
			String text) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.periods = problemReportInfoObjects;
		dialog = mReportingPeriodDialog;
		this.selectedLabel = text;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so no row is requested.
		return (periods == null) ? 0 : periods.size();
	}

	@Override
	public Object getItem(int position) {
		return periods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReportPeriod period = periods.get(position);
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) dialog.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gradebook_itemlist, null);

		}

		final RadioButton rb = (RadioButton) convertView
				.findViewById(R.id.radioButton1);
		// Cleared first because a recycled row keeps its previous checked state.
		rb.setChecked(false);
		// For grade period Q1, start S and end E the label is "Q1 (S-E)"; it must equal
		// selectedLabel, ignoring case, for the row to be pre-checked.
		final String text = period.getGradePeriod() + " (" + period.getStartDate() + "-"
				+ period.getEndDate() + ")";
		if (selectedLabel.equalsIgnoreCase(text))
			rb.setChecked(true);
		final TextView row = (TextView) convertView
				.findViewById(R.id.textView1);
		row.setText(text);
		// The text and the radio button react the same way, so a tap on either part of the row
		// selects the period.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rb.setChecked(true);
				dialog.dismiss();
				activity.onPeriodSelected(text);

			}
		});
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				rb.setChecked(true);
				dialog.dismiss();
				activity.onPeriodSelected(text);

			}
		});

		return convertView;
	}
}
