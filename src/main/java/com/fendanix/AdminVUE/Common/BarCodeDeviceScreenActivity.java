/*
 * Full-screen activity that waits for a keyboard-style barcode scanner: key presses are collected
 * into a buffer, and Enter strips the configured prefix and returns the rest to the caller as
 * SCAN_RESULT with RESULT_OK. While it waits, it shows the district and school names, the date and
 * a live clock, and loops a scanner animation. A 60-second countdown closes it on its own, and
 * tapping the footer closes it early. Both timers are cancelled in onDestroy so neither keeps
 * ticking after the screen is gone.
 */
package com.fendanix.AdminVUE.Common;

import app.core.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BarCodeDeviceScreenActivity extends Activity{
	TextView dateView, timeView, districtNameView;
	TextView schoolNameView;
	TextView closeTimerView;
	
	ImageView scanImageView;
	RelativeLayout footerLayout;
	
	CountDownTimer closeTimer;
	CountDownTimer clockTimer;
	
	MainScreenData session;
	SharedPreferences prefs;
	
	AnimationDrawable animation;
	
	/**
	 * Text removed from the scanned code before it is returned; read from preferences, with the
	 * session value as the fallback.
	 */
	String barcodePrefix;
	
	/**
	 * Grows with every character key pressed since the screen opened; nothing in this class clears
	 * it, so the returned code is everything typed before Enter.
	 */
	String scanBuffer = "";
	
	private void startCloseTimer(long seconds){
		// Total time is seconds * 1000 with one tick per second, so 60 gives a 60000 ms countdown;
		// toSeconds truncates, so a tick at 59980 ms shows "Closing in 59 second(s)".
		closeTimer = new CountDownTimer(seconds * 1000, 1000){
			public void onFinish(){
				// Finishing here without setResult gives the caller RESULT_CANCELED.
				animation.stop();
				finish();
			}

			public void onTick(long millisUntilFinished){
				String closetimerText = String.format("Closing in %02d second(s)", 
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
				closeTimerView.setText(closetimerText);
			}
		}.start();
	}
	
	
	
	private void startAnimation(){
		// Five frames of 100 ms each make one 500 ms loop; setOneShot(false) repeats it until
		// stop() is called.
		animation = new AnimationDrawable();
	    animation.addFrame(getResources().getDrawable(R.drawable.phonecode1), 100);
	    animation.addFrame(getResources().getDrawable(R.drawable.phonecode2), 100);
	    animation.addFrame(getResources().getDrawable(R.drawable.phonecode3), 100);
	    animation.addFrame(getResources().getDrawable(R.drawable.phonecode4), 100);
	    animation.addFrame(getResources().getDrawable(R.drawable.phonecode5), 100);
	    animation.setOneShot(false);
	    scanImageView.setImageDrawable(animation);
	    // Starting through post() runs start() after the view is attached to the window, where an
	    // AnimationDrawable can actually begin playing.
	    scanImageView.post(new AnimationStarter());
	}
	
	class AnimationStarter implements Runnable{
		
		public void run(){
			animation.start();
		}
	}
	
	
	private void startClock(){
		// 43200000 ms is 12 hours of one-second ticks, each redrawing the time in 12-hour "hh"
		// form with no AM/PM; onFinish does nothing, so the clock freezes after 12 hours.
		clockTimer = new CountDownTimer(43200000, 1000){
			public void onTick(long millisUntilFinished){
	            Date curDate = Calendar.getInstance().getTime();  
	            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss");  
	            timeView.setText(simpleDateFormat.format(curDate));  
			}

			public void onFinish(){}
		}.start();
	}
	

	
	public boolean dispatchKeyEvent(KeyEvent event){
		
		// getUnicodeChar returns 0 for keys with no character, such as Shift, so only printable
		// keys other than Enter are appended.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			//append the typed character to the scan buffer
			char pressedKey = (char) event.getUnicodeChar();
			if (pressedKey != 0 && event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
				scanBuffer += pressedKey;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				//strip the configured prefix in either case
				if (barcodePrefix != null && barcodePrefix.length() > 0){
					// Removes every occurrence of the lower- and upper-case forms; for prefix "S",
					// buffer "s123" becomes "123", but a mixed-case prefix such as "Ab" is not
					// removed in its own form.
					scanBuffer = scanBuffer.replace(barcodePrefix.toLowerCase(), "");
					scanBuffer = scanBuffer.replace(barcodePrefix.toUpperCase(), "");
				}
				//return the scanned code
				if (!TextUtils.isEmpty(scanBuffer)){
					Intent retIntent = new Intent();
					retIntent.putExtra("SCAN_RESULT", scanBuffer);
					retIntent.putExtra("SCAN_RESULT_TYPE", 0);
					setResult(Activity.RESULT_OK, retIntent);
					//exit activity
					finish();
				}
			}
		}
		
		
		// The event is still passed on, so normal key handling runs for every key, Enter included.
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//prevent screen capture
		if (AppUtils.enabled == false)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.barcodedevicescreen);
		
		prefs = this.getSharedPreferences("AdminVUEPreferences", Context.MODE_PRIVATE); 
		session = AppUtils.getMainScreen();

		districtNameView = (TextView) findViewById(R.id.tv_districtName);
		schoolNameView = (TextView) findViewById(R.id.tv_schoolName);
		dateView = (TextView) findViewById(R.id.tv_date);;
		timeView = (TextView) findViewById(R.id.tv_time);;
		closeTimerView = (TextView) findViewById(R.id.tv_CloseTimer);
		scanImageView = (ImageView) findViewById(R.id.iv_BarScanDevice1);
		footerLayout = (RelativeLayout) findViewById(R.id.rl_Footer);
		
		// The session value is used only when the preferences have no entry under this key.
		barcodePrefix = prefs.getString("Remove character barcode", session.getRemoveCharsFromSisNumber());
		
		
	       if(prefs.contains("DISTRICTNAME")){
	    	   districtNameView.setText(prefs.getString("DISTRICTNAME",""));
	    	}
		
	       schoolNameView.setText(session.getCurrentOrgName());
	       
       Date currDate = Calendar.getInstance().getTime();  
       SimpleDateFormat datetSimpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");  
       dateView.setText(datetSimpleDateFormat.format(currDate));  
       
       Date currTime = Calendar.getInstance().getTime();  
       SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("hh:mm:ss");  
       timeView.setText(timeSimpleDateFormat.format(currTime)); 
       
       // Cancelling the close timer first keeps its onFinish from running after this finish.
       footerLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if (closeTimer != null)
					closeTimer.cancel();
				animation.stop();
				finish();
			}
			});

       // startAnimation assigns animation, which the close timer's onFinish and the footer
       // listener use; neither can run before onCreate returns.
       startClock();
       startCloseTimer(60);
       startAnimation();
	}

	@Override
	protected void onDestroy(){
		// Cancelling stops the timers from updating views or calling finish after the activity is
		// destroyed.
		if (clockTimer != null)
			clockTimer.cancel();
		if (closeTimer != null)
			closeTimer.cancel();
		super.onDestroy();
	}
}
