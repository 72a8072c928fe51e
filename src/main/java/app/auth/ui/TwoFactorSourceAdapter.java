/*
 * Backs a list of two-factor sources with one radio-button row each, showing the source's
 * description and keeping a single selected position. A tap on either the text or the radio button
 * stores that position and refreshes all rows so only it stays checked. It then reports the
 * description and position to TwoFactorAuthActivity.selectMethod.
 */
package app.auth.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.TwoFactorAuthActivity;

import java.util.List;

public class TwoFactorSourceAdapter extends BaseAdapter {
	private TwoFactorAuthActivity activity;
	private List<TwoFactorSource> sources;
	private int selectedIndex;
	TwoFactorSource defaultSource;
	public TwoFactorSourceAdapter( TwoFactorAuthActivity activity, List<TwoFactorSource> sources ) {
		this.activity = activity; 
		this.sources = sources;
		// The list must hold at least one source, since get(0) throws on an empty list; the first
		// source starts selected.
		this.defaultSource = sources.get(0);
		selectedIndex = 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		final TwoFactorSource source = sources.get(position);
		
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.twofactorsource_item, null);
		}
		
		final RadioButton radioButton = (RadioButton) rowView
        .findViewById(R.id.radioButton_Selection);
		// Rows are recycled, so the checked state is set on every bind; otherwise a reused row
		// would keep another row's check.
		radioButton.setChecked(false);
		final String description = source.getDescription();
		
		if (selectedIndex == position) {
			radioButton.setChecked(true);
		}	 
		else {
			radioButton.setChecked(false);
		}
		
		final TextView textView =  (TextView) rowView.findViewById(R.id.textView_Details);
		textView.setText(description);
		
	
		// Listeners are replaced on each bind so they capture this row's position and description.
		textView.setOnClickListener(new View.OnClickListener() {
			   @Override
               public void onClick(View v) {
				   radioButton.setChecked(true);
				   selectedIndex = position;
				   	// Rebinding the visible rows unchecks the row that was selected before.
				   	notifyDataSetChanged();
				   	activity.selectMethod(description, position);
               }
		});
		
		radioButton.setOnClickListener(new View.OnClickListener() {
			   @Override
               public void onClick(View v) {
				   radioButton.setChecked(true);
				   selectedIndex = position;
				   notifyDataSetChanged();
				   activity.selectMethod(description, position);
               }
		});
		
		return rowView;
	}

	@Override
	public int getCount() {
		return sources.size();
	}

	@Override
	public Object getItem(int position) {
		return sources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
}
