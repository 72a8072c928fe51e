/*
 * Title-less dialog listing the document categories from AppUtils.getCategories. Each row shows a
 * category's value, with its radio button checked when the value matches currentCategory ignoring
 * case. Tapping either the label or the radio closes the dialog and passes that value to
 * activity.setCategory. A null category list shows as an empty one.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.XmlParam;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Category picker of the add-documents screen: lists the document categories kept in AppUtils,
 * checks the current one, and hands the tapped one to the activity.
 */
public class CustomDialog extends Dialog {

	ViewDocumentsAddDocs_Activity activity;
	String currentCategory;

	public CustomDialog(ViewDocumentsAddDocs_Activity activity, String currentCategory) {
		super(activity);
		// Requested in the constructor because Android refuses window features once content is
		// set, and setContentView runs later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		this.currentCategory = currentCategory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradebook_dailogitem);
		// A non-null result from getCategories is used; otherwise an empty list, so the adapter
		// never receives null.
		final List<XmlParam> categories = AppUtils.getCategories() != null ? AppUtils.getCategories() : new ArrayList<XmlParam>();
		ListView list = (ListView) findViewById(R.id.lvGradeBookItem);
		list.setAdapter(new ArrayAdapter<XmlParam>(getContext(), R.layout.gradebook_itemlist, categories) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.gradebook_itemlist, parent, false);
				final String category = categories.get(position).getValue();
				TextView label = (TextView) row.findViewById(R.id.textView1);
				label.setText(category);
				RadioButton radio = (RadioButton) row.findViewById(R.id.radioButton1);
				// A null category value is never checked, and a null currentCategory matches
				// nothing, because equalsIgnoreCase(null) is false.
				radio.setChecked(category != null && category.equalsIgnoreCase(currentCategory));
				View.OnClickListener choose = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						activity.setCategory(category);
					}
				};
				label.setOnClickListener(choose);
				radio.setOnClickListener(choose);
				return row;
			}
		});
	}
}
