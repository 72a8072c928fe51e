/*
 * Shows one student's details in a dialog and plays, or deletes, the student's recorded name
 * pronunciation fetched from a web service. The constructor keeps the session credentials.
 * onCreate fills in the student from AppUtils.getCurrentStudent, wires the buttons and starts
 * fetchSoundData. That runs the service call on a worker thread and hands the reply to loadHandler
 * on the UI thread, which parses it into a SoundFileData. Playback state is shared through
 * mediaPlayer, the stopped/paused flags and playPosition, and progressUpdater re-posts itself
 * every 30 ms while a player exists. Deleting sends a request on a worker thread, and saveHandler
 * then closes the dialog.
 */
package app.pronunciation;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.logging.DebugLog;
import app.parser.ResponseParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;

public class NamePronunciationDialog extends Dialog {

	WebServiceClient webService;
	
	String sessionKey;
	String userId;
	String organizationId;
	/**
	 * Written by the worker threads and read by the handlers only after the worker sends its
	 * message, so the handler sees the finished reply.
	 */
	String soundData = "";
	Context context;
	final int messageCode = 10;
	StudentRecord student;
	SoundFileData soundFileData;
	SeekBar seekBar;
	TextView startTimeView; 
	TextView endTimeView;
	ImageView deleteIcon;

    private String pendingFilePath = null;
    /**
     * True whenever the play/pause button shows the play icon; paused is set only by pausePlayback
     * and cleared by resumeAt.
     */
    boolean stopped = true;
	boolean paused = false;
    ImageButton playPauseButton;
	private MediaPlayer mediaPlayer = null;
    /**
     * Current playback position in milliseconds, which is also the seek bar's progress value.
     */
    private int playPosition = 0;
	private double durationMs = 0;
	/**
	 * Created when the dialog is built, so posted runnables run on the constructing thread's
	 * looper.
	 */
	private Handler uiHandler = new Handler();

	public NamePronunciationDialog(Context context, String sessionKey, String userId, String organizationId) {
		super(context);
		// Must come before setContentView in onCreate, as Android rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		webService = new WebServiceClient (context);
		this.sessionKey = sessionKey;
		this.userId = userId;
		this.organizationId = organizationId;
	}


	/**
	 * Sends a SaveSoundFileData request with DeleteRecord="true" and empty content for the current
	 * student, then signals saveHandler, which closes the dialog whatever the reply says.
	 */
	private void deleteSoundFile(){
		String xmlContent = "&lt;Parms&gt;&lt;SoundFileListing xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" FileTypeExt=\"m4a\" StudentGU=\"" + student.getStudentGU() + "\" ChildIntID=\"\" DeleteRecord=\"true\" SoundContent=\"\" &gt;&lt;/SoundFileListing&gt;&lt;/Parms&gt;";
		final String param = AppUtils.unescapeXml(xmlContent);
		new Thread(new Runnable() {
			public void run() { 
				soundData = webService.callServiceWithUrl(sessionKey, userId, organizationId, param, "SaveSoundFileData");
				saveHandler.sendEmptyMessage(10);
			}
		}).start(); 
	}

	/**
	 * Requires a live mediaPlayer; it is only reached from the play/pause click while stopped is
	 * false, which is set only after a player exists.
	 */
	private void pausePlayback() {
		mediaPlayer.pause();
		paused = true;
	}

	private void resumeAt(int position) {
		mediaPlayer.seekTo(position);
		mediaPlayer.start();
		paused = false;
	}

    /**
     * Releases the player and puts the controls back to their start state; any later
     * updateProgress call sees a null player and stops re-posting.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekBar.setProgress(0);
        startTimeView.setText("0:00");
        playPauseButton.setBackgroundResource(R.drawable.audio_play_white_96x96);
        stopped = true;
        playPosition = 0;
    }

	ResponseParser soundParser = new ResponseParser(); 
	/**
	 * Reads the player's position into playPosition, formats it as m:ss and schedules itself again
	 * after 30 ms. For example, 65432 ms gives seconds 65 % 60 = 5 and minutes (65432 − 5) / 1000
	 * / 60 = 1, shown as "1:05".
	 */
	public void updateProgress() {
        if (mediaPlayer != null) {
            // The position only moves forward; if the player reports less than the stored value,
            // the full duration is used so the bar shows the end.
            if (mediaPlayer.getCurrentPosition() >= playPosition) {
                playPosition = mediaPlayer.getCurrentPosition();
            } else {
                playPosition = mediaPlayer.getDuration();
            }
            int seconds = playPosition / 1000 % 60;
            long minutes = ((playPosition - seconds) / (long) 1000) / 60;
            if (seconds < 10) {
                startTimeView.setText(String.format("%d:0%d", minutes, seconds));
            } else {
                startTimeView.setText(String.format("%d:%d", minutes, seconds));
            }
            uiHandler.postDelayed(progressUpdater, 30);
        }
        // Also runs when the player is null, so the bar follows playPosition, which is 0 after a
        // reset.
        seekBar.setProgress(playPosition);
    }


	Runnable progressUpdater = new Runnable() {
		
		@Override
		public void run() {
			updateProgress();
		}
	};

	/**
	 * Creates and prepares the player from the parsed file path on first use, then sets the seek
	 * bar range and both time labels and starts the progress loop. If loading fails, resetPlayer
	 * leaves mediaPlayer null, and the click handler sees that and keeps the play icon.
	 */
	public void startPlayback() {

		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(soundFileData.getFilePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				resetPlayer();
				return;
			}
		}

