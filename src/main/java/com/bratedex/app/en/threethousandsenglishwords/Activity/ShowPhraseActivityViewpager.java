/*
 * Shows rows of the SQLite vocabulary table as swipeable pages, one page per cursor row, with the
 * row set chosen by the REQUEST_FROM extra: bookmarks, a search prefix, a letter group or a
 * numbered range. onCreate reads preferences and extras, attaches an empty PhraseAdapter and calls
 * reloadList, which builds the query, swaps the new cursor into the adapter and restores the page.
 * The options popup sends RELOAD_FLASH_CARD broadcasts, and reloadReceiver catches them and runs
 * reloadList again. Auto play is a chain: autoPlayRunnable moves the pager and plays that row's
 * audio blob, and audioCallback posts the next tick intervalMillis after playback ends. Each page
 * can toggle bookmark and remember flags in the database, play the stored audio, and record or
 * replay a voice file named after the word.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import java.io.File;
import java.util.Random;

import base.BaseActivity;

import util.AudioPlayer;
import util.DatabaseManager;
import util.DialogHelper;
import util.PermissionHelper;
import util.PreferenceHelper;
import util.TextDecoder;
import util.VoiceRecorder;

import callback.PlaybackCallback;
import callback.RecordCallback;

/**
 * Acts as click listener for the options button, selection listener for the bottom navigation bar
 * and audio focus listener for the focus requested in onCreate.
 */
public class ShowPhraseActivityViewpager extends BaseActivity implements View.OnClickListener, NavigationBarView.OnItemSelectedListener, AudioManager.OnAudioFocusChangeListener {

    ViewPager viewPager;
    ImageButton backButton;
    PhraseAdapter adapter;
    BottomNavigationView bottomNav;
    ImageButton optionsButton;
    Context context;
    /**
     * Created in onCreate on the UI thread and used only to post autoPlayRunnable;
     * removeCallbacksAndMessages(null) clears every pending tick at once.
     */
    private Handler handler;
    /**
     * The activity's reference to the same cursor the adapter reads. reloadList replaces it and
     * closes the previous one, and onDestroy closes the last one.
     */
    Cursor cursor;
    /**
     * Page to select after a load. The first reloadList uses the LISTPOSITION extra because cursor
     * is still null; later reloads copy the pager's current item so a reload keeps the user on the
     * same page.
     */
    int position = 0;
    /**
     * Selects the query in reloadList and the title format. Only values 1 to 4 set a query; for
     * any other value selectQuery stays empty.
     */
    int requestFrom = 0;
    /**
     * Prefix matched with LIKE in modes 2 and 3. In mode 3 the value "*" selects every row instead
     * of a prefix.
     */
    String groupLetter = "";
    ProgressBar progressBar;
    TextView titleView;
    /**
     * Pause between the end of one playback and the next tick. It is kept in milliseconds and
     * derived from the seconds preference, so a stored 3 gives 3000.
     */
    private int intervalMillis = 3000;
    /**
     * Sequential auto play position. Only the non-shuffle path reads or advances it.
     */
    private int autoPlayIndex = 0;
    /**
     * Preference value used directly as a column name, both for the translation text on each page
     * and inside the search SQL, and matched against the languageValues array for the menu title.
     */
    String language;
    /**
     * repeatAudio and shuffle are refreshed from preferences only when the speaker item opens its
     * popup, so the popup toggles change what the next opening reads.
     */
    boolean repeatAudio = false;
    boolean shuffle = false;
    boolean screenOn = false;
    boolean autoPlay = false;
    private AudioManager audioManager;
    PopupMenu popupMenu;
    TextView intervalText;
    SeekBar intervalSeekBar;
    Button okButton;
    Button cancelButton;
    AlertDialog intervalDialog;
    /**
     * In mode 4, values of 2 and above pick a block of ten ids, and lower values show bookmarks
     * instead.
     */
    int groupId = 0;
    int verbId;

