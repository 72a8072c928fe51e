package com.fendanix.AdminVUE.ManageUserAccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.drawer.DrawerToggle;
import app.parser.ResponseParser;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

/**
 * Screen for enabling or disabling one SIS user account. The user is picked by list position from
 * AppUtils.getManageUserAccounts(), and the update runs on a worker thread.
 */
public class SisUserUpdateAcctActivity extends Activity {
	
	

	WebServiceClient serviceClient = new WebServiceClient(this);
	ResponseParser xmlHelper = new ResponseParser();
	
	//User input 
	String username;
	String password;
	String urlString;//XML URL required for processing 
	String loadingMessage;
	
	ProgressDialog progressDialog;
	
	//This is the response received from the web service
	String response;
	
	//Position of the selected user in the account list
	int selectedPosition;
	SisUser selectedUser;
	TextView schoolNameText, userNameText, loginNameText, acctStatusText, onButtonText;
	ImageButton emailButton;
	ImageView enableDisableImage, lockIconImage;
	
	Bundle intentExtras;
	
	//This handler processes the response on completion of an update task
	Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			//Update the view
			handleResponse();
			// Dismissed only after handleResponse has run, so the progress dialog stays up while
			// any result dialog is being built.
			progressDialog.dismiss();
		}
	};
	
	
	private DrawerLayout drawerLayout;
    private DrawerToggle drawerToggle;

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        // This listener gets called whenever the back stack changes
        @Override
        public void onBackStackChanged() {
            syncDrawerIndicator();
        }
    };

    /**
     * The drawer icon shows only at the root: with no fragments on the back stack, the toggle
     * shows the drawer indicator instead of an up arrow.
     */
    private void syncDrawerIndicator() {
        int stackCount = getFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(0 == stackCount);
    }

    /**
     * Branches are tested in order, so the timeout text wins over the generic Exception case. A
     * response that matches none of them shows no dialog. The parameter and this.response are the
     * same string when called from handleResponse.
     */
    private void showErrorDialog(String response)
	{
		//ERROR CATCH BLOCK : TIMEOUT
		if(response.indexOf("<Exception>The operation timed out")>-1)
		{
		  //Launch a popup to notify the user that the request timed out
		  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		  dialogBuilder.setTitle("Error");
		  dialogBuilder.setMessage("The request timed out.");
		  
		  //Dialog OK listener for the message
	      DialogInterface.OnClickListener oldDialogListener = new DialogInterface.OnClickListener()
	      {
	         @Override
	         public void onClick(DialogInterface dialog, int which)
	         {
	            dialog.cancel();
	         }
	      };
		  dialogBuilder.setPositiveButton("Ok", oldDialogListener);
				     
		  AlertDialog alert = dialogBuilder.create();
		  alert.show();
		  	
		}
		//ERROR CATCH BLOCK : HTML 
		else if(response.indexOf("<Exception>")>-1 && this.response.indexOf("(position:START_TAG <html>")>-1)
		{
		  //Launch a popup to notify the user that the server is unavailable
		  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		  dialogBuilder.setTitle("Error");
		  dialogBuilder.setMessage("School District Server is unavailable.");
		  
		  //Dialog OK listener for the message
	      DialogInterface.OnClickListener oldDialogListener = new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	         }
	      };
		  dialogBuilder.setPositiveButton("Ok", oldDialogListener);
				     
		  AlertDialog alert = dialogBuilder.create();
		  alert.show();
			
		}
		//ERROR CATCH BLOCK : RT_ERROR
		else if(response.indexOf("<RT_ERROR")>-1)
		{
		  //Launch a Popup showing the error message taken from the response
		  String errorMessage = this.response.substring(this.response.indexOf("ERROR_MESSAGE=")+ 14+1,this.response.indexOf(">")-1);
		  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		  dialogBuilder.setTitle("Error");
		  dialogBuilder.setMessage(errorMessage);
				
		  //Dialog OK listener for the error message
	      DialogInterface.OnClickListener oldDialogListener = new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	         }
	      };
		  dialogBuilder.setPositiveButton("Ok", oldDialogListener);
				     
		  AlertDialog alert = dialogBuilder.create();
		  alert.show();
					
		}
	}
	
	//Handles the response of the account update request
	public void handleResponse()
	{
		//Prepare the dialog builder
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Error");
		
		if(response.indexOf("<RT_ERROR")>-1)
		{
			//Launch a Popup showing the error message taken from the response
			String str2 = response.substring(response.indexOf("ERROR_MESSAGE=")+ 14+1);
			dialogBuilder.setMessage(str2.substring(0,str2.indexOf("\"")));
			
			//Dialog OK listener for the error : dismiss the dialog
		    DialogInterface.OnClickListener oldDialogListener = new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		         }
		    };
			dialogBuilder.setPositiveButton("Ok", oldDialogListener);
			AlertDialog alert = dialogBuilder.create();
			alert.show();
		}
		else if (response.indexOf("SISUser updated successfully")>-1)
		{
			// On success the local flag is flipped rather than reloaded, so the screen reflects
			// the new state only because the server accepted this exact toggle.
			new ResponseParser();
			//Swap the status of the user
			if(selectedUser.disabled.equalsIgnoreCase("true"))
				selectedUser.disabled = "false";
			else
				selectedUser.disabled = "true";
			
			//Update the views
			updateAccountStatusViews();
		}
		//Otherwise, check the response for other known errors
		else
		{
			showErrorDialog(response);
		}
		
	}
	
	/**
	 * Any disabled value other than "true" (case-insensitive) is shown as Enabled.
	 */
	void updateAccountStatusViews()
	{
		//Update the views accordingly
		if(selectedUser.disabled.equalsIgnoreCase("true"))
		{
			acctStatusText.setText("Disabled");
			onButtonText.setText("Disabled");
			lockIconImage.setImageResource(R.drawable.lock_48);
		}
		else
		{
			acctStatusText.setText("Enabled");
			onButtonText.setText("Enabled");
			lockIconImage.setImageResource(R.drawable.unlock_48);
		}

	}

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sisuser_update_acct);
		
		//Block screenshots unless they are allowed
		if(!AppUtils.enabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		//set public attributes
		schoolNameText = (TextView)findViewById(R.id.textViewSchoolName);
		userNameText = (TextView)findViewById(R.id.textViewSelectedUserFormattedName);
		loginNameText = (TextView)findViewById(R.id.textViewLoginName);
		emailButton = (ImageButton)findViewById(R.id.imageButtonEmail);
		acctStatusText = (TextView)findViewById(R.id.textViewAcctStatus);
		enableDisableImage = (ImageView)findViewById(R.id.imageViewEnableOrDisableUser);
		onButtonText = (TextView)findViewById(R.id.textViewOnButtonEnabledOrDisabled);
		lockIconImage = (ImageView)findViewById(R.id.imageViewLockUnlockIcon);
		
		
		MainScreenData sm = AppUtils.getMainScreen();
		loadingMessage = "Loading... Please Wait";

		this.schoolNameText.setText(sm.getCurrentOrgName());
		
		// The launching intent must supply username, password, urlstring and sisUserPosition. The
		// position must be a valid index into the shared account list.
		intentExtras = this.getIntent().getExtras();
		username = intentExtras.getString("username");
		password = intentExtras.getString("password");
		urlString = intentExtras.getString("urlstring");
		selectedPosition = intentExtras.getInt("sisUserPosition");
		
		selectedUser = AppUtils.getManageUserAccounts().get(selectedPosition);
		
		//SHOW THE ENVELOPE LAUNCH BUTTON IFF THERE IS AN EMAIL ADDRESS 
		if(selectedUser.email.length() > 0)
			this.emailButton.setVisibility(ImageButton.VISIBLE);
		else
			this.emailButton.setVisibility(ImageButton.INVISIBLE);
		
		//set user info
		userNameText.setText(selectedUser.formattedName);
		loginNameText.setText(selectedUser.loginName);
		
		//Show the current account status
		updateAccountStatusViews();
		

	    AppUtils.instance.handleLifecycleEvent(0,this);
		

        ///-------Set up the drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Custom drawer shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.requestLayout();

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Instantiate and set a custom action bar drawer toggle which we'll use to toggle our
        // drawer open and closed.
        drawerToggle = new DrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }

            @Override
            public void onDrawerClosed(View view) {
                syncDrawerIndicator();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // Observe a back stack change if user presses the back button
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        
        getActionBar().setTitle("User Account");

        emailButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Guards the click even though the button is hidden when there is no address.
				if(selectedUser.email.equalsIgnoreCase(""))
					return;
				
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{selectedUser.email});
        		
        		startActivity(Intent.createChooser(i, "Send email using : "));
			}
        });
        
        
        // Tapping the image asks for confirmation before anything is sent to the server.
        enableDisableImage.setOnClickListener(new AccountToggleListener(this, selectedUser));
	}

	@Override
	protected void onDestroy() {
	    // Destroy the backstack listener
	    getFragmentManager().removeOnBackStackChangedListener(backStackListener);
	    super.onDestroy();
	}

    /**
     * Handles the home as up case by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    protected void onPause() 
    {
    	AppUtils.instance.handleLifecycleEvent(2,this);
    	super.onPause();
    }

    @Override
    public void onResume() 
    {
    	AppUtils.instance.handleLifecycleEvent(1,this);
    	super.onResume();
    }

    @Override
    public void onUserInteraction()
    {
    	AppUtils.instance.handleLifecycleEvent(3,this);
    	super.onUserInteraction();    	
    }

}
