package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.text.Normalizer;

import callback.PlaybackCallback;

/**
 * Small helpers of the screens: text for display, messages, the keyboard, the purchase state and
 * the user's voice recordings.
 */
public class DialogHelper {
    /**
     * Nothing in the app buys the premium version, so it stays off; only tests set it.
     */
    static boolean premium = false;

    /**
     * No-break spaces, which the database keeps inside phrases, are shown as spaces.
     */
    public static String formatText(String text) {
        return text.replace('\u00a0', ' ');
    }

    /**
     * Drops diacritics character by character, so the result has the same length as the text and
     * offsets found in it apply to the text. For example, "Đường" becomes "Duong".
     */
    public static String removeAccents(String text) {
        StringBuilder plain = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == 'đ') {
                c = 'd';
            } else if (c == 'Đ') {
                c = 'D';
            } else {
                c = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
            }
            plain.append(c);
        }
        return plain.toString();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        showToast(activity, message);
    }

    public static boolean isPremium(Context context) {
        return premium;
    }

    /**
     * The folder of the user's voice recordings.
     */
    public static File getAudioDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "voice");
        directory.mkdirs();
        return directory;
    }

    /**
     * The recording's file name for a word, e.g. "look after" gives "look_after.3gp".
     */
    public static String getVoiceFileName(String word) {
        return word.replaceAll("[^A-Za-z0-9]+", "_") + ".3gp";
    }

    /**
     * Plays the user's recording of the word.
     */
    public static void playAudio(String word, PlaybackCallback callback, Activity activity) {
        AudioPlayer.getInstance().start(new File(getAudioDirectory(activity), getVoiceFileName(word)), callback);
    }
}
