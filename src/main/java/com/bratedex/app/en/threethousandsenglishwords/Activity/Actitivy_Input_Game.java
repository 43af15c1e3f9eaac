/*
 * Runs a typed vocabulary quiz over one group of ten word rows, or over every bookmarked row,
 * loaded into a single cursor in onCreate. The start button shows the first row's text from the
 * chosen language column. Each submit checks the typed text against that row's "en" value, stores
 * an AnswerResult, and moves the shared cursor and questionIndex to the next row. When the last
 * row is answered, isFinished makes submit, reveal and next open the score dialog, which can open
 * the per-answer result list. Reset clears the counters and answer list and rewinds the cursor,
 * and only start clears isFinished.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import java.util.ArrayList;

import adapter.ResultAdapter;
import base.BaseActivity;
import model.AnswerResult;
import util.AudioPlayer;
import util.DatabaseManager;
import util.DialogHelper;

/**
 * Practice activity where the user types the English word for each shown entry.
 * When all words are answered, a score and a review of the answers can be shown.
 */
public class Actitivy_Input_Game extends BaseActivity implements View.OnClickListener {
    /**
     * Used in the group id formula in onCreate so that group 2 begins at word id 1.
     */
    private static final int START_ID_OFFSET = 1;
    /**
     * Number of consecutive word ids in one group, and so the number of questions in a
     * non-bookmark session.
     */
    private static final int MAX_GROUP_SIZE = 10;
    /**
     * Values stored in the "flag" column and passed to updateFlag; a row whose flag equals FLAG_ON
     * is bookmarked and is listed by the bookmark query.
     */
    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;
    private static final int DRAWABLE_FLAG_EMPTY = R.drawable.ic_flag_border;
    private static final int DRAWABLE_FLAG_FILLED = R.drawable.ic_flag;

    Context context;
    Activity activity;
    /**
     * The same instance as context and activity; its isFinishing check decides whether a dialog
     * may be shown.
     */
    Activity hostActivity;
    ImageButton backButton;
    ImageButton resetButton;
    ImageButton settingsButton;
    ImageButton shareButton;
    ImageButton flagButton;
    ImageButton helpButton;
    TextView titleView;
    String themePreference;

    Button submitButton;
    Button startButton;
    Button revealButton;
    Button nextButton;
    EditText answerInput;
    TextView questionView;
    TextView feedbackView;
    TextView hintView;
    /**
     * Column whose text is shown as the question; it comes from the "language_preference" setting
     * and defaults to "en", in which case the question and the expected answer come from the same
     * column.
     */
    String languageColumn = "";
    private SQLiteDatabase database;
    /**
     * Set once the last row is answered and cleared only by the start button, so after a reset the
     * finished flag stays set until start is tapped.
     */
    private boolean isFinished = false;
    /**
     * Zero-based index of the row being asked; while a round is running the cursor stays
     * positioned on this row.
     */
    private int questionIndex = 0;
    private int correctCount = 0;
    private int wrongCount = 0;
    /**
     * Holds one AnswerResult per submitted answer in answer order; resetPractice replaces it with
     * a new list, and the result dialog's adapter reads it.
     */
    ArrayList answers = null;
    /**
     * Taken from the launching intent; values of 2 or more select a ten-word id range, smaller
     * values select bookmark mode.
     */
    int groupId;
    /**
     * Question text last shown, copied into each AnswerResult so the result list can show what was
     * asked.
     */
    String currentWord = "";
    boolean isFlagged = false;
    boolean isStarted = false;
    Cursor wordCursor;
    ImageButton dialogCloseButton;
    Dialog resultDialog;
    Button dialogOkButton;
    Button scoreResultButton;
    Button scoreCloseButton;

