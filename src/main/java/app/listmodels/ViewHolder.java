package app.listmodels;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one checklist row, kept as the row's tag.
 */
public class ViewHolder {
	final TextView textView;
	private final CheckBox checkBox;

	ViewHolder(TextView textView, CheckBox checkBox) {
		this.textView = textView;
		this.checkBox = checkBox;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
