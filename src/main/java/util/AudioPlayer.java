package util;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import callback.PlaybackCallback;

/**
 * Plays one clip at a time: a word's decoded audio or a voice recording.
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer() {
        // Do nothing
    }

    /**
     * Plays the audio bytes through a file in the cache. The callback, which may be null, is told
     * when playback completes, or at once when the clip can't be played.
     */
    public void play(byte[] audio, Activity activity, PlaybackCallback callback) {
        File file = new File(activity.getCacheDir(), "word_audio");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        start(file, callback);
    }

    public synchronized void start(File file, final PlaybackCallback callback) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        try {
            player.setDataSource(file.getPath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
