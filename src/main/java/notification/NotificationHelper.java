/*
 * Picks one random word with its translation and posts it as a notification whose tap opens
 * ShowPhraseActivityViewpagerFromNotification with the word's id. The preferred language chooses
 * which column supplies the translation, and the channel is created before posting on Android 8
 * and later.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.threethousandsenglishwords.R;

import util.DatabaseManager;
import util.DialogHelper;

/**
 * Posts the "Word of the Day": a word picked from the database, with its translation in the
 * chosen language. Tapping it opens the word's card.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "word_of_the_day";
    /**
     * A fixed id, so a newer word of the day replaces one still shown instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void sendNotification(Context context) {
        // Read on every post, so a language changed in the settings applies to the next
        // notification; "en" is used when nothing is stored.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language_preference", "en");
        // language names a column of vocabulary, as in the search.
        Cursor cursor = DatabaseManager.getInstance().getDatabase(context).rawQuery(
                "SELECT _id, en, " + language + " FROM vocabulary ORDER BY RANDOM() LIMIT 1", null);
        // An empty vocabulary table leaves nothing to show, so no notification is posted.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // Columns are read by position in the select order: id, the English word, then the
        // translation column.
        int id = cursor.getInt(0);
        String word = DialogHelper.formatText(cursor.getString(1));
        String translation = cursor.getString(2);
        cursor.close();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so this runs on every post
            // without effect after the first.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Word of the Day", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
        intent.putExtra("VERB_ID", id);
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as a broadcast receiver; CLEAR_TOP drops screens above an existing instance of the card
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent and replaces its VERB_ID
        // extra with the new word's id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_star_white_24dp)
                .setContentTitle("Word of the Day")
                .setContentText(word + " - " + translation)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
