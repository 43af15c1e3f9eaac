package callback;

/**
 * Told of a VoiceRecorder recording: the elapsed time while it runs, and its end.
 */
public interface RecordCallback {
    void onProgress(String progress);

    void onStopped();
}
