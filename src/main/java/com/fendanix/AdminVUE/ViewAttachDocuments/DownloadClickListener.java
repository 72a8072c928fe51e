/*
 * When a row's download area is tapped, it asks whether to download. "Yes" is placed in the
 * negative-button slot and goes to DownloadConfirmListener. "No" goes to DownloadCancelListener.
 * Each receives this listener's document and adapter.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.app.AlertDialog;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	final DocumentInfo document;
	final DocumentListAdapter adapter;
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.activity)
		.setTitle("Document")
		.setMessage("Download the document?")
		.setNegativeButton("Yes",  
				new DownloadConfirmListener(this))
				.setPositiveButton("No", new DownloadCancelListener(this)).show();
	}
	
	DownloadClickListener(DocumentListAdapter listAdapter, DocumentInfo info)
	{
		adapter = listAdapter;
		document = info;
	}
}
