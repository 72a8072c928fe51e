/*
 * Shows a legend screen without a title bar. Its one action is a done button that closes the
 * screen. As in the other screens, the window is marked secure when AppUtils.enabled is false, and
 * lifecycle events are reported to AppUtils.instance.
 */
package com.fendanix.AdminVUE.Attendance;

import app.core.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

public class LegendsActivity extends Activity {

	TextView legendInput, legendText1, legendText2, legendText3, legendText4;
	Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.legends);

		if (!AppUtils.enabled) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		legendInput = (TextView) findViewById(R.id.editText1);
		doneButton = (Button) findViewById(R.id.bDone);
		legendText1 = (TextView) findViewById(R.id.textView1);
		legendText2 = (TextView) findViewById(R.id.textView2);
		legendText3 = (TextView) findViewById(R.id.textView3);
		legendText4 = (TextView) findViewById(R.id.textView4);

		AppUtils.instance.handleLifecycleEvent(0, this);

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the one that launched it.
				finish();
			}
		});

	
		
	}

	
	
	@Override 
	protected void onPause() { 
		// The pause event (code 2) is reported before the superclass handles the pause.
		AppUtils.instance.handleLifecycleEvent(2, this); 
		super.onPause(); 
		} 
	@Override 
		public void onResume() { 
			AppUtils.instance.handleLifecycleEvent(1, this); 
			super.onResume(); } 
	@Override 
		public void onUserInteraction() {
			AppUtils.instance.handleLifecycleEvent(3, this); 
			super.onUserInteraction();	
		}
}
