/*
 * Handles YES on the toggle confirmation: it shows a progress dialog and starts the background
 * account update for the chosen user.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class EnableConfirmListener implements DialogInterface.OnClickListener
{
	AccountToggleListener toggleListener;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Both values are read before the worker thread starts, so the request reflects the status
		// shown in the dialog.
		String userGu = toggleListener.user.userGu;
		String disabled = toggleListener.user.disabled;
		
		// Not cancelable; the activity's update handler dismisses it after the response is
		// handled.
		toggleListener.activity.progressDialog = ProgressDialog.show(toggleListener.activity,"Loading... Please Wait","",true,false);
		
		//Run the launcher runnable to update the user
		
		(new Thread(new UpdateAccountLauncher(this,disabled,userGu))).start();
		
    	dialog.dismiss();
	}
	
	EnableConfirmListener(AccountToggleListener f)
	{
		toggleListener=f;
	}
	
}
