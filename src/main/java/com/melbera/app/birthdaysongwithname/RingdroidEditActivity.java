/*
 * Records a name from the microphone into a new timestamped .m4a file in the recordings folder,
 * using one button. The first tap starts a MediaRecorder. The second tap stops and releases it,
 * saves the path through RingdroidSelectActivity.openMerge and closes this screen. The recorder
 * field holds the state: null means idle and non-null means recording, and releaseRecorder sets it
 * back to null and resets the label.
 */
package com.melbera.app.birthdaysongwithname;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Records the name with one button; stopping goes on to the merge with the new recording.
 */
public class RingdroidEditActivity extends AppCompatActivity {

    private MediaRecorder recorder;
    private String recordpath;
    private Button record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);
        record = (Button) findViewById(R.id.record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null recorder means idle, and a failed start also leaves it null, so the next
                // tap tries again.
                if (recorder == null) {
                    startRecording();
                } else {
                    // stop() comes before release so the file is finished before openMerge hands
                    // its path to the merge.
                    recorder.stop();
                    releaseRecorder();
                    RingdroidSelectActivity.openMerge(RingdroidEditActivity.this, recordpath);
                    finish();
                }
            }
        });
    }

    void startRecording() {
        File dir = RingdroidSelectActivity.recordingsDir();
        dir.mkdirs();
        // Naming files by System.currentTimeMillis, e.g. 1700000000000.m4a, keeps each recording
        // distinct. While the names have the same length, the select screen's sorted list also
        // follows recording order.
        recordpath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();

        // The setters follow the order MediaRecorder requires: source, then format, encoder and
        // output file, then prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The raw song parts' format, so that AppendTrack can join the three.
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(64000);
        recorder.setOutputFile(recordpath);
        try {
            recorder.prepare();
            recorder.start();
            record.setText("Stop");
        } catch (IOException e) {
            // After a failed prepare the recorder is released and the label goes back to Record.
            Log.e("Ringdroid", "Couldn't start recording");
            releaseRecorder();
        }
    }

    void releaseRecorder() {
        // The caller must have a non-null recorder; both callers check for one or have just
        // created it.
        recorder.release();
        recorder = null;
        record.setText("Record");
    }

    // Leaving the screen while recording drops that recording.
    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            releaseRecorder();
        }
    }
}
