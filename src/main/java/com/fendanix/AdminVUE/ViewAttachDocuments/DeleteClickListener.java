/*
 * When a row's delete area is tapped, it asks for confirmation in an AlertDialog. "Yes" is placed
 * in the negative-button slot and goes to DeleteConfirmListener. "No" goes to
 * DeleteCancelListener. Each receives this listener, which holds the row's document and adapter.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DocumentInfo document;
	final DocumentListAdapter adapter;
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.activity)
		.setTitle("Delete Document")
		.setMessage("Are you sure you want to delete the document?")
		.setNegativeButton("Yes",  
				new DeleteConfirmListener(this))
				.setPositiveButton("No", new DeleteCancelListener(this)).show();
	}
	
	DeleteClickListener(DocumentListAdapter listAdapter, DocumentInfo info)
	{
		adapter = listAdapter;
		document = info;
	}
}
