package app.welvevik;

import app.core.XmlParam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

/**
 * Rows for PickerDialog. Tapping either the label or the radio button dismisses the dialog
 * and reports the item's value, its position and the mode back to the activity.
 */
public class PickerAdapter extends BaseAdapter {
	
	List<XmlParam> items;
	PickerDialog dialog;
	EmergencyReportActivity activity;
	String selected = "";
	int mode;

	public PickerAdapter(PickerDialog dialog, EmergencyReportActivity activity,
			List<XmlParam> items, String sv, int mode) {
		this.activity = activity;
		this.items = items;
		this.dialog = dialog;
		this.selected = sv;
		this.mode = mode;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		final XmlParam p = items.get(position);
		
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gradebook_itemlist, null);			
		}

		final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButton1);

		// Rows are recycled through convertView, so the check state is cleared before it is set
		// for this item.
		radioButton.setChecked(false);
		
		final String itemText = p.value;
		
		// With a null selection, no row is checked. A period must match whole; an event name
		// matches by prefix.
		if (selected != null && (mode == 1 ? selected.equals(itemText) : selected.startsWith(itemText)))
		{
			radioButton.setChecked(true);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		
		
		textView.setText(itemText);
	
		// The listeners are replaced on every bind, so a recycled row always reports this item's
		// value and position rather than an earlier one.
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				radioButton.setChecked(true);
				dialog.dismiss();
				activity.setEventOrPeriod(itemText, pos, mode);
			}
		});
		
		radioButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				radioButton.setChecked(true);
				dialog.dismiss();
				activity.setEventOrPeriod(itemText, pos, mode);
			}
		});			

		return convertView;
	}
}
