/*
 * Shows a title-less dialog listing a document's type lookups through DocumentTypeAdapter, which
 * receives this dialog, the activity and the currently selected value.
 */
package app.olr.documents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import app.core.XmlParam;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_StudentDocumentActivity;

import java.util.List;

public class DocumentTypeDialog extends Dialog {
	Context context;
	OLR_Doc_StudentDocumentActivity activity;
	ListView listView;
	Button cancelButton;
	DocumentTypeAdapter adapter;
	List<XmlParam> lookups;
	String selectedValue;

	public DocumentTypeDialog(Context context, OLR_Doc_StudentDocumentActivity activity, List<XmlParam> lookups, String selectedValue) {
		super(context);
		// The title feature must be requested before content is set, which holds here because
		// onCreate runs after the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.activity = activity;
		this.lookups = lookups;
		this.selectedValue = selectedValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busroute_dailogitem);

		listView = (ListView) findViewById(R.id.lvItemList);
		cancelButton = (Button) findViewById(R.id.bCancel);

		// Clears any child views before the adapter for the stored lookups and selection is
		// attached.
		listView.removeAllViewsInLayout();
		adapter = new DocumentTypeAdapter(context, this, activity, selectedValue, this.lookups);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
	}
}
