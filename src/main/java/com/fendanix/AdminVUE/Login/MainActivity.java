/*
 * Starts LoginActivity and finishes at once, acting only as an entry point that leaves nothing of
 * its own on the back stack.
 */
package com.fendanix.AdminVUE.Login;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class MainActivity extends Activity {

	Intent loginIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		 if (!AppUtils.enabled)
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		loginIntent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(loginIntent);

		finish();

	}
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Pressing Back or Home while this screen still has focus ends the whole process instead
	    // of closing just the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
	    {
	    	android.os.Process.killProcess(android.os.Process.myPid());
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
