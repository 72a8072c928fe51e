/*
 * Handles the "No" button of the delete dialog; it does nothing, and the dialog closes on its own,
 * so no request is sent.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener clickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		
	}
	DeleteCancelListener(DeleteClickListener deleteClickListener)
	{
		clickListener = deleteClickListener;
	}
}
