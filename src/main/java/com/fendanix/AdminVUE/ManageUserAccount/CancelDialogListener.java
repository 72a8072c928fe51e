/*
 * Handles NO on the toggle confirmation dialog; it only dismisses the dialog and leaves the
 * account unchanged.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{

	AccountToggleListener toggleListener;
	
	CancelDialogListener(AccountToggleListener f)
	{
		toggleListener = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
