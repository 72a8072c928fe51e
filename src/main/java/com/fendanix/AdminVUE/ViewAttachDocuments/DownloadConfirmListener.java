/*
 * Runs when a download is confirmed. A non-empty documentGU is passed to the host activity's
 * downloadDocument, and any exception from that call is caught and dropped without a message.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final DownloadClickListener clickListener;
	DownloadConfirmListener(DownloadClickListener downloadClickListener)
	{
		clickListener = downloadClickListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			if(clickListener.document.documentGU.length() > 0)
			{
				clickListener.adapter.activity.downloadDocument(clickListener.document.documentGU);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}
