/*
 * Runs when a delete is confirmed. If the row's documentGU is non-empty, it passes it to the host
 * activity's deleteDocument. Any exception from that call is caught and dropped without a message.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.content.DialogInterface;

class DeleteConfirmListener  implements DialogInterface.OnClickListener {
	final DeleteClickListener clickListener;
	DeleteConfirmListener(DeleteClickListener deleteClickListener)
	{
		clickListener = deleteClickListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			if(clickListener.document.documentGU.length() > 0)
			{
				clickListener.adapter.activity.deleteDocument(clickListener.document.documentGU);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}