    /**
     * Registered with the application context's LocalBroadcastManager in onCreate and unregistered
     * from the same instance in onDestroy.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any RELOAD_FLASH_CARD broadcast triggers a reload.
            reloadList();
        }
    };

    /**
     * One auto play tick: pick the next page, select it, then read and play that row's audio. The
     * next tick is only posted when that playback finishes, so a tick that returns early or throws
     * ends the chain.
     */
    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick posted before auto play was turned off does nothing once it runs.
            if (!isAutoPlay()) return;
            int count = viewPager.getAdapter().getCount();
            Random random = new Random();
            // A random page is drawn on every tick but is kept only in shuffle mode. It is drawn
            // from 0 to count - 1, so the same page can come up twice in a row.
            int position =  random.nextInt(count);
            if(!isShuffle()) {
                if (isRepeatAudio()) {
                    // Sequential mode: autoPlayIndex starts at -1 when auto play starts, so the
                    // first tick moves it to page 0. With repeat on, the index returns to 0 once
                    // it reaches count - 1, the last page; with repeat off, auto play stops there.
                    if (count - 1 == autoPlayIndex) {
                        autoPlayIndex = 0;
                    } else {
                        autoPlayIndex++;
                    }
                } else {
                    if (count - 1 == autoPlayIndex) {
                        setAutoPlay(false);
                        return;
                    } else {
                        autoPlayIndex++;
                    }
                }
                position = autoPlayIndex;
            }
            // Scrolls with animation. Selecting the current page again in shuffle mode leaves the
            // pager where it is, and the audio still plays.
            viewPager.setCurrentItem(position, true);
            try {
                PhraseAdapter currentAdapter = (PhraseAdapter) viewPager.getAdapter();
                // Reads the id through the adapter, which moves the shared cursor. A result of -1
                // means the adapter has no cursor; returning here starts no playback, so no
                // further tick is scheduled.
                int id = currentAdapter.getIdAt(viewPager.getCurrentItem());
                if (id < 0)  {
                    return;
                }
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
                // The id is an int read from the cursor, so only a number is concatenated into the
                // query.
                String selectQuery = "SELECT data FROM vocabulary where _id = " + id;
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    byte[] audio = cursor.getBlob(cursor.getColumnIndex("data"));
                    cursor.close();
                    MyJNIService jniService = MyJNIService.getInstance();
                    // The stored blob goes through MyJNIService.run before AudioPlayer receives
                    // it, the same as in the per-page speaker handler. audioCallback is passed so
                    // the end of playback drives the next tick.
                    byte[] bytes = jniService.run(audio);
                    AudioPlayer.getInstance().play(bytes, (Activity) context, audioCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Links playback to scheduling. For example, with intervalMillis at 3000, the next page turns
     * three seconds after the current clip finishes, whatever the clip's length.
     */
    final PlaybackCallback audioCallback = new PlaybackCallback() {
        @Override
        public void onFinished() {
            handler.postDelayed(autoPlayRunnable, intervalMillis);
        }
    };


    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isRepeatAudio() {
        return repeatAudio;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Returning true marks the tapped item as selected for each of the three handled items and for
     * unknown ones.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_back_to_top:
                finish();
                break;

            // The speaker item always stops auto play first and resets its own icon, so the popup
            // opens from a stopped state and playing again needs the start entry. The ad banner is
            // hidden while the popup is open, and popupDismissListener brings it back.
            case R.id.speaker:
                View adBanner = findViewById(R.id.adView);
                if (adBanner != null) {
                    adBanner.setVisibility(View.GONE);
                }
                setAutoPlay(false);
                menuItem.setIcon(R.drawable.ic_start_play);
                menuItem.setTitle(getString(R.string.play));

                // Stops the clip in progress as well as pending ticks. stopAutoPlay does not stop
                // the clip.
                AudioPlayer.getInstance().stop();
                if (handler != null) {
                    handler.removeCallbacks(autoPlayRunnable);
                    handler.removeCallbacksAndMessages(null);
                }
                popupMenu = new PopupMenu(context, findViewById(R.id.speaker));
                popupMenu.inflate(R.menu.menu_custom_autoplay);
                // Default values are repeat on, shuffle off and screen on. Both the saved
                // preference key and this lookup spell the shuffle key as PREF_AUDIO_SHUTTLE.
                repeatAudio = PreferenceHelper.getBoolean(context, "PREF_AUDIO_REPEAT", true);
                shuffle = PreferenceHelper.getBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                screenOn = PreferenceHelper.getBoolean(context, "PREF_SCREEN_ON", true);
                if (screenOn) {
                    // Items are addressed by index, so this code relies on menu_custom_autoplay
                    // listing interval at index 1, screen at 2, repeat at 3 and shuffle at 4.
                    popupMenu.getMenu().getItem(2).setChecked(true);
                } else {
                    popupMenu.getMenu().getItem(2).setChecked(false);
                }
                if (isRepeatAudio()) {
                    popupMenu.getMenu().getItem(3).setChecked(true);
                } else {
                    popupMenu.getMenu().getItem(3).setChecked(false);
                }
                if (isShuffle()) {
                    popupMenu.getMenu().getItem(4).setChecked(true);
                } else {
                    popupMenu.getMenu().getItem(4).setChecked(false);
                }
                // Seconds are shown as stored, e.g. a value of 3 gives a title of the interval
                // string followed by " :3" and the seconds string.
                int intervaltime = PreferenceHelper.getInt(context, "pref_play_audio_interval_time", 3);
                popupMenu.getMenu().getItem(1).setTitle(getString(R.string.interval) + " :" + intervaltime + " " + getString(R.string.seconds));
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(popupMenuListener);
                popupMenu.setOnDismissListener(popupDismissListener);
                break;

            // Returns RESULT_OK with an empty Intent to whichever activity started this one for a
            // result.
            case R.id.action_done:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            default:
        }
        return true;
    }

    /**
     * Shared stop path for onPause, orientation changes and audio focus loss. A clip that is
     * already playing keeps going; when it ends, audioCallback posts one more tick, which returns
     * at once because autoPlay is false.
     */
    public void stopAutoPlay() {
        try {
            if (handler != null) {
                handler.removeCallbacks(autoPlayRunnable);
                handler.removeCallbacksAndMessages(null);
            }
            setAutoPlay(false);
            if (bottomNav != null) {
                // Assumes the speaker entry is item 2 of the bottom navigation menu, the same
                // index the start handler uses to show the pause state.
                MenuItem menuItem = bottomNav.getMenu().getItem(2);
                menuItem.setIcon(R.drawable.ic_start_play);
                menuItem.setTitle(getString(R.string.play));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PopupMenu.OnDismissListener popupDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            AdView adView = findViewById(R.id.adView);
            // The banner comes back only for users DialogHelper does not report as premium, so
            // premium users keep it hidden.
            if (adView != null && !DialogHelper.isPremium(context)) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles the auto play popup. The toggle entries update their check mark and their preference
     * right away, while start and interval act on the activity's fields.
     */
    PopupMenu.OnMenuItemClickListener popupMenuListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_interval:
                    // The dialog receives the menu item so it can rewrite the item's interval
                    // title when the user confirms.
                    showIntervalDialog(context, item);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                case R.id.action_startautoplay:
                    try {
                        // Auto play needs an adapter with at least three pages. This also keeps
                        // the tick's random draw from running on an empty list.
                        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 3) {
                            DialogHelper.showToast(context, getString(R.string.data_empty));
                            return false;
                        }
                        // Sets the index one before page 0 so that the first sequential tick lands
                        // on page 0.
                        autoPlayIndex = -1;
                        DialogHelper.showToast(context, getString(R.string.toast_autoplay_started));
                        setAutoPlay(true);
                        // Clears anything already queued so that repeated starts do not run two
                        // chains at once. The first tick waits intervalMillis before turning the
                        // page.
                        if (handler != null) {
                            handler.removeCallbacks(autoPlayRunnable);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(autoPlayRunnable, intervalMillis);
                        }
                        // Same bottom navigation index that stopAutoPlay resets to the play state.
                        MenuItem menuItem = bottomNav.getMenu().getItem(2);
                        menuItem.setIcon(R.drawable.ic_stop_play);
                        menuItem.setTitle(getString(R.string.pause));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                // Takes effect at once by changing the window's keep-screen-on flag, and is also
                // saved so that onCreate applies it on the next launch.
                case R.id.action_screen:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_SCREEN_ON", false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_SCREEN_ON", true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                // Only the preference changes here. The repeatAudio field that the tick reads is
                // loaded from it the next time the speaker menu opens.
                case R.id.action_repeat_audio:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_REPEAT", false);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_REPEAT", true);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                // Same as repeat: the shuffle field is reloaded from this preference when the
                // speaker menu opens.
                case R.id.action_shuttle_audio:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                    } else {
                        item.setChecked(true);
                        PreferenceHelper.putBoolean(context, "PREF_AUDIO_SHUTTLE", true);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    break;
            }
            return false;
        }

    };

