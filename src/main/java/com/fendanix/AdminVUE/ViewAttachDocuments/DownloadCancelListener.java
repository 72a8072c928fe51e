/*
 * Handles "No" in the download dialog; it does nothing, and the dialog closes on its own, so no
 * download starts.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadClickListener clickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	DownloadCancelListener(DownloadClickListener downloadClickListener)
	{
		clickListener = downloadClickListener;
	}
}
