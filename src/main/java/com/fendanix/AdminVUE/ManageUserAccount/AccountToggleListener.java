/*
 * Shows a YES/NO confirmation dialog when the enable/disable image is tapped. The dialog's wording
 * depends on the user's current disabled flag. Both button listeners reach back through this
 * object for the user and the activity.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import android.app.AlertDialog;
import android.view.View;

class AccountToggleListener implements View.OnClickListener
{
	
	SisUser user;
	SisUserUpdateAcctActivity activity;
	
	
	@Override
	public void onClick(View v)
	{
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
    	dialogBuilder.setTitle("User account:" + user.formattedName);
    	// Only "true", in any case, counts as disabled; any other value gets the DISABLE prompt.
    	if(user.disabled.equalsIgnoreCase("true"))
        	dialogBuilder.setMessage("Are you sure you want to ENABLE user account for " + user.formattedName + " ?");
    	else
        	dialogBuilder.setMessage("Are you sure you want to DISABLE user account for " + user.formattedName + " ?");  
    	
    	dialogBuilder.setPositiveButton("YES", new EnableConfirmListener(this));
    	dialogBuilder.setNegativeButton("NO", new CancelDialogListener(this));
    	AlertDialog alert = dialogBuilder.create();
    	alert.show();
	}
	
	AccountToggleListener(SisUserUpdateAcctActivity activity, SisUser user)
	{
		this.activity = activity;
		this.user = user;
	}
}
