/*
 * Sends the enable/disable request for one user on a worker thread, stores the raw response on the
 * activity and signals its update handler.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

class UpdateAccountRunnable implements Runnable {
	
	
     UpdateAccountLauncher launcher;
	
	@Override
	public void run()
	{
		//Swap the status values when the runnable is issued
		String xmlParam = "";
		// Requests the opposite of the captured state. For example, disabled "true" sends
		// DisableUser false, and any other value sends true.
		if(launcher.disabledValue.equalsIgnoreCase("true"))
			xmlParam = "<Parms><UserGU>" + launcher.userGu + "</UserGU><DisableUser>false</DisableUser></Parms>";
		else
			xmlParam = "<Parms><UserGU>" + launcher.userGu + "</UserGU><DisableUser>true</DisableUser></Parms>";
		SisUserUpdateAcctActivity activity = launcher.listener.toggleListener.activity;
		activity.response = activity.serviceClient.callServiceWithUrl(activity.username,activity.password,activity.urlString,xmlParam,"UpdateSISUser");
		// The response is assigned before this message, so handleResponse, running on the
		// handler's thread, reads the new value.
		launcher.listener.toggleListener.activity.updateHandler.sendEmptyMessage(0);
		
	}

	UpdateAccountRunnable(UpdateAccountLauncher ac)
	{
		launcher = ac;
	}
}
