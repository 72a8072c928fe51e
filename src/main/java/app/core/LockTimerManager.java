/*
 * Enforces an inactivity lock with one java.util.Timer kept in AppUtils, driven by event codes 0
 * to 4 passed to handleLifecycleEvent. Start, resume and user interaction replace that timer with
 * a new one set to the lock timeout. When it fires, the UI thread cancels it and opens the lock
 * screen, or the login screen if the lock screen itself was showing. Pause cancels the timer and
 * records the time so resume can measure the absence.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.fendanix.AdminVUE.LockSecurityScreen.LockScreenActivity;
import com.fendanix.AdminVUE.Login.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.logging.DebugLog;

public class LockTimerManager {
	/**
	 * -1 means no pause is recorded; each resume path resets it after use.
	 */
	private long pauseTime = -1;
	private Activity activity;
	private long timerStartTime;

	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			AppUtils.getTimer().cancel();
			DebugLog.log("Runnable: Timer Canceled");

			DebugLog.log("Runnable: Timer fired");

			Class<?> activityclass = LockScreenActivity.class;
			if (activity.getClass() == LockScreenActivity.class) {
				activityclass = LoginActivity.class;
			}

			Intent nextActivity = new Intent(activity.getBaseContext(), activityclass);

			if (activityclass == LoginActivity.class)
				nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(nextActivity);
		}
	};

	private void startLockTimer() {
		timerStartTime = System.currentTimeMillis();
		Timer t = AppUtils.getTimer();

		if (t != null) {
			// A cancelled Timer cannot be scheduled again, so the old one is stopped and replaced
			// below rather than reused.
			t.cancel();
			DebugLog.log("CreateTimer: Lock Timer Canceled");
		}

		AppUtils.setTimer(new Timer());
		t = AppUtils.getTimer();

		DebugLog.log("CreateTimer: Lock Timer Created");
		int millisecondsInAMinute = 60 * 1000;
		// For example 5 minutes gives 300000 ms, used as both the first delay and the repeat
		// period.
		long lockTimerInMiliseconds = AppUtils.getLockTimeoutMinutes() * millisecondsInAMinute;

		t.schedule(new TimerTask() {

			@Override
			public void run() {
				onTimerTick();
			}
		}, lockTimerInMiliseconds, lockTimerInMiliseconds);
	}

	private void onTimerTick() {
		DebugLog.log("TimerMethod");
		// TimerTask runs on the Timer's own thread, so the activity switch is handed to the UI
		// thread.
		activity.runOnUiThread(timeoutRunnable);

	}

	private void resetAndStart() {
		pauseTime = -1;
		startLockTimer();
	}

	private void onPause() {
		AppUtils.getTimer().cancel();
		pauseTime = System.currentTimeMillis();
	}

	private void onResume() {
		if (pauseTime == -1) 
		{
			DebugLog.log("onResume");
			startLockTimer();
		}
		else
		{

			long currenttime = System.currentTimeMillis();

			// Login is checked first, so passing both limits opens only LoginActivity; with lock 5
			// and login 30 minutes, a 10 minute absence (600000 ms) opens LockScreenActivity.
			if ((currenttime - pauseTime) >= AppUtils.getLoginTimeoutMinutes() * 60 * 1000) {
				Intent nextActivity = new Intent(activity.getBaseContext(), LoginActivity.class);
				activity.startActivity(nextActivity);

			} else if ((currenttime - pauseTime) >= AppUtils.getLockTimeoutMinutes() * 60 * 1000) {
				Intent nextActivity = new Intent(activity.getBaseContext(), LockScreenActivity.class);
				activity.startActivity(nextActivity);
			}
			pauseTime = -1;
			startLockTimer();
		}
	}

	private void onResumeLoginCheck() {
		if (pauseTime == -1) {
			DebugLog.log("onResume");
			startLockTimer();
		} else {
			long currenttime = System.currentTimeMillis();
			if  (currenttime - pauseTime >= AppUtils.getLoginTimeoutMinutes() * 60 * 1000) {
				Intent nextActivity = new Intent(activity.getBaseContext(), LoginActivity.class);
				nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(nextActivity);
			}
			pauseTime = -1;
			startLockTimer();
		}
	}

	private void onUserInteraction() {
		Timer t = AppUtils.getTimer();
		if (t != null) {
			t.cancel();
			DebugLog.log("onUserInteraction: Timer Canceled");
		}
		startLockTimer();
	}

	public void handleLifecycleEvent(int lifecycleEventType, Activity sourceActivity) {

		// Replaced on every event, so timeouts act on the last reported activity; codes outside 0
		// to 4 do nothing.
		activity = sourceActivity;
		switch (lifecycleEventType) {
		case 0:// :start
			resetAndStart();
			break;
		case 1:// :resume
			onResume();
			break;
		case 2:// :pause
			onPause();
			break;
		case 3:// :user interaction
			onUserInteraction();
			break;
		case 4:// :onResumeLoginCheck
			onResumeLoginCheck();
			break;
		}
	}
}
