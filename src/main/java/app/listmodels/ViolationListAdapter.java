package app.listmodels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;

/**
 * Checklist rows (name and check box) for the violation screen. The row's check box shows the
 * item's state the way the screen's click handler sets it: the checked image, or the unchecked
 * image with "No".
 */
public class ViolationListAdapter extends ArrayAdapter<CheckableItem> {
	private final Activity activity;
	private final int rowLayout;

	public ViolationListAdapter(Activity activity, int rowLayout, ArrayList<CheckableItem> items) {
		super(activity, rowLayout, items);
		this.activity = activity;
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			holder = new ViewHolder((TextView) row.findViewById(R.id.tvItemName),
					(CheckBox) row.findViewById(R.id.cbItem));
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		CheckableItem item = getItem(position);
		holder.textView.setText(item.name);
		CheckBox checkBox = holder.getCheckBox();
		checkBox.setChecked(item.isChecked());
		checkBox.setBackgroundResource(item.isChecked() ? R.drawable.checked : R.drawable.unchecked);
		checkBox.setText(item.isChecked() ? "" : "No");
		return row;
	}
}