    /**
     * Handles both the title bar close button and the OK button of the result dialog, and shows
     * the banner ad again that showResultDialog hid.
     */
    View.OnClickListener resultDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int eventId = view.getId();
                if (eventId == R.id.edit_back || eventId == R.id.dialog_button_ok) {
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.dismiss();
                    }
                    AdView adView = (AdView) findViewById(R.id.adView);
                    if (adView == null) {
                        return;
                    }
                    adView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * The OK button only dismisses the score dialog; the result button opens the result dialog
     * first and then dismisses the score dialog.
     */
    View.OnClickListener scoreDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int eventId = view.getId();
                switch (eventId) {
                    case R.id.dialog_button_ok:
                        if (scoreDialog != null && scoreDialog.isShowing()) {
                            scoreDialog.dismiss();
                        }
                        return;
                    case R.id.dialog_scoreresult_button:
                        showResultDialog();
                        if (scoreDialog != null && scoreDialog.isShowing()) {
                            scoreDialog.dismiss();
                        }
                        return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    Dialog scoreDialog = null;

    /**
     * Strip the trailing character from the string if it matches.
     */
    private String stripTrailingChar(String input, char target) {
        // Removes at most one trailing character, so "go.." becomes "go." and an empty string is
        // returned unchanged.
        if (input.length() > 0 && input.charAt(input.length() - 1) == target) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    /**
     * Puts the screen back to its pre-start state with only the start button visible, empties the
     * answer list, rewinds the cursor to the first row and zeroes the index and both counters; an
     * exception is swallowed, leaving the rest of the steps undone.
     */
    private void resetPractice() {
        try {
            onPracticeReset();
            resetButton.setVisibility(View.GONE);
            answers = new ArrayList();
            questionView.setVisibility(View.VISIBLE);
            questionView.setText("");
            feedbackView.setVisibility(View.GONE);
            feedbackView.setText("");
            submitButton.setVisibility(View.GONE);
            revealButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            answerInput.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            answerInput.setText("");
            answerInput.setHint("");
            startButton.setVisibility(View.VISIBLE);
            wordCursor.moveToFirst();
            questionIndex = 0;
            correctCount = 0;
            wrongCount = 0;
        } catch (Exception ex) {}
    }

    /**
     * Synchronized and checked against a showing dialog, so repeated taps after the round ends
     * open only one score dialog.
     */
    public synchronized void showScoreDialog(Activity activity, int correctCount, int wrongCount) {
        try {
            if (scoreDialog != null && scoreDialog.isShowing()) {
                return;
            }
            scoreDialog = new Dialog(activity);
            scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_score, null, false);
            // Touching outside does not close the dialog, so it closes only through its own
            // buttons or the back key.
            scoreDialog.setCanceledOnTouchOutside(false);
            scoreDialog.setContentView(view);
            TextView correctText = (TextView) view.findViewById(R.id.dialog_score);
            TextView wrongText = (TextView) view.findViewById(R.id.dialog_wrong);
            correctText.setText("" + correctCount);
            wrongText.setText("" + wrongCount);
            scoreResultButton = (Button) scoreDialog.findViewById(R.id.dialog_scoreresult_button);
            scoreResultButton.setOnClickListener(scoreDialogListener);
            scoreCloseButton = (Button) scoreDialog.findViewById(R.id.dialog_button_ok);
            scoreCloseButton.setOnClickListener(scoreDialogListener);
            // Showing a dialog for a finishing activity is skipped, so the dialog is built but
            // never displayed.
            if (!hostActivity.isFinishing()) {
                scoreDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the submit button and the keyboard's Enter or Done action; once the round is
     * finished it only opens the score dialog.
     */
    void checkAnswer() {
        // A blank answer is rejected before any counter or cursor change, so it never counts as
        // wrong. A finished round's submit goes on to the score dialog.
        if (isFinished == false && answerInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please input your answer!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden before the answer is graded, so the feedback line is not covered.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(answerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            if (isFinished == false) {
                // Both sides are lowercased, runs of spaces or Unicode space separators become one
                // space, and one trailing period is dropped; for example "  Good   Morning. "
                // becomes "good morning", which matches a stored "Good morning". The stored value
                // is not trimmed, so leading or trailing spaces there still make a mismatch.
                String userAnswer = stripTrailingChar(answerInput.getText().toString().trim().toLowerCase().replaceAll("[\\p{Zs}\\s]+", " "), '.');
                String correctAnswer = stripTrailingChar(wordCursor.getString(wordCursor.getColumnIndex("en")).toLowerCase().replaceAll("[\\p{Zs}\\s]+", " "), '.');
                // Records whether this row is bookmarked at the time of answering, for display in
                // the result list.
                boolean typeFlag = wordCursor.getInt(wordCursor.getColumnIndex("flag")) == FLAG_ON;

                AnswerResult result;
                if (correctAnswer.equals(userAnswer)) {
                    feedbackView.setBackgroundColor(Color.GREEN);
                    correctCount++;
                    // The AnswerResult keeps the raw typed text, while the comparison above used
                    // the normalized form.
                    result = new AnswerResult(typeFlag, true, correctAnswer, answerInput.getText().toString());
                } else {
                    feedbackView.setBackgroundColor(Color.RED);
                    wrongCount++;
                    result = new AnswerResult(typeFlag, false, correctAnswer, answerInput.getText().toString());
                }

                result.setQuestion(currentWord);
                answers.add(result);

                // Shows correct count, answered count and percentage with two decimals, using
                // questionIndex + 1 as the number answered; for example 2 correct out of 3 gives
                // "2/3/66.67%".
                feedbackView.setText(correctCount + "/" + (questionIndex + 1) + "/" + String.format("%.2f", correctCount * 100f / (questionIndex + 1)) + "%");
                questionIndex++;
                // On the last row the cursor is not moved, so a later reveal still finds a valid
                // row; otherwise the cursor and the question text advance to the next row.
                if (questionIndex == wordCursor.getCount()) {
                    isFinished = true;
                } else {
                    wordCursor.moveToPosition(questionIndex);
                    questionView.setText(wordCursor.getString(wordCursor.getColumnIndex(languageColumn)));
                    currentWord = wordCursor.getString(wordCursor.getColumnIndex(languageColumn));
                }

                answerInput.setText("");
                answerInput.setHint("");
            } else {
                showScoreDialog(activity, correctCount, wrongCount);
            }
        } catch (Exception ex) {}
    }

    /**
     * Hides the banner ad while the result list is shown; resultDialogListener makes it visible
     * again when the dialog is closed.
     */
    synchronized void showResultDialog() {
        try {
            if (resultDialog != null && resultDialog.isShowing()) {
                return;
            }
            AdView firstAdView = (AdView) findViewById(R.id.adView);
            if (firstAdView != null) {
                firstAdView.setVisibility(View.GONE);
            }
            resultDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_result, null, false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(view);
            dialogCloseButton = (ImageButton) view.findViewById(R.id.edit_back);
            // The result layout reuses the title bar ids, so the reset button is hidden there and
            // the back button becomes the dialog's close button.
            ImageButton reviewButton = (ImageButton) view.findViewById(R.id.edit_reset);
            TextView titleText = (TextView) view.findViewById(R.id.edit_title);
            titleText.setText("Result");
            reviewButton.setVisibility(View.GONE);
            dialogCloseButton.setOnClickListener(resultDialogListener);
            ListView resultListView = (ListView) view.findViewById(R.id.dialog_result_listview);
            // The adapter is given the live answers list, so it shows every answer submitted since
            // the last reset.
            resultListView.setAdapter(new ResultAdapter(this, R.layout.row_result, this.answers));
            dialogOkButton = (Button) resultDialog.findViewById(R.id.dialog_button_ok);
            dialogOkButton.setOnClickListener(resultDialogListener);
            if (!hostActivity.isFinishing()) {
                resultDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            switch (view.getId()) {
                // Toggles the bookmark state of the whole group in the "practice" table and swaps
                // the icon to match the new state.
                case R.id.button_flag: {
                    if (isFlagged) {
                        isFlagged = false;
                        flagButton.setImageResource(DRAWABLE_FLAG_EMPTY);

                        DatabaseManager.getInstance().updateFlag("practice", FLAG_OFF, groupId);
                    } else {
                        isFlagged = true;
                        flagButton.setImageResource(DRAWABLE_FLAG_FILLED);

                        DatabaseManager.getInstance().updateFlag("practice", FLAG_ON, groupId);
                    }
                    break;
                }
                case R.id.edit_reset: {
                    resetPractice();
                    break;
                }
                // With input mode on, the first back press only hides the keyboard and leaves
                // input mode; a second one closes the activity.
                case R.id.edit_back: {
                    if (isInputMode()) {
                        DialogHelper.hideKeyboard(hostActivity);
                        setInputMode(false);
                    } else {
                        finish();
                    }
                    break;
                }
                case R.id.button_submit: {
                    checkAnswer();
                    break;
                }
                // While running, the cursor is moved to the current row and its "en" value is
                // shown in a toast without counting as an answer.
                case R.id.button_reveal: {
                    try {
                        if (isFinished == false) {
                            wordCursor.moveToPosition(questionIndex);
                            Toast.makeText(this, wordCursor.getString(wordCursor.getColumnIndex("en")), Toast.LENGTH_SHORT).show();
                        } else {
                            showScoreDialog(activity, correctCount, wrongCount);
                        }
                    } catch (Exception ex) {}
                    break;
                }
                // While running, the button plays the current row's stored audio; errors thrown by
                // the native call or the player are caught and ignored so that playback problems
                // leave the quiz running.
                case R.id.button_next: {
                    if (isFinished == false) {
                        // Decode the stored audio of the current word and play it
                        try {
                            byte[] decoded = MyJNIService.run(wordCursor.getBlob(wordCursor.getColumnIndex("data")));
                            AudioPlayer.getInstance().play(decoded, hostActivity, null);
                        } catch (Error err) {} catch (Exception ex) {}
                    } else {
                        // After the round, the score dialog opens and the group is marked as
                        // bookmarked both in the icon and in the "practice" table.
                        showScoreDialog(activity, correctCount, wrongCount);
                        flagButton.setImageResource(DRAWABLE_FLAG_FILLED);
                        DatabaseManager.getInstance().updateFlag("practice", FLAG_ON, groupId);
                    }
                    break;
                }
                case R.id.button_start: {
                    // The reset button is shown before the empty check, so it stays visible even
                    // when no rows are available.
                    resetButton.setVisibility(View.VISIBLE);
                    try {
                        // An empty cursor happens in bookmark mode when no row has the flag set;
                        // the method returns before any quiz control is shown.
                        if (wordCursor.getCount() <= 0) {
                            Toast.makeText(activity, "Please bookmark the phrases, there is no phase items in bookmark!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        questionView.setVisibility(View.VISIBLE);
                        feedbackView.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        revealButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        answerInput.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                        questionView.setText(wordCursor.getString(wordCursor.getColumnIndex(languageColumn)));
                        currentWord = wordCursor.getString(wordCursor.getColumnIndex(languageColumn));
                        // Starting clears the finished state left by a completed round, so the
                        // next submit grades the first row again.
                        isFinished = false;
                    } catch (Exception ex) {}
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set after super.onCreate and before setContentView, because it applies
        // to the layout being inflated; value "2" selects the answer layout and any other value
        // the practice layout.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = preferences.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            this.setTheme(R.style.AppTheme);
            setContentView(R.layout.item_answer);
        } else {
            this.setTheme(R.style.AppThemeBlue);
            setContentView(R.layout.item_practice);
        }
        languageColumn = preferences.getString("language_preference", "en");
        flagButton = (ImageButton) findViewById(R.id.button_flag);
        flagButton.setVisibility(View.VISIBLE);
        flagButton.setOnClickListener(this);
        this.context = this;
        this.hostActivity = this;
        initToolbar();
        shareButton = (ImageButton) findViewById(R.id.action_share);
        settingsButton = (ImageButton) findViewById(R.id.action_settings);
        helpButton = (ImageButton) findViewById(R.id.action_help);
        titleView = (TextView) findViewById(R.id.edit_title);
        backButton = (ImageButton) findViewById(R.id.edit_back);
        resetButton = (ImageButton) findViewById(R.id.edit_reset);
        shareButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        this.activity = this;
        questionView = (TextView) findViewById(R.id.view_word);
        feedbackView = (TextView) findViewById(R.id.view_result);
        hintView = (TextView) findViewById(R.id.text_details);
        submitButton = (Button) findViewById(R.id.button_submit);
        revealButton = (Button) findViewById(R.id.button_reveal);
        nextButton = (Button) findViewById(R.id.button_next);
        startButton = (Button) findViewById(R.id.button_start);
        answerInput = (EditText) findViewById(R.id.edit_answer);
        // getExtras must not be null here; getInt gives 0 for a missing key, so a missing "group"
        // leads to bookmark mode and a missing "flag" to the empty icon.
        Bundle extras = this.getIntent().getExtras();
        groupId = extras.getInt("group");
        if (extras.getInt("flag") == FLAG_OFF) {
            isFlagged = false;
            flagButton.setImageResource(DRAWABLE_FLAG_EMPTY);
        } else {
            isFlagged = true;
            flagButton.setImageResource(DRAWABLE_FLAG_FILLED);
        }
        // Returns false so the touch still reaches the view's own handling after the keyboard is
        // hidden.
        questionView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                DialogHelper.hideKeyboard(hostActivity);
                return false;
            }
        });
        try {
            database = DatabaseManager.getInstance().getDatabase(this.context);
            int startId = 0;
            if (groupId >= 2) {
                // Each group covers ten consecutive word ids
                startId = (groupId - START_ID_OFFSET - 1) * MAX_GROUP_SIZE + START_ID_OFFSET;
                int endId = startId + MAX_GROUP_SIZE - 1;
                titleView.setText(" " + startId + " to " + endId);
                // Rows are ordered by id so that cursor position and questionIndex line up with
                // the question order.
                wordCursor = database.rawQuery("SELECT * FROM vocabulary where " + " (_id >= " + startId + ") AND " + " (_id <= " + endId + ") ORDER by _id ASC" + "", null);
            } else {
                // Bookmark mode has no group to flag, so the flag button is hidden.
                flagButton.setVisibility(View.GONE);
                titleView.setText("Bookmark");
                wordCursor = database.rawQuery("SELECT * FROM vocabulary where flag = " + FLAG_ON + " ORDER by _id ASC " + "", null);
            }
            answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Because && binds tighter than ||, either an Enter key event or a Done action
                    // submits, and returning true stops further handling of the key.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        checkAnswer();
                        return true;
                    }
                    return false;
                }
            });
            submitButton.setOnClickListener(this);
            startButton.setOnClickListener(this);
            revealButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            // Needs wordCursor to exist; it leaves only the start button visible until the user
            // begins.
            resetPractice();
            initAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_practice, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The cursor stays open for the whole life of the activity and is closed here once;
            // setting it to null stops later use of a closed cursor.
            if (wordCursor != null && !wordCursor.isClosed()) {
                wordCursor.close();
                wordCursor = null;
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            // The menu reset behaves the same as the title bar reset button.
            case R.id.action_resetpractice: {
                resetPractice();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
