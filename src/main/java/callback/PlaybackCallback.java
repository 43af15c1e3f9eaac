package callback;

/**
 * Told when a clip that AudioPlayer or DialogHelper.playAudio started has finished playing.
 */
public interface PlaybackCallback {
    void onFinished();
}
