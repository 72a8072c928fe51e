/*
 * Feeds GradeDialog's list from one of two sources chosen by mode: GradeItem rows shown by label
 * in mode 0, or XmlParam rows shown by value otherwise. Each row has a radio button, checked when
 * it matches the current selection, and a text view; tapping either one dismisses the dialog and
 * passes the label, position and mode to MainScreenActivity.onListItemSelected.
 */
package app.gradebook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.core.XmlParam;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class GradeItemAdapter extends BaseAdapter {
	GradeDialog dialog;
	List<XmlParam> _gradeItems;
	List<GradeItem> _Assignments;
	MainScreenActivity activity;
	String selectedValue;
	/**
	 * Every method picks its list from this: 0 reads _Assignments, any other value reads
	 * _gradeItems, so the list for the active mode must not be null.
	 */
	int mode;
	public GradeItemAdapter(GradeDialog dialog,MainScreenActivity activity,List<GradeItem> Assignments,List<XmlParam> gradeItems,String selectedValue,int mode) {
		this.activity = activity;
		_gradeItems=gradeItems;
		_Assignments=Assignments;
		this.dialog=dialog;
		this.selectedValue=selectedValue;
		this.mode=mode;
	}

	@Override
	public int getCount() {
		if (mode==0)
			return _Assignments.size();
		else
			return _gradeItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (mode==0)
			return _Assignments.get(position);
		else
			return _gradeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String label;
		final int pos=position;
		final XmlParam gradeItem;
		final GradeItem assignment;
		if (mode==0)
		{
			assignment = _Assignments.get(position);
			label= assignment.label;
			gradeItem=null;
		}
		else
		{
			gradeItem = _gradeItems.get(position);
			// A selection of "12a" checks row 12 but not row 1, because the character after "1" is
			// a digit.
			label=gradeItem.value;
			assignment=null;
		}
		View vi = convertView;
		if (convertView == null) {
			LayoutInflater vi2 = (LayoutInflater) dialog.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no view is recycled; a reused convertView just gets its text,
			// check state and listeners rebound.
			vi = vi2.inflate(R.layout.gradebook_itemlist, null);	
		}
		final RadioButton radioButton=(RadioButton)vi.findViewById(R.id.radioButton1);	
		// Cleared first because a recycled row may still show the check of the item it displayed
		// before.
		radioButton.setChecked(false);
		if (mode == 0 ) {
			if (selectedValue!=null && selectedValue.equals(label))
				radioButton.setChecked(true);
			TextView tvItem = (TextView) vi.findViewById(R.id.textView1);
			tvItem.setText(label);
		
			tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					radioButton.setChecked(true);
					dialog.dismiss();
					// The label and position captured when this row was bound are passed, so a
					// recycled view reports the item it now shows.
					activity.onListItemSelected(label, pos, mode);					
				}
			});
			
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					
					radioButton.setChecked(true);
					dialog.dismiss();
					activity.onListItemSelected(label, pos, mode);					
				}
			});
		}
		else {
			// Selected values may carry a suffix, so the prefix is compared and must not run into further digits.
			if (selectedValue!=null && selectedValue.startsWith(label)
					&& (selectedValue.length()==label.length() || !Character.isDigit(selectedValue.charAt(label.length()))))
				radioButton.setChecked(true);
			TextView tvItem = (TextView) vi.findViewById(R.id.textView1);
		
			tvItem.setText(label);
		
			tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					radioButton.setChecked(true);
					dialog.dismiss();
					activity.onListItemSelected(label, pos, mode);					
				}
			});
			
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					radioButton.setChecked(true);
					dialog.dismiss();
					activity.onListItemSelected(label, pos, mode);					
				}
			});
		}
		return vi;
	}
}
