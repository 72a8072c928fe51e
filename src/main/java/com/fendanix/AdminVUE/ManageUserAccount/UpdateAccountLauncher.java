/*
 * Starts a second thread running UpdateAccountRunnable and passes itself along. That runnable
 * reads the captured disabled value, the user GU and the listener chain back to the activity.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

class UpdateAccountLauncher implements Runnable {
	
	
	EnableConfirmListener listener;
	
	String disabledValue, userGu;
	
	@Override
	public void run() {
		//Run the account update on a new thread
		UpdateAccountRunnable runnable = new UpdateAccountRunnable(this);
		Thread runner = new Thread(runnable);
		runner.start();
	}

	UpdateAccountLauncher(EnableConfirmListener listener, String disabled, String userGu)
	{
		this.listener = listener;
		disabledValue = disabled;
		this.userGu=userGu;
	}
}
