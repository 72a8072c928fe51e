/*
 * Records microphone audio to one file in the app's private storage and plays it back, driven by
 * two toggle buttons built in code. Each button passes its current flag to setRecording or
 * setPlaying and then flips it, so clicks alternate between start and stop. Both paths share the
 * static output path set in onCreate. The recorder and player fields hold the live media objects;
 * they are null when idle and are released in onPause.
 */
package com.fendanix.AdminVUE.AudioRecord;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class AudioRecordTest extends Activity {
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Static, and set by initOutputFile in onCreate before any button exists; startRecording
     * writes to this path and startPlaying reads from it.
     */
    private static String outputFilePath = null;

    private RecordButton recordButton = null;
    private MediaRecorder recorder = null;

    private PlayButton playButton = null;
    private MediaPlayer player = null;

    private void setPlaying(boolean isPlaying){
        if (isPlaying){

            startPlaying();
        } else {

            stopPlaying();
        }
    }

    private void setRecording(boolean isRecording){
            if (isRecording){

            startRecording();
        } else {

            stopRecording();
        }
    }

    /**
     * prepare() is synchronous, so playback has begun when this returns. On an IOException the
     * failure is only logged and player stays non-null, which stopPlaying still releases.
     */
    private void startPlaying() {
        player = new MediaPlayer();

        try {
            player.setDataSource(outputFilePath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    /**
     * MediaRecorder needs this order: source, then format, then output file and encoder, then
     * prepare, then start.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFilePath);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


        try{
            recorder.prepare();
        }catch(IOException e){
            Log.e(LOG_TAG,"prepare() failed");
            // Releasing and nulling here makes a later stopRecording return early instead of
            // stopping a recorder that never started.
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
    }

    private void stopPlaying() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // stop() finalizes the MPEG-4 file so it can be played back; release() then frees the
        // microphone.
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    class RecordButton extends Button {
        /**
         * Holds the action the next click performs, where true means start. The first click passes
         * true to setRecording, sets the label to the opposite action and flips the flag.
         */
        boolean isRecording = true;

        OnClickListener clickListener = new OnClickListener(){

            @Override
            public void onClick(View v) {
                setRecording(isRecording);

                if (isRecording){
                    setText("Stop recording");
                } else {
                    setText("Start recording");
                }

                isRecording = !isRecording;
            }
        };

        public RecordButton(Context context){
            super(context);
            setText("Start recording");
            setOnClickListener(clickListener);

        }
    }

    public void initOutputFile() {
        // Gets a private internal directory, created if absent, and puts the single recording file
        // inside it, so each recording replaces the last.
        File dir = getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE); //Creating an internal dir;
        File fileRecord = new File(dir, "/audiorecordtest.m4a");
        outputFilePath = fileRecord.getPath();
        Log.e(outputFilePath, "");
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        // Record to the app's internal directory
       initOutputFile();

        LinearLayout ll = new LinearLayout(this);
        recordButton = new RecordButton(this);
        ll.addView(recordButton,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0));
        playButton = new PlayButton(this);
        ll.addView(playButton,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0));
        setContentView(ll);
    }

    /**
     * Releases both media objects whenever the activity leaves the foreground, so the microphone
     * and audio output are not held in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

    }

    class PlayButton extends Button {
        boolean isPlaying = true;

        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {

                setPlaying(isPlaying);
                if (isPlaying) {
                    setText("Stop playing");
                } else {
                    setText("Start playing");
                }

                isPlaying = !isPlaying;
            }
        };

        public PlayButton(Context ctx) {
            super(ctx);
            setText("Start playing");
            setOnClickListener(clickListener);
        }
    }

}
