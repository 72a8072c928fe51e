/*
 * Backs the list in the document-type dialog with the lookups of one document. Each row shows a
 * lookup's description and a radio button, which is checked when the lookup's name equals the
 * current type, ignoring case. Tapping either the label or the button first dismisses the dialog,
 * then passes the chosen name and row position to the activity.
 */
package app.olr.documents;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.core.XmlParam;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_StudentDocumentActivity;

import java.util.List;

/**
 * Rows of the document-type dialog: one per DocTypeLookup, showing its description and checked
 * when its value is the document's current type. A tap closes the dialog and hands the chosen
 * type to the activity.
 */
public class DocumentTypeAdapter extends BaseAdapter {

	Context context;
	Dialog dialog;
	OLR_Doc_StudentDocumentActivity activity;
	/**
	 * This value is fixed at construction, so the checked row does not move while the dialog is
	 * open. A null value checks no row.
	 */
	String selectedValue;
	List<XmlParam> lookups;

	public DocumentTypeAdapter(Context context, Dialog dialog, OLR_Doc_StudentDocumentActivity activity,
			String selectedValue, List<XmlParam> lookups) {
		this.context = context;
		this.dialog = dialog;
		this.activity = activity;
		this.selectedValue = selectedValue;
		this.lookups = lookups;
	}

	@Override
	public int getCount() {
		return lookups.size();
	}

	@Override
	public Object getItem(int position) {
		return lookups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.busroute_itemlist, null);
		final XmlParam lookup = lookups.get(position);
		TextView label = (TextView) rowView.findViewById(R.id.textView1);
		RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radioButton1);
		label.setText(lookup.getValue());
		// A lookup with a null name is never checked. For example, selectedValue "birth" checks
		// the row whose name is "BIRTH".
		radioButton.setChecked(lookup.getName() != null && lookup.getName().equalsIgnoreCase(selectedValue));
		View.OnClickListener choose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// position is final, so the listener captures the row it was built for. A reused
				// row gets a new listener on each call, so a stale position is never reported.
				activity.onAttachmentTypeChosen(lookup.getName(), position);
			}
		};
		label.setOnClickListener(choose);
		radioButton.setOnClickListener(choose);
		return rowView;
	}
}