    /**
     * Only the options button is routed here. The back button has its own listener set in
     * onCreate.
     */
    @Override
    public void onClick(final View menuView) {

        switch (menuView.getId()) {
            case R.id.ib_options:

                PopupMenu popup = new PopupMenu(context, menuView);
                popup.inflate(R.menu.menu_display_phrase_option);

                // The display preference 0, 1 or 2 maps to menu items 1 to 3. With the default of
                // 2, item 3 (both languages) is checked.
                int displayType = PreferenceHelper.getInt(context, "pref_display_lang", 2);
                popup.getMenu().getItem(displayType + 1).setChecked(true);
                popup.getMenu().getItem(1).setTitle(getString(R.string.en));
                int index = 0;
                // languageValues and languageNames are paired by index, so the name shown for the
                // second display entry is the one at the position where the saved language value
                // is found.
                String[] langArray = getResources().getStringArray(R.array.languageValues);
                String[] langShowPhraseName = getResources().getStringArray(R.array.languageNames);
                while (index < langArray.length) {
                    if (langArray[index].equals(language)) {
                        break;
                    }
                    index++;
                }
                // If the saved language is not in languageValues, the last entry's name is shown.
                if (index == langArray.length) {
                    index--;
                }
                popup.getMenu().getItem(2).setTitle(langShowPhraseName[index]);

                popup.getMenu().getItem(3).setTitle(getString(R.string.en_your_language));

                // The transcript preference maps to items 5 to 7 by adding 5: 0 checks item 5, 1
                // checks item 6 and 2 checks item 7.
                int transType = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                popup.getMenu().getItem(transType + 5).setChecked(true);
                popup.show();
                // Every handled choice writes its preference, shows a toast and sends
                // RELOAD_FLASH_CARD. reloadReceiver then reruns reloadList, and because
                // getItemPosition returns POSITION_NONE, every page is rebuilt and reads the new
                // preference.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.action_display_en:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang", 0);
                                Toast.makeText(context, getString(R.string.en), Toast.LENGTH_SHORT).show();
                                Intent replyIntent1 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent1.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent1);
                                break;
                            case R.id.action_display_th:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang", 1);
                                Toast.makeText(context, getString(R.string.th), Toast.LENGTH_SHORT).show();
                                Intent replyIntent2 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent2.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent2);
                                break;
                            case R.id.action_display_both:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang", 2);
                                Toast.makeText(context, getString(R.string.en_your_language), Toast.LENGTH_SHORT).show();
                                Intent replyIntent3 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent3.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent3);
                                break;
                            case R.id.action_display_transcript:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                // The transcript entry stores 0, hide stores 1 and translation
                                // stores 2. instantiateItem reads these values as shown, hidden
                                // with no arrow, and hidden behind the arrow.
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                                Toast.makeText(context, getString(R.string.transcription), Toast.LENGTH_SHORT).show();
                                Intent replyIntent4 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent4.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent4);
                                break;
                            case R.id.action_display_translation:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
                                Toast.makeText(context, getString(R.string.translation), Toast.LENGTH_SHORT).show();
                                Intent replyIntent5 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent5.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent5);
                                break;
                            case R.id.action_hide_transcript:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
                                Toast.makeText(context, getString(R.string.hide_transcript), Toast.LENGTH_SHORT).show();
                                Intent replyIntent6 = new Intent("RELOAD_FLASH_CARD");
                                replyIntent6.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(replyIntent6);
                                break;
                            // Returning false for unhandled items leaves the click to default menu
                            // handling.
                            default:
                                return false;
                        }
                        return true;
                    }

                });
                break;
            default:
                break;
        }
    }


    /**
     * Leaving the screen ends auto play so that no page turns while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAutoPlay();
    }

    /**
     * Undoes onCreate's registrations: the reload receiver, the audio focus request and the last
     * cursor reloadList opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        audioManager.abandonAudioFocus(this);
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations stop auto play, so any orientation change reported here ends the
        // chain.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                if (isAutoPlay()) stopAutoPlay();
                break;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // In AudioManager, the loss constants are negative and the gain constants are positive, so
        // this test catches permanent loss, transient loss and transient loss with ducking.
        if (focusChange <= 0) {
            if (isAutoPlay()) stopAutoPlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // A theme value of "2" picks the dark style and dark layout. Any other value, including
        // the default "1", picks the light ones. PhraseAdapter makes the same choice for each
        // page.
        final String theme = prefs.getString("theme_preference_updated", "1");
        int layoutId = 0;
        if (theme.equals("2")) {
            setTheme(R.style.MainThemeDarkWithActionModeNoAction);
            layoutId = R.layout.activity_list_phrase_dark;
        } else {
            setTheme(R.style.MainThemeWithActionModeNoAction);
            layoutId = R.layout.activity_list_phrase;
        }
        setContentView(layoutId);
        language = prefs.getString("language_preference", "en");
        ImageView logoSingle = findViewById(R.id.logosingle);
        ImageView logo = findViewById(R.id.logo);
        logoSingle.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);


        context = this;
        // Reads the interval in seconds, defaulting to 3, and converts it to milliseconds for the
        // handler delays.
        intervalMillis = prefs.getInt("pref_play_audio_interval_time", 3) * 1000;
        screenOn = PreferenceHelper.getBoolean(context,"PREF_SCREEN_ON",true);
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Bound to the UI thread's looper because onCreate runs there. That lets autoPlayRunnable
        // touch the pager and the views directly.
        handler = new Handler();
        bottomNav = findViewById(R.id.bottom_nav_list_phrase);
        bottomNav.setOnItemSelectedListener(this);

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View menuView) {
                finish();
            }
        });
        optionsButton = findViewById(R.id.ib_options);
        optionsButton.setOnClickListener(this);
        optionsButton.setVisibility(View.VISIBLE);

        initScreen();
        initActivity(this);
        try {
            // Extras by mode: 1 reads LISTPOSITION; 2 reads GROUP_LETTER and LISTPOSITION; 3 reads
            // GROUP_ID, LISTPOSITION and GROUP_LETTER; 4 reads LISTPOSITION and GROUP_ID. A
            // missing int extra reads as 0.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                verbId = extras.getInt("VERB_ID");
                requestFrom = extras.getInt("REQUEST_FROM");
                if (requestFrom == 3) {
                    groupId = extras.getInt("GROUP_ID");
                    position = extras.getInt("LISTPOSITION");
                    groupLetter = extras.getString("GROUP_LETTER");
                }
                if (requestFrom == 1) {
                    position = extras.getInt("LISTPOSITION");
                }
                if (requestFrom == 4) {
                    position = extras.getInt("LISTPOSITION");
                    groupId = extras.getInt("GROUP_ID");
                }
                if (requestFrom == 2) {
                    groupLetter = extras.getString("GROUP_LETTER");
                    position = extras.getInt("LISTPOSITION");
                }
            }
            // The adapter starts without a cursor, so getCount is 0 until reloadList swaps one in.
            // The receiver is registered before the first load, so a reload broadcast from then on
            // is handled.
            adapter = new PhraseAdapter(this, null);
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            reloadList();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(final int state) {
                }

                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                // Keeps the title's 1-based counter in step with swiping, e.g. page index 4 of 20
                // in bookmark mode shows the bookmark string followed by " (5/20)". Mode 4 is not
                // handled here and keeps the title reloadList set.
                public void onPageSelected(final int position) {
                    if (requestFrom == 1) {
                        titleView.setText(getString(R.string.bookmark_list) + " (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                    } else if (requestFrom == 2) {
                        titleView.setText("Result: '" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                    } else if (requestFrom == 3) {
                        if (groupLetter.trim().equals("*")) {
                            // The "*" group shows the text ALL instead of a row count.
                            titleView.setText("ALL" + " (" + (position + 1) + "/ALL)");
                        } else {
                            titleView.setText("Begin with: '" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SELECT from requestFrom, groupLetter, groupId and the sort preference, swaps the
     * resulting cursor into the adapter, then restores the page and title. It runs on each
     * RELOAD_FLASH_CARD broadcast as well as from onCreate.
     */
    private synchronized void reloadList() {
        try {
            // Sort preference used in modes 3 and 4: 2 selects all matching rows, 1 selects rows
            // with isremember = 0 and 0 selects rows with isremember = 1. Any other value matches
            // no case, so selectQuery stays empty.
            int sortOrder = PreferenceHelper.getInt(context, "pref_display_type_deverb", 2);
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
            String selectQuery = "";
            String[] selectionArgs = null;
            // Looks up the same view as the titleView field, under a local name.
            TextView titleView = findViewById(R.id.title);
            String title = "";
            if (requestFrom == 1) {
                // Bookmark mode filters only on flag = 1. It ignores the sort preference and sets
                // no ORDER BY.
                selectQuery = "SELECT * FROM vocabulary where flag = 1";
                title = "Your Bookmark";
                titleView.setText(title);
            } else if (requestFrom == 2) {
                if (language.equals("vi")) {
                    // For Vietnamese, the prefix is also matched against the vi_unaccent column
                    // after DialogHelper.removeAccents. For example, groupLetter "ab" binds "ab%"
                    // three times, the last with accents removed. Search mode has no ORDER BY and
                    // ignores the sort preference.
                    selectQuery = "SELECT *  FROM  vocabulary where en like ? or " + language + " like ? or vi_unaccent like ? ";
                    selectionArgs = new String[]{groupLetter + "%", groupLetter + "%", DialogHelper.removeAccents(groupLetter) + "%"};
                } else {
                    selectQuery = "SELECT * FROM  vocabulary where en like ? or " + language + " like ? ";
                    selectionArgs = new String[]{groupLetter + "%", groupLetter + "%"};
                }
            } else if (requestFrom == 3) {
                if (groupLetter.equals("*")) {
                    titleView.setText("All ");
                    switch (sortOrder) {
                        case 2:
                            selectQuery = "SELECT * FROM vocabulary  ORDER by _id ASC ";
                            break;
                        case 1:
                            selectQuery = "SELECT * FROM vocabulary where (isremember = 0)  ORDER by _id ASC ";
                            break;
                        case 0:
                            selectQuery = "SELECT * FROM vocabulary where (isremember = 1)  ORDER by _id ASC ";
                            break;
                    }
                } else {
                    title = "Group letter " + groupLetter;
                    titleView.setText(title);
                    String name = groupLetter + "%";
                    // The pattern is bound as an argument instead of being spliced into the SQL
                    selectionArgs = new String[]{name};
                    switch (sortOrder) {
                        case 2:
                            selectQuery = "SELECT * FROM vocabulary where en like  ? ORDER by _id ASC ";
                            break;
                        case 1:
                            selectQuery = "SELECT * FROM vocabulary where (en like  ?)  AND (isremember = 0) ORDER by _id ASC ";
                            break;
                        case 0:
                            selectQuery = "SELECT * FROM vocabulary where (en like  ?)  AND (isremember = 1) ORDER by _id ASC ";
                            break;
                    }
                }
            } else if (requestFrom == 4) {
                if (groupId >= 2) {
                    // Each group covers ten consecutive ids starting at group 2. For example,
                    // groupId 2 gives ids 1 to 10, and groupId 5 gives (5-2)*10+1 = 31 to 40.
                    int from = (groupId - 2) * 10 + 1;
                    int to = (groupId - 2) * 10 + 10;
                    switch (sortOrder) {
                        case 2:
                            selectQuery = "SELECT * FROM vocabulary where  (_id >= " + from
                                + ") AND  (_id <= " + to + ") ORDER by _id ASC";
                            break;
                        case 1:
                            selectQuery = "SELECT * FROM vocabulary where  (_id >= " + from
                                + ") AND  (_id <= " + to + ") AND (isremember = 0) ORDER by _id ASC";
                            break;
                        case 0:
                            selectQuery = "SELECT * FROM vocabulary where  (_id >= " + from
                                + ") AND  (_id <= " + to + ") AND (isremember = 1) ORDER by _id ASC";
                            break;
                    }
                    title = "Review Word from " + from + " to " + to;
                    titleView.setText(title);
                } else {
                    // Groups below 2 show bookmarks like mode 1, but they do apply the sort
                    // preference and order by _id.
                    titleView.setText("Your Bookmark");
                    switch (sortOrder) {
                        case 2:
                            selectQuery = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                            break;
                        case 1:
                            selectQuery = "SELECT * FROM vocabulary where (flag = 1) AND  (isremember = 0)  ORDER by _id ASC ";
                            break;
                        case 0:
                            selectQuery = "SELECT * FROM vocabulary where (flag = 1) AND  (isremember = 1)  ORDER by _id ASC ";
                            break;
                    }
                }
            }
            if (cursor != null) {
                // Only reloads after the first read the pager, so the page from the intent's
                // LISTPOSITION is used once and the user's current page afterwards.
                position = viewPager.getCurrentItem();
            }
            // The old cursor is closed once the adapter holds the new one. The adapter only
            // holds the reference handed to swapCursor.
            Cursor oldCursor = cursor;
            // The query runs on the calling thread. The first call comes from onCreate, and later
            // calls come from the local broadcast, which LocalBroadcastManager delivers on the
            // main thread.
            cursor = db.rawQuery(selectQuery, selectionArgs);
            cursor.moveToFirst();
            if (cursor != null && adapter != null) {
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }
            if (oldCursor != null)
                oldCursor.close();
            progressBar.setVisibility(View.GONE);
            // Reselects the remembered page after the swap, because the POSITION_NONE rebuild
            // would otherwise not keep it, then writes the same counter title that onPageSelected
            // uses.
            if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4 || requestFrom == 2) {
                viewPager.setCurrentItem(position);
                if (requestFrom == 1) {
                    titleView.setText("Your Bookmark (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                } else if (requestFrom == 2) {
                    titleView.setText("Result: '" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                } else if (requestFrom == 3) {
                    if (groupLetter.trim().equals("*")) {
                        titleView.setText("ALL" + " (" + (position + 1) + "/ALL)");
                    } else {
                        titleView.setText("Begin with: '" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page per cursor row. Every page shares this adapter's cursor, expansion state and
     * voice recording state.
     */
    private class PhraseAdapter extends PagerAdapter {
        /**
         * Cursor this adapter reads. After swapCursor it is the same object as the activity's
         * cursor field. Positioning it is shared by instantiateItem, destroyItem and getIdAt.
         */
        private LayoutInflater inflater;
        private Cursor cursor;
        /**
         * _id of the row whose voice recording was started last. It is compared with the tapped
         * row to decide whether a tap only stops, or stops and restarts on the new row.
         */
        int recordingId = 0;
        /**
         * Page whose hidden text is opened through imageTrans or imageEnglish. -1 at start and -2
         * after a collapse are never page indexes. Because one adapter field serves all pages,
         * opening text on one page replaces the other in this state, although views already built
         * keep how they look.
         */
        int expandedPosition = -1;
        /**
         * Same idea as expandedPosition, for the transcript text opened through imageTipa.
         */
        int expandedTranslation = -1;
        boolean isRecording;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return cursor == null ? 0 : cursor.getCount();
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which
         * is how new cursor contents and display preferences reach pages already on screen.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds one page: it reads the row at index and chooses which texts and arrows are
         * visible from the preferences. Listeners capture final copies of values such as id, pos
         * and word, because the shared cursor will have moved by the time they run.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // The pager only asks for indexes below getCount, so realPosition equals index. It is
            // the value the expansion fields are compared with.
            int realPosition = index % cursor.getCount();
            cursor.moveToPosition(index);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View imageLayout = null;
            try {
                // The theme is read again for each page, so pages built after a theme change use
                // the new layout.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final String theme = preferences.getString("theme_preference_updated", "1");
                if (theme.equals("2")) {
                    imageLayout = layoutInflater.inflate(R.layout.showphrase_dark, container, false);
                } else {
                    imageLayout = layoutInflater.inflate(R.layout.showphrase, container, false);
                }
                TextView tv_phrase = imageLayout.findViewById(R.id.tv_phrase);
                TextView tv_phrase_en_tipa = imageLayout.findViewById(R.id.tv_phrase_en_tipa);
                TextView tv_phrase_translation = imageLayout.findViewById(R.id.tv_trans);
                ImageView phrase_speaker = imageLayout.findViewById(R.id.speaker);
                ImageView btnVoiceRecord = imageLayout.findViewById(R.id.btn_voice_record);
                ImageView btnPlayVoicerecord = imageLayout.findViewById(R.id.btnPlayVoicerecord);
                Button btnStudy = imageLayout.findViewById(R.id.btnStudy);
                ImageView imageEnglish = imageLayout.findViewById(R.id.imageEnglish);
                ImageView imageTrans = imageLayout.findViewById(R.id.imageTrans);
                ImageView imageTipa = imageLayout.findViewById(R.id.imageTipa);

                final View phrase_row1_layout1 = imageLayout.findViewById(R.id.phrase_row1_layout1);
                final View phrase_row1_layout2 = imageLayout.findViewById(R.id.phrase_row1_layout2);
                final View phrase_row1_layout3 = imageLayout.findViewById(R.id.phrase_row1_layout3);

                final ImageView imageFlag = imageLayout.findViewById(R.id.imageFlag);
                final ImageView imageRemember = imageLayout.findViewById(R.id.imageRemember);
                final TextView showPhraseStatus = imageLayout.findViewById(R.id.showPhraseStatus);
                showPhraseStatus.setText("");

                // Per-page callback that puts the speaker icon back when playback ends. It shadows
                // the activity's auto play callback of the same name, so a manual play never
                // schedules an auto play tick.
                PlaybackCallback audioCallback = new PlaybackCallback() {
                    @Override
                    public void onFinished() {
                        phrase_speaker.setImageResource(R.drawable.ic_speak_30dp);
                    }
                };

                // Resets the replay button after a recorded voice file finishes playing.
                PlaybackCallback voicePlaybackCallback = new PlaybackCallback() {
                    @Override
                    public void onFinished() {
                        btnPlayVoicerecord.setImageResource(R.drawable.ic_start_voice_record);
                    }
                };

                String word = cursor.getString(cursor.getColumnIndex("en"));
                String title = word;
                // type and trans are stored as blobs that go through MyJNIService.run and then
                // TextDecoder. A null type blob leaves the phrase text as the word alone.
                byte[] bytesType = cursor.getBlob(cursor.getColumnIndex("type"));
                if (bytesType != null) {
                    TextDecoder decoder = TextDecoder.getInstance();
                    MyJNIService jniService = MyJNIService.getInstance();
                    byte[] typeDecoded = jniService.run(bytesType);
                    title = word + " " + "(" + decoder.decode(typeDecoded) + ")";
                }

                // Display mode 0 shows English and hides the translation behind the imageTrans
                // arrow. Mode 1 hides English behind the imageEnglish arrow. Mode 2 shows both
                // with no arrows. Mode 2 also resets expandedPosition to -2 each time a page is
                // built.
                int displayLang = PreferenceHelper.getInt(context, "pref_display_lang", 2);
                switch (displayLang) {
                    case 0:
                        imageEnglish.setVisibility(View.GONE);
                        tv_phrase_translation.setVisibility(View.GONE);
                        tv_phrase.setVisibility(View.VISIBLE);
                        imageTrans.setVisibility(View.VISIBLE);
                        // Reopens the hidden text on a rebuilt page if this page was the expanded
                        // one, so a rebuild does not collapse what the user opened.
                        if (expandedPosition == realPosition) {
                            imageTrans.setImageResource(R.drawable.ic_arrow_down);
                            imageEnglish.setVisibility(View.GONE);
                            tv_phrase_translation.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        imageEnglish.setVisibility(View.VISIBLE);
                        imageTrans.setVisibility(View.GONE);
                        tv_phrase.setVisibility(View.GONE);
                        if (expandedPosition == realPosition) {
                            imageEnglish.setImageResource(R.drawable.ic_arrow_down);
                            tv_phrase_translation.setVisibility(View.VISIBLE);
                            tv_phrase.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        imageTrans.setVisibility(View.GONE);
                        imageEnglish.setVisibility(View.GONE);
                        tv_phrase_translation.setVisibility(View.VISIBLE);
                        tv_phrase.setVisibility(View.VISIBLE);
                        expandedPosition = -2;
                        break;
                    default:
                }

                tv_phrase.setText(DialogHelper.formatText(title));
                // The translation comes from the column named by the language preference. With
                // language "en", this is the same column as the word.
                tv_phrase_translation.setText(cursor.getString(cursor.getColumnIndex(language)));

                byte[] bytesTrans = cursor.getBlob(cursor.getColumnIndex("trans"));
                if (bytesTrans != null) {
                    TextDecoder decoder = TextDecoder.getInstance();
                    MyJNIService jniService = MyJNIService.getInstance();
                    byte[] transDecoded = jniService.run(bytesTrans);
                    tv_phrase_en_tipa.setText(decoder.decode(transDecoded));
                }

                // Transcript mode 0 shows the transcript, 1 hides it with no arrow to open it, and
                // 2 hides it behind the imageTipa arrow. Values outside 0 to 2 leave the layout's
                // defaults.
                int transType = PreferenceHelper.getInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                switch (transType) {
                    case 0:
                        imageTipa.setVisibility(View.GONE);
                        tv_phrase_en_tipa.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        imageTipa.setVisibility(View.GONE);
                        tv_phrase_en_tipa.setVisibility(View.GONE);
                        break;
                    case 2:
                        imageTipa.setVisibility(View.VISIBLE);
                        tv_phrase_en_tipa.setVisibility(View.GONE);
                        break;
                }

                // Final copies for the listeners below. pos is the row's place in this cursor, and
                // the study screen receives it as LISTPOSITION.
                final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                final int pos = cursor.getPosition();
                // Any stored value other than 1 counts as off for the flag and remember icons.
                int flag = cursor.getInt(cursor.getColumnIndex("flag")) == 1 ? 1 : 0;
                int isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1 ? 1 : 0;

                if (flag == 1) {
                    imageFlag.setImageResource(R.drawable.checkedactivated);
                } else {
                    imageFlag.setImageResource(R.drawable.checkedunactivated);
                }
                if (isRemember == 1) {
                    imageRemember.setImageResource(R.drawable.rememberactivated);
                } else {
                    imageRemember.setImageResource(R.drawable.rememberunactivated);
                }

                imageTrans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the arrow alternates: the first tap on page 4 sets
                        // expandedPosition to 4 and shows the translation, and the second sets it
                        // to -2 and hides it again.
                        if (expandedPosition == realPosition) {
                            imageTrans.setImageResource(R.drawable.ic_arrow_left);
                            tv_phrase_translation.setVisibility(View.GONE);
                            expandedPosition = -2;
                        } else {
                            expandedPosition = realPosition;
                            imageTrans.setImageResource(R.drawable.ic_arrow_down);
                            tv_phrase_translation.setVisibility(View.VISIBLE);
                        }
                    }
                });

                imageEnglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandedPosition == realPosition) {
                            imageEnglish.setImageResource(R.drawable.ic_arrow_left);
                            tv_phrase.setVisibility(View.GONE);
                            expandedPosition = -2;
                        } else {
                            expandedPosition = realPosition;
                            imageEnglish.setImageResource(R.drawable.ic_arrow_down);
                            tv_phrase.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Works like the translation arrow, but uses expandedTranslation, so transcript
                // and translation expansion are tracked apart.
                imageTipa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandedTranslation == realPosition) {
                            imageTipa.setImageResource(R.drawable.ic_arrow_left);
                            tv_phrase_en_tipa.setVisibility(View.GONE);
                            expandedTranslation = -2;
                        } else {
                            expandedTranslation = realPosition;
                            imageTipa.setImageResource(R.drawable.ic_arrow_down);
                            tv_phrase_en_tipa.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Reads the current value from the database rather than from the page's cursor,
                // because the cursor row is not refreshed after setRemember. Without this, a
                // second tap would see the old value. A list filtered on isremember keeps the row
                // until the next reload.
                imageRemember.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        int isRemember = 0;
                        String selectQuery = "SELECT isremember FROM vocabulary where _id = " + id;
                        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                        Cursor _cursor = db.rawQuery(selectQuery, null);
                        if (_cursor != null) {
                            _cursor.moveToFirst();
                            isRemember = _cursor.getInt(_cursor.getColumnIndex("isremember"));
                        }
                        _cursor.close();
                        if (isRemember == 1) {
                            imageRemember.setImageResource(R.drawable.rememberunactivated);
                            DatabaseManager.getInstance().setRemember(id, false);
                        } else {
                            imageRemember.setImageResource(R.drawable.rememberactivated);
                            DatabaseManager.getInstance().setRemember(id, true);
                        }
                    }
                });
                // Same read-then-toggle pattern as remember, for the bookmark flag. A bookmark
                // list keeps a row that was unflagged until the next reload.
                imageFlag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        int flag = 0;
                        String selectQuery = "SELECT flag FROM vocabulary where _id = " + id;
                        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                        Cursor cursor = db.rawQuery(selectQuery, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            flag = cursor.getInt(cursor.getColumnIndex("flag"));
                        }
                        cursor.close();
                        if (flag == 1) {
                            imageFlag.setImageResource(R.drawable.checkedunactivated);
                            DatabaseManager.getInstance().setFlag(id, false);
                        } else {
                            imageFlag.setImageResource(R.drawable.checkedactivated);
                            DatabaseManager.getInstance().setFlag(id, true);

                        }
                    }
                });

                // Opens ActivityRememberWord with the same extras this activity reads, so that
                // screen gets the current mode along with this row's id and position. GROUP_LETTER
                // is added only in mode 3 and GROUP_ID only in mode 4.
                btnStudy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowPhraseActivityViewpager.this.context, ActivityRememberWord.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("VERB_ID", id);
                        bundle.putInt("REQUEST_FROM", requestFrom);
                        bundle.putInt("LISTPOSITION", pos);
                        if (requestFrom == 3) {
                            bundle.putString("GROUP_LETTER", groupLetter);
                        }
                        if (requestFrom == 4) {
                            bundle.putInt("GROUP_ID", groupId);
                        }
                        intent.putExtras(bundle);
                        ShowPhraseActivityViewpager.this.context.startActivity(intent);
                    }
                });

                // The record area toggles recording. The recording file is derived from the word,
                // so each word has one voice file in the audio directory.
                phrase_row1_layout2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Resets the record button once the recorder reports it stopped, and shows
                        // its progress text on this page.
                        final RecordCallback recordListener = new RecordCallback() {
                            @Override
                            public void onStopped() {
                                btnVoiceRecord.setImageResource(R.drawable.ic_start_voice_recording);
                                isRecording = false;
                            }

                            @Override
                            public void onProgress(final String progress) {
                                showPhraseStatus.setText(progress);
                            }
                        };

                        File _file = new File(DialogHelper.getAudioDirectory(ShowPhraseActivityViewpager.this.context), DialogHelper.getVoiceFileName(word));

                        // Below API 23 there is no runtime permission step. From 23 on, nothing
                        // happens unless PermissionHelper.checkAudioPermission returns true.
                        if (Build.VERSION.SDK_INT < 23) {
                            // isRecording and recordingId live on the adapter, so they are
                            // shared by all pages. A tap while recording stops the recording. If
                            // it belongs to this row, the tap ends there; if it came from another
                            // row, the code falls through and records this row's file.
                            if (isRecording) {
                                VoiceRecorder.getInstance().stop();
                                isRecording = false;
                                if (recordingId == id) {
                                    return;
                                }
                            } else {
                                isRecording = true;
                                btnVoiceRecord.setImageResource(R.drawable.ic_stop_voice_recording);
                                VoiceRecorder.getInstance().start((Activity) context, _file, recordListener);
                                recordingId = id;
                                return;
                            }
                        } else {
                            if (!PermissionHelper.checkAudioPermission(context)) {
                                return;
                            } else {
                                if (isRecording) {
                                    VoiceRecorder.getInstance().stop();
                                    isRecording = false;
                                    if (recordingId == id) {
                                        return;
                                    }
                                } else {
                                    isRecording = true;
                                    btnVoiceRecord.setImageResource(R.drawable.ic_stop_voice_recording);
                                    VoiceRecorder.getInstance().start((Activity) context, _file, recordListener);
                                    recordingId = id;
                                    return;
                                }
                            }
                        }
                        // Reached only after stopping another row's recording, to record this row's
                        // file at once.
                        recordingId = id;
                        btnVoiceRecord.setImageResource(R.drawable.ic_stop_voice_recording);
                        VoiceRecorder.getInstance().start(context, _file, recordListener);
                        isRecording = true;
                    }
                });
                // Replays the recorded voice file for this word, after a toast if no such file
                // exists yet.
                phrase_row1_layout3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        try {
                            // Stops any recording first, so playback does not overlap it.
                            if (isRecording) {
                                VoiceRecorder.getInstance().stop();
                            }

                            File file2 = new File(DialogHelper.getAudioDirectory(ShowPhraseActivityViewpager.this.context), DialogHelper.getVoiceFileName(word));

                            if (!file2.exists()) {
                                Toast.makeText(context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
                            } else {
                                btnPlayVoicerecord.setImageResource(R.drawable.ic_stop_play_30dp);
                                // Plays by word rather than by the file2 path. The existence check
                                // above uses the same directory and file-name helpers that
                                // recording uses.
                                DialogHelper.playAudio(word, voicePlaybackCallback, (Activity)context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                UtteranceProgressListener listener =  new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phrase_speaker.setImageResource(R.drawable.ic_stop_speak_30dp);
                            }
                        });
                    }

                    @Override
                    public void onDone(String utteranceId){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phrase_speaker.setImageResource(R.drawable.ic_speak_30dp);
                            }
                        });
                    }

                    @Override
                    public void onError(String utteranceId){

                    }
                };

                // Manual playback of the row's stored audio. It reads the blob by id, passes it
                // through MyJNIService.run and gives the result to AudioPlayer, as an auto play
                // tick does, but with this page's callback, which only resets the icon.
                phrase_row1_layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String selectQuery = "SELECT data FROM vocabulary where _id = " + id;
                            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                            Cursor cursor = db.rawQuery(selectQuery, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                // The stop icon is set before playback begins, and the page's
                                // audioCallback turns it back when AudioPlayer reports the end.
                                phrase_speaker.setImageResource(R.drawable.ic_stop_speak_30dp);
                                byte[] audio = cursor.getBlob(cursor.getColumnIndex("data"));
                                cursor.close();
                                MyJNIService jniService = MyJNIService.getInstance();
                                byte[] bytes = jniService.run(audio);
                                AudioPlayer.getInstance().play(bytes, (Activity) context, audioCallback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view is added to the container in every case, including after an exception while
            // filling it.
            container.addView(imageLayout);
            return imageLayout;
        }


        /**
         * Each page object returned by instantiateItem is its own view, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns the _id of the row at a page index. It returns -1 when there is no cursor, which
         * autoPlayRunnable treats as a reason to stop, and 0 if reading fails.
         */
        public int getIdAt(int position) {
            int id = 0;
            try {
                if (cursor != null) {
                    cursor.moveToPosition(position);
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                id = 0;
            }
            return id;
        }

        /**
         * Does not close the previous cursor; reloadList closes it after this call. The notify
         * triggers the POSITION_NONE rebuild of every page.
         */
        public void swapCursor(Cursor _cursor) {
            cursor = _cursor;
            notifyDataSetChanged();
        }

        public PhraseAdapter(final Context context, final Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    /**
     * Lets the user pick the auto play interval in whole seconds with a SeekBar whose progress is
     * zero-based, so progress 0 means 1 second and progress 4 means 5 seconds.
     */
    private void showIntervalDialog(Context context, MenuItem item) {
        try {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_select_num_items, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(true);
            intervalText = view.findViewById(R.id.intervalText);
            intervalSeekBar = view.findViewById(R.id.seekBarInterval);
            okButton = (Button) view.findViewById(R.id.ok_button);
            cancelButton = view.findViewById(R.id.cancel_button);
            intervalDialog = builder.create();
            int intervaltime = PreferenceHelper.getInt(this.context, "pref_play_audio_interval_time", 3);
            intervalText.setText(intervaltime + " " + getString(R.string.seconds));
            // Converts the stored seconds to seek bar progress by subtracting 1, the reverse of
            // the +1 in the change listener and the OK handler.
            intervalSeekBar.setProgress(intervaltime - 1);
            intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    intervalText.setText((progress + 1) + " " + getString(R.string.seconds));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the seconds, refreshes the popup item's title and updates
                    // intervalMillis. A tick already posted keeps its old delay, and the new value
                    // applies from the next post.
                    int intervaltime = intervalSeekBar.getProgress() + 1;
                    PreferenceHelper.putInt(ShowPhraseActivityViewpager.this.context, "pref_play_audio_interval_time", intervaltime);
                    item.setTitle(getString(R.string.interval) + " : " + intervaltime + " " + getString(R.string.seconds));
                    intervalMillis = intervaltime * 1000;
                    try {
                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel only closes the dialog and keeps the stored interval.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (intervalDialog.isShowing()) {
                            intervalDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the dialog only while the activity is not finishing.
            if (intervalDialog != null && !((Activity) this.context).isFinishing()) {
                intervalDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



}
