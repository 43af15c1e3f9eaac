package util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import callback.RecordCallback;

/**
 * Records the user's voice from the microphone into a file, one recording at a time.
 */
public class VoiceRecorder {
    private static final VoiceRecorder instance = new VoiceRecorder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordCallback callback;
    private long startTime;

    /**
     * Reports the elapsed time, e.g. "00:03", every second while recording.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            callback.onProgress(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public static VoiceRecorder getInstance() {
        return instance;
    }

    private VoiceRecorder() {
        // Do nothing
    }

    public void start(Context context, File file, RecordCallback callback) {
        stop();
        this.callback = callback;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return;
        }
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        handler.post(progressTask);
    }

    /**
     * Ends the recording, if one runs, and tells its callback.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(progressTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was captured: the file is left empty.
        }
        recorder.release();
        recorder = null;
        callback.onStopped();
    }
}
