/*
 * Feeds the list in a RouteSelectionDialog in one of two modes. Mode 1 shows SchoolYear entries by
 * their verbose year, tinted by their past/current/future flag, and any other mode shows the first
 * text of each TextPair. A row's radio button is checked when its label equals the selected value,
 * ignoring case. Tapping the label or the button dismisses the dialog and passes label, position
 * and mode to ChangeFocusMainActivity.setSelectedValue.
 */
package app.focus.busroute;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.gradebook.ui.SchoolYear;

import com.fendanix.AdminVUE.ChangeFocus.ChangeFocusMainActivity;
import com.fendanix.AdminVUE.MainScreen.TextPair;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {

	Context context;
	ChangeFocusMainActivity activity;
	List<TextPair> items;
	RouteSelectionDialog dialog;
	String selectedValue;
	List<SchoolYear> entries;
	int mode;

	public RouteListAdapter(Context context, RouteSelectionDialog dialog,
			ChangeFocusMainActivity callerActivity, String inputSelectedValue,
			List<TextPair> items, List<SchoolYear> selectedEntries, int inputMode) {
		this.context = context;
		this.activity = callerActivity;
		// Only the list for the chosen mode is kept and the other stays null. Every accessor below
		// branches on mode the same way, so the kept list must be non-null.
		this.items = null;
		this.entries = null;
		if (inputMode == 1) {
			this.entries = selectedEntries;
		} else {
			this.items = items;
		}

		this.dialog = dialog;
		this.selectedValue = inputSelectedValue;
		this.mode = inputMode;
	}

	@Override
	public int getCount() {
		if (mode == 1)
			return entries.size();
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (mode == 1)
			return entries.get(position);
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Inflates through the dialog's own context.
			LayoutInflater inflater = (LayoutInflater) this.dialog.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.busroute_itemlist, null);
		}
		final String label;
		if(mode == 1)
		{
			SchoolYear sc = entries.get(position);
			label = sc.fullYearVerbose;
			
			// Flag -1 gets FUTURE_YEAR_COLOR, 0 gets PAST_YEAR_COLOR, and any other value, such as
			// 1, gets yellow.
			if(sc.pastCurrentFuture == -1)
			{
				rowView.setBackgroundColor(rowView.getContext().getResources().getColor(R.color.FUTURE_YEAR_COLOR));
			}
			else if(sc.pastCurrentFuture == 0)
			{
				rowView.setBackgroundColor(rowView.getContext().getResources().getColor(R.color.PAST_YEAR_COLOR));
			}
			else
			{
				rowView.setBackgroundColor(Color.YELLOW);
			}
		}
		else
		{
			label = items.get(position).getFirst();
		}

			TextView listOption = (TextView) rowView
					.findViewById(R.id.textView1);

			final RadioButton radioButton = (RadioButton) rowView
					.findViewById(R.id.radioButton1);
			// Cleared first because rows are recycled. selectedValue must be non-null for the
			// comparison, which ignores case, so "route a" checks the row labelled "Route A".
			radioButton.setChecked(false);
			
			if (selectedValue.equalsIgnoreCase(label)) {
				radioButton.setChecked(true);
			}
			listOption.setText(label);

			// The listeners capture this row's label and position; the dialog is dismissed before
			// the activity learns of the choice.
			listOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					dialog.dismiss();
					activity.setSelectedValue(label, position, mode);
				}
			});

			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					dialog.dismiss();
					activity.setSelectedValue(label, position, mode);
				}
			});


		return rowView;
	}

}
