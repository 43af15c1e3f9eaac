package base;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratedex.app.en.threethousandsenglishwords.R;

import util.DialogHelper;

/**
 * Shared set-up of the app's screens: toolbar, ad banner, window and the typing input mode.
 */
public class BaseActivity extends AppCompatActivity {
    private boolean inputMode = false;

    /**
     * The layout's toolbar becomes the action bar, so the screen's options menu shows on it.
     */
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Shows the layout's banner, if it has one, unless the user is premium.
     */
    protected void initAds() {
        View adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.setVisibility(DialogHelper.isPremium(this) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The volume keys control the word audio the screen plays.
     */
    protected void initActivity(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    protected void initViews() {
        initAds();
    }

    protected void initScreen() {
        initAds();
    }

    /**
     * The soft keyboard stays hidden until the user taps a text field.
     */
    protected void initWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The window resizes for the keyboard, so the options stay reachable in either orientation.
     */
    protected void adjustLayout() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * A reset practice leaves input mode and hides the keyboard.
     */
    protected void onPracticeReset() {
        DialogHelper.hideKeyboard(this);
        setInputMode(false);
    }

    protected boolean isInputMode() {
        return inputMode;
    }

    protected void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
    }
}