		durationMs = mediaPlayer.getDuration();
        if (mediaPlayer.getCurrentPosition() > playPosition) {
            playPosition = mediaPlayer.getCurrentPosition();
        }
		seekBar.setMax(mediaPlayer.getDuration());
		// For 125000 ms: seconds = 125 % 60 = 5 and minutes = (long)(124995 / 1000) / 60 = 124 /
		// 60 = 2, so the end label reads "2:05".
		int seconds = (int) (durationMs / 1000) % 60;
		long minutes = (long) ((durationMs - seconds) / (long) 1000) / 60;

        int pSec = playPosition / 1000 % 60;
        long pMin = ((playPosition - pSec) / (long) 1000) / 60;

        // Only the end label needs the padding branch; the start label always pads with %02d.
        if (seconds < 10)
			{
				endTimeView.setText(String.format("%d:0%d", minutes, seconds));
                startTimeView.setText(String.format("%d:%02d",pMin, pSec));
			}
		else
			{
				endTimeView.setText(String.format("%d:%d", minutes, seconds));
                startTimeView.setText(String.format("%d:%02d",pMin, pSec));
			}
		uiHandler.postDelayed(progressUpdater, 30);

		// On completion the player is released and the loop stopped, so the next play press builds
		// a new player from the start.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetPlayer();
				uiHandler.removeCallbacks(progressUpdater);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_pronunciation);
		
		TextView name = (TextView)findViewById(R.id.tvName);
		TextView grade = (TextView) findViewById(R.id.tvGrade);
		TextView currOrganization = (TextView)findViewById(R.id.tvOrgzname);
		TextView studID = (TextView)findViewById(R.id.tvStudentID);
		ImageView photo = (ImageView)findViewById(R.id.imageViewPhoto);
		startTimeView = (TextView)findViewById(R.id.tvStart);
		endTimeView = (TextView)findViewById(R.id.tvEnd);
		seekBar = (SeekBar)findViewById(R.id.seekBar);
		deleteIcon = (ImageView)findViewById(R.id.iv_Delete);
 
		student = AppUtils.getCurrentStudent();
		name.setText(student.getFormattedName());
		grade.setText("Grade: " + student.getGrade());
		currOrganization.setText(student.getOrganizationName());
		studID.setText("ID:" + student.getSisNumber());
		String photoUri = student.getPhotoFileName();

		// Falls back to the nophoto drawable when there is no file name, no such file in the app's
		// private imageDir, or the file does not decode.
		if (photoUri.length() > 0) {
			final File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
			File path = new File(directory,student.getPhotoFileName());

			if (path.exists())
			{
				Bitmap b = BitmapFactory.decodeFile(path.getAbsolutePath());
				if (b == null) b = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
				b = Bitmap.createScaledBitmap(b, 50, 62, true);
				photo.setImageBitmap(b);
		 	}
			else
			{
				photo.setImageResource(R.drawable.nophoto);
			}
		}
		else
			photo.setImageResource(R.drawable.nophoto);

		Button bClose = (Button)findViewById(R.id.bClose);
		bClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
                    resetPlayer();
				}
				dismiss();
			}
		});

		playPauseButton = (ImageButton)findViewById(R.id.bPlayPause);
        playPauseButton.setBackgroundResource(R.drawable.audio_play_white_96x96);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // When stopped, a paused player is resumed where it stopped. startPlayback then
                // reuses that player to refresh the labels and restart the loop, or builds a new
                // one after a reset. The icon and flag change only if a player now exists.
                if (stopped == true) {
                    if (paused == true && mediaPlayer != null) {
                        resumeAt (mediaPlayer.getCurrentPosition());
                    }
                    startPlayback();
                    if (mediaPlayer != null) {
                        playPauseButton.setBackgroundResource(R.drawable.audio_pause_black_96x96);
                        stopped = false;
                    }
                } else {
                    pausePlayback();
                    playPauseButton.setBackgroundResource(R.drawable.audio_play_white_96x96);
                    stopped = true;
                }
			}
		});

		// Called after the play button is found, because the reply handler calls startPlayback and
		// resetPlayer, which use playPauseButton.
		fetchSoundData();
		
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("AdminVUE");
				builder.setMessage("Are you sure you want to delete name pronunciation recorded?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface diag, int which) {
						deleteSoundFile();
						diag.dismiss();
					}
				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface diag, int which) {
						
						diag.cancel();
					}
				});

				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});

	}

	/**
	 * Looks the recording up by the student's school-year identifier, not by the student
	 * identifier used for deletion.
	 */
	private void fetchSoundData(){

		final String studGU = student.getStudentSchoolYearGU();

		new Thread(new Runnable() {
			public void run() {

				soundData =  webService.getSoundFile(studGU, sessionKey, userId, organizationId);

				DebugLog.log("Ret_Data Student NamePronunciation: " + soundData);

				loadHandler.sendEmptyMessage(0);
				Log.e("AdminVUE: ", "NamePronunciationHandler");
			}
		}).start();
	}

	/**
	 * Stops the progress loop and frees the player when the dialog leaves the screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		uiHandler.removeCallbacks(progressUpdater);
		if (mediaPlayer != null) {
			resetPlayer();
		}
	}

	Handler saveHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			dismiss();
		}	
	};


	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				
				super.handleMessage(msg);

				// A reply without a SoundFileData element is shown to the user as a service error.
				if (soundData.indexOf("<SoundFileData ") > -1)
				{
					soundFileData = soundParser.parseSoundFile(soundData, context);
					// Loads the file once so the end label and seek bar range show the real
					// duration, then releases the player so playback starts from 0 on the first
					// press.
					startPlayback();
                    resetPlayer();
				}
				else
				{
                    AppUtils.showServiceError(soundData, context);
				}
			}
			catch(Exception e){
				Log.e("Method: ", "namePronunciationHandler");
				AppUtils.showServiceError(soundData, context);
			}
		}
	};

}
