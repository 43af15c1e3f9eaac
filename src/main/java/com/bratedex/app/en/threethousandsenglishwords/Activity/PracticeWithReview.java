/*
 * Runs a multiple-choice vocabulary drill over one block of ten words, or over every flagged word,
 * read from the vocabulary table. reloadQuestions fills the shared questions list from the
 * database. It gives each question its own answer plus three answers taken from other questions,
 * then hands the first one to showQuestion. showQuestion rebuilds the radio group and navigation
 * bar and may play audio; checkAnswer runs on each selection and colours the chosen option. A
 * stored direction preference decides which column is prompt and which is answer. onCreate must
 * read the intent extras before the first reloadQuestions, because groupNumber picks the query.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import base.BaseActivity;

import model.PracticeQuestion;

import util.AudioPlayer;
import util.DatabaseManager;
import util.DialogHelper;
import util.LanguageImageHelper;
import util.PreferenceHelper;
import util.ThemeManager;

public class PracticeWithReview extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // Level Header
    TextView titleText;
    TextView progressText;
    TextView questionText;
    /**
     * Theme preference read in onCreate; "2" selects the dark layout, dark radio-button layout and
     * dark tints, and any other value selects the light ones.
     */
    String themeValue;

    // Menu Buttons
    ImageButton backButton;
    ImageButton refreshButton;
    ImageButton flagButton;
    /**
     * Switches the review direction; it shows the language image when prompts come from the
     * languageCode column and the review icon when prompts are in English.
     */
    ImageButton reviewToggleButton;
    ImageButton audioButton;


    // Practice megaButtons
    Button speakButton;
    Button nextButton;
    Button previousButton;
    Button answerButton;
    Button skipButton;
    Button lastButton;
    Button firstButton;

    Context context;
    RadioGroup optionGroup;
    Activity activity;
    /**
     * showQuestion makes exactly one of these three bars visible (start on the first question, end
     * on the last, middle in between), and reloadQuestions hides all three while loading.
     */
    LinearLayout startNavLayout;
    LinearLayout middleNavLayout;
    LinearLayout endNavLayout;


    /**
     * Raw list of PracticeQuestion objects, hence the cast at every get; created empty in onCreate
     * and then cleared and refilled in place by reloadQuestions.
     */
    ArrayList questions = null;
    /**
     * Position of the shown question; the navigation cases move it before passing it to
     * showQuestion, and reloadQuestions resets it to 0.
     */
    int currentIndex = 0;

    /**
     * Mirrors this group's flag in the Review table; seeded from the "flag" extra and written back
     * on each flag click.
     */
    boolean flagged = false;
    /**
     * When true, showQuestion plays each question's audio as it appears; persisted under
     * PREF_AUDIO_ENABLE_IN_PRACTICE, with true as the default.
     */
    boolean audioEnabled;
    int statsValue;
    /**
     * Review row id from the "group" extra; 2 or more selects a block of ten vocabulary ids, and
     * anything below 2 selects the flagged words.
     */
    int groupNumber;
    /**
     * Column name of the translation language, from language_preference with "en" as default; it
     * is used to read the vocabulary column and to pick the toggle icon and toast name.
     */
    String languageCode = "";

    /**
     * Tints for the radio circle. Each lists the same colour for both the unchecked and checked
     * states, so the circle keeps that colour whatever its check state. The light and dark pairs
     * hold the same colours and are picked by themeValue.
     */
    ColorStateList lightCorrectTint;
    ColorStateList lightWrongTint;

    ColorStateList darkCorrectTint;
    ColorStateList darkWrongTint;

    /**
     * Builds the four tint lists once per instance, so checkAnswer can reuse them on every
     * selection.
     */
    public PracticeWithReview() {
        super();

        int[][] states = new int[][]{

                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] colors = new int[]{Color.GREEN, Color.GREEN,};
        lightCorrectTint = new ColorStateList(states, colors);

        int[][] wrongStates = new int[][]{

                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] wrongColors = new int[]{Color.RED, Color.RED,};
        lightWrongTint = new ColorStateList(wrongStates, wrongColors);


        int[][] darkStates = new int[][]{

                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] darkColors = new int[]{Color.GREEN, Color.GREEN,};
        darkCorrectTint = new ColorStateList(darkStates, darkColors);

        int[][] darkWrongStates = new int[][]{

                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] darkWrongColors = new int[]{Color.RED, Color.RED,};
        darkWrongTint = new ColorStateList(darkWrongStates, darkWrongColors);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioId) {
        // Runs on each selection change, including a switch from one option to another.
        // showQuestion and reloadQuestions detach this listener while they empty and clear the
        // group, so no -1 id reaches checkAnswer.
        checkAnswer(group, radioId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Skip and Next act the same: both demand a selection and advance one question,
            // staying put on the last. For example, with 10 questions, index 9 does not move.
            case R.id.optionSkipButton: {
                if (optionGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, getString(R.string.pleaseSelectAnOption));
                    return;
                }

                if (currentIndex < questions.size() - 1) {
                    currentIndex++;
                    showQuestion((PracticeQuestion) questions.get(currentIndex),
                            currentIndex);
                }
            }
            break;
            case R.id.optionNextButton: {
                if (optionGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, getString(R.string.pleaseSelectAnOption));
                    return;
                }
                if (currentIndex < questions.size() - 1) {
                    currentIndex++;
                    showQuestion((PracticeQuestion) questions.get(currentIndex),
                            currentIndex);
                }
            }
            break;
            // checkAnswer already ran when the option was checked, so this case only warns when
            // nothing is selected.
            case R.id.optionAnswerButton: {
                if (optionGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, getString(R.string.pleaseSelectAnOption));
                    return;
                }
            }
            break;
            case R.id.optionPrevButton: {
                if (currentIndex < questions.size() - 1) {
                    currentIndex--;
                    showQuestion((PracticeQuestion) questions.get(currentIndex),
                            currentIndex);
                }
            }
            break;
            case R.id.lastButton: {
                if (currentIndex <= questions.size() - 1) {
                    currentIndex--;
                    showQuestion((PracticeQuestion) questions.get(currentIndex),
                            currentIndex);
                }
            }
            break;

            // Jumps back to question 1 from any position.
            case R.id.firstButton: {
                currentIndex = 0;
                showQuestion((PracticeQuestion) questions.get(currentIndex),
                        currentIndex);
            }
            break;
            // Plays the current question's audio, as showQuestion does when audio is on.
            case R.id.speakButton: {
                try {
                    byte[] audio = MyJNIService.run(
                            ((PracticeQuestion) questions.get(currentIndex)).getAudioData());
                    AudioPlayer.getInstance().play(audio, (Activity) context, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.refreshButton: {
                reloadQuestions();
            }
            break;

            // Flips the direction stored under pref_PREF_DISPLAY_IN_REVIEW, updates the icon and
            // shows a toast naming what is now shown. It then reloads, so every question is
            // rebuilt in the new direction starting at index 0.
            case R.id.showReviewButton: {

                boolean displayInReview = PreferenceHelper.getBoolean(PracticeWithReview.this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                try {
                    if (displayInReview) {
                        PreferenceHelper.putBoolean(PracticeWithReview.this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        LanguageImageHelper.setLanguageImage(reviewToggleButton, languageCode);
                        String[] languageValues = getResources().getStringArray(R.array.languageValues);
                        int index;
                        // Linear search for languageCode; the position found indexes
                        // languageNames, so the two string arrays are read as parallel lists.
                        for (index = 0; index < languageValues.length && !languageValues[index].equals(languageCode); index++) {
                        }
                        // An unknown language code falls back to the last entry
                        if (index == languageValues.length) {
                            index--;
                        }
                        // For example, a match at position 2 shows the show_text string followed
                        // by languageNames[2].
                        String toastText = getString(R.string.show_text) + getResources().getStringArray(R.array.languageNames)[index];
                        Toast.makeText(
                                PracticeWithReview.this,
                                toastText,
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        PreferenceHelper.putBoolean(PracticeWithReview.this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        reviewToggleButton
                                .setImageResource(R.drawable.ic_review_toggle);
                        String toastText = getString(R.string.show_text) + " " + getString(R.string.prsn);
                        Toast.makeText(
                                PracticeWithReview.this,
                                toastText,
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    // The reload reads the preference written above, so it has to come after the
                    // putBoolean calls.
                    this.reloadQuestions();

                } catch (Exception ex) {

                }


            }
            break;
            // Only controls whether showQuestion auto-plays; the speak button plays whatever this
            // setting is.
            case R.id.audioButton: {

                if (audioEnabled) {
                    audioEnabled = false;
                    audioButton.setImageResource(R.drawable.ic_audio_off_new);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                } else {
                    audioEnabled = true;
                    audioButton.setImageResource(R.drawable.ic_audio_on_new);
                    PreferenceHelper.putBoolean(context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                }

            }
            break;
            // Toggles the flag icon and writes the new state to the "Review" table through
            // updateFlag.
            case R.id.flagButton: {
                if (flagged) {
                    flagged = false;
                    flagButton.setImageResource(R.drawable.ic_flag_border);
                } else {
                    flagged = true;
                    flagButton.setImageResource(R.drawable.ic_flag);
                }
                // Writes the row whose id is groupNumber. In flagged-words mode (groupNumber below
                // 2), reloadQuestions hides this button, so the write happens only for numbered
                // groups.
                DatabaseManager.getInstance().updateFlag("Review",
                        flagged ? 1 : 0, groupNumber);
            }
            break;

            case R.id.backButton:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adjustLayout();

        ThemeManager.getInstance().refresh(this);
        ThemeManager.getInstance().apply(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        themeValue = preferences.getString("theme_preference_updated", "1");

        // setTheme comes before setContentView so the chosen style applies to the inflated layout.
        if (themeValue.equals("2")) {
            setTheme(R.style.Sufine_AppTheme_Dark);
            setContentView(R.layout.practice_2);
        } else {
            setTheme(R.style.Sufine_AppTheme_Light);
            setContentView(R.layout.practice_1);

        }

        languageCode = preferences
                .getString("language_preference", "en");

        // Both fields alias this activity, for the helpers, dialogs and the audio player used
        // below.
        context = this;
        activity = this;

        audioButton = (ImageButton) findViewById(R.id.audioButton);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);

        audioEnabled = PreferenceHelper.getBoolean(
                context, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);


        if (audioEnabled) {
            audioButton.setImageResource(R.drawable.ic_audio_on_new);
        } else {
            audioButton.setImageResource(R.drawable.ic_audio_off_new);
        }


        this.initActivity(this);
        // Prepare Menu Buttons
        backButton = (ImageButton) findViewById(R.id.backButton);
        refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        titleText = (TextView) findViewById(R.id.titleText);
        reviewToggleButton = (ImageButton) findViewById(R.id.showReviewButton);

        // Prepare megaButtons
        flagButton = (ImageButton) findViewById(R.id.flagButton);
        flagButton.setVisibility(View.VISIBLE);
        reviewToggleButton.setVisibility(View.VISIBLE);
        flagButton.setOnClickListener(this);
        reviewToggleButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);


        // The toggle icon is set from the stored direction here, and set again on every
        // reloadQuestions.
        boolean displayInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

        if (!displayInReview) {
            LanguageImageHelper.setLanguageImage(reviewToggleButton, languageCode);
        } else {
            reviewToggleButton
                    .setImageResource(R.drawable.ic_review_toggle);
        }

        adjustLayout();

        startNavLayout = (LinearLayout) findViewById(R.id.startNavLayout);
        middleNavLayout = (LinearLayout) findViewById(R.id.middleNavLayout);
        endNavLayout = (LinearLayout) findViewById(R.id.endNavLayout);

        // The bars stay hidden until showQuestion shows one, so none appears when fewer than five
        // words load.
        startNavLayout.setVisibility(View.GONE);
        middleNavLayout.setVisibility(View.GONE);
        endNavLayout.setVisibility(View.GONE);

        // Prepare Answering Buttons
        speakButton = (Button) findViewById(R.id.speakButton);
        nextButton = (Button) findViewById(R.id.optionNextButton);
        previousButton = (Button) findViewById(R.id.optionPrevButton);
        answerButton = (Button) findViewById(R.id.optionAnswerButton);
        skipButton = (Button) findViewById(R.id.optionSkipButton);
        lastButton = (Button) findViewById(R.id.lastButton);
        firstButton = (Button) findViewById(R.id.firstButton);
        speakButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        progressText = (TextView) findViewById(R.id.progressText);
        questionText = (TextView) findViewById(R.id.questionText);
        optionGroup = (RadioGroup) findViewById(R.id.optionRadioGroup);
        optionGroup.setOnCheckedChangeListener(this);

        // A missing extras bundle throws inside this try and leaves groupNumber at 0, which
        // reloadQuestions treats as flagged-words mode. A flag of 0 means unflagged, and any other
        // value means flagged.
        try {
            Bundle extras = getIntent().getExtras();
            groupNumber = extras.getInt("group");

            int isFlagged = extras.getInt("flag");
            if (isFlagged == 0) {
                flagged = false;
                flagButton.setImageResource(R.drawable.ic_flag_border);
            } else {
                flagged = true;
                flagButton.setImageResource(R.drawable.ic_flag);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must exist before reloadQuestions, which adds to it.
        questions = new ArrayList();

        this.reloadQuestions();

    }

    /**
     * Compares the checked option's text with the current question's answer. It then colours that
     * option's text and radio tint for wrong or correct and shows a Wrong! or Correct! message.
     */
    void checkAnswer(RadioGroup group, int radioId) {
        String answer = ((PracticeQuestion) questions.get(currentIndex))
                .getAnswer();

        // Reads the checked id from optionGroup rather than the radioId parameter; the group
        // argument is only used to find the button to colour.
        int checkedId = optionGroup.getCheckedRadioButtonId();

        RadioButton chk = (RadioButton) findViewById(checkedId);
        String selected = chk.getText().toString();
        boolean eq = answer.equals(selected);

        // Radio button ids equal their positions in the group
        RadioButton checkedButton = (RadioButton) group.getChildAt(checkedId);

        if (!eq) {
            checkedButton.setTextColor(Color.RED);

            if (themeValue.equals("2")) {
                checkedButton.setButtonTintList(darkWrongTint);
            } else {
                checkedButton.setButtonTintList(lightWrongTint);
            }

            checkedButton.invalidate();
            DialogHelper
                    .showMessage(activity, "Wrong!");

        } else {
            checkedButton.setTextColor(Color.parseColor("#06A94D"));
            if (themeValue.equals("2")) {
                checkedButton.setButtonTintList(darkCorrectTint);
            } else {
                checkedButton.setButtonTintList(lightCorrectTint);
            }
            checkedButton.invalidate();
            DialogHelper
                    .showMessage(activity, "Correct!");
        }

    }

    // Picks four distinct indices in [min, max], none equal to uniqueNumber
    public static int[] pickDistinctIndices(int uniqueNumber, int max, int min) {
        // Seeds the exclusion list with uniqueNumber and redraws any value already present. At
        // least five distinct values must therefore exist in [min, max], or the loop cannot end;
        // reloadQuestions ensures this by requiring five questions. Example: uniqueNumber 2, max
        // 4, min 0 returns 0, 1, 3 and 4 in some order.
        int[] values = new int[4];
        ArrayList set = new ArrayList();

        set.add(uniqueNumber);
        Random randomGenerator;
        randomGenerator = new Random();

        int range = max - min;
        for (int i = 0; i < 4; ++i) {

            // nextInt(range + 1) + min covers both ends; with min 0 and max 9 it yields 0 to 9
            // inclusive.
            int val = randomGenerator.nextInt(range + 1) + min;
            while (set.contains(val)) {
                val = randomGenerator.nextInt(range + 1) + min;
            }

            values[i] = val;
            set.add(val);
        }

        return values;
    }

    /**
     * Resets the screen and index, queries the vocabulary rows for this group and builds one
     * PracticeQuestion per row. It then either adds distractors and shows the first question, or,
     * with fewer than five rows, shows an error dialog that finishes the activity.
     */
    void reloadQuestions() {
        try {
            if (questions != null) {
                questions.clear();
            }

            currentIndex = 0;

            startNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.GONE);
            endNavLayout.setVisibility(View.GONE);

            progressText.setText("");
            optionGroup.removeAllViews();
            // The listener is detached while the group is emptied, so checkAnswer does not run
            // against a group with no buttons.
            optionGroup.setOnCheckedChangeListener(null);
            questionText.setText("");

            String query = "";

            SQLiteDatabase sqld = DatabaseManager
                    .getInstance().getDatabase(this.context);

            // Load from Database

            boolean displayInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

            if (!displayInReview) {
                LanguageImageHelper.setLanguageImage(reviewToggleButton, languageCode);
            } else {
                reviewToggleButton
                        .setImageResource(R.drawable.ic_review_toggle);
            }

            // Group 2 covers ids 1 to 10 and group 3 covers ids 11 to 20: start = (groupNumber -
            // 2) * 10 + 1 and end = start + 9, both inclusive.
            if (groupNumber >= 2) {
                int start = ((groupNumber - 2) * 10) + 1;
                int end = start + 9;

                titleText.setText(this.getString(R.string.group) + " " + start
                        + " -> " + end);

                query = "SELECT *  FROM vocabulary where "
                        + " (_id >= "
                        + start
                        + ") AND "
                        + " (_id <= "
                        + end
                        + ") "
                        + "ORDER by _id ASC";
            } else {
                // Flagged-words mode hides the flag button, because that button writes the Review
                // row for groupNumber.
                flagButton.setVisibility(View.GONE);
                titleText.setText(this.getString(R.string.flag_practice_header));

                query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
            }
            Cursor cur = sqld.rawQuery(query, null);

            if (cur != null) {
                cur.moveToFirst();

                // One question per row in _id order; the answer goes into options first, and the
                // distractors are appended after all rows are read.
                for (int j = 0; j < cur.getCount(); j++) {
                    PracticeQuestion q = new PracticeQuestion();

                    // true prompts with the "en" column and expects the languageCode column as
                    // answer; false swaps the two.
                    if (displayInReview) {
                        q.setQuestion(cur.getString(cur
                                .getColumnIndex("en")));

                        q.setAnswer(cur.getString(cur
                                .getColumnIndex(languageCode)));

                        q.getOptions()
                                .add(q.getAnswer());
                    } else {
                        q.setQuestion(cur.getString(cur
                                .getColumnIndex(languageCode)));

                        q.setAnswer(cur.getString(cur
                                .getColumnIndex("en")));

                        q.getOptions()
                                .add(q.getAnswer());
                    }
                    // The "data" blob is stored as read and only passed through MyJNIService.run
                    // when it is played.
                    q.setAudioData(cur.getBlob(cur
                            .getColumnIndex("data")));
                    questions.add(q);

                    cur.moveToNext();
                }
            }

            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Five rows let pickDistinctIndices find four other questions. Each question gets its own
        // answer plus the answers at the first three picked indices, making four options. The
        // options are shuffled so the answer's position varies.
        if (questions.size() >= 5) {

            for (int k = 0; k < questions.size(); k++) {

                int rand[] = pickDistinctIndices(k, questions.size() - 1, 0);

                ((PracticeQuestion) questions.get(k)).getOptions().add(
                        ((PracticeQuestion) questions.get(rand[0])).getAnswer());
                ((PracticeQuestion) questions.get(k)).getOptions().add(
                        ((PracticeQuestion) questions.get(rand[1])).getAnswer());
                ((PracticeQuestion) questions.get(k)).getOptions().add(
                        ((PracticeQuestion) questions.get(rand[2])).getAnswer());

                Collections.shuffle(((PracticeQuestion) questions.get(k)).getOptions());

            }

            currentIndex = 0;
            showQuestion((PracticeQuestion) questions.get(0), currentIndex);
        } else {
            // With fewer than five words, the dialog's OK button finishes the activity.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.sufficient_data_error)).setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    });
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Shows a non-cancelable message with one OK button. Nothing is shown when the activity is
     * null or finishing, so no dialog attaches to a closing window.
     */
    public void showAlert(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false).setMessage(message)
                    .setTitle("Attention!")
                    .setPositiveButton("OK", onClickListener).create();
            alertDialog.show();
        }
    }

    /**
     * Callers pass currentIndex as index, so the counter (which reads the field) and the prompt
     * numbering agree. For example, index 4 of 10 questions shows "(5/10)" and "5. " before the
     * prompt.
     */
    void showQuestion(PracticeQuestion question, int index) {

        progressText.setText(this.getString(R.string.question) + " ("
                + (currentIndex + 1) + "/" + questions.size() + ")");

        if (index == 0) {
            startNavLayout.setVisibility(View.VISIBLE);
            middleNavLayout.setVisibility(View.GONE);
            endNavLayout.setVisibility(View.GONE);
        } else if (index == questions.size() - 1) {
            startNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.GONE);
            endNavLayout.setVisibility(View.VISIBLE);
        } else {
            startNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.VISIBLE);
            endNavLayout.setVisibility(View.GONE);
        }

        // The listener is off while buttons are removed, added and cleared, and it is reattached
        // only after clearCheck, so none of those changes calls checkAnswer.
        optionGroup.setOnCheckedChangeListener(null);
        optionGroup.removeAllViews();

        questionText.setText((index + 1) + ". " + question.getQuestion());
        optionGroup.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < question.getOptions().size(); i++) {
            RadioButton radioButton = null;

            if (themeValue.equals("2")) {
                radioButton = (RadioButton) getLayoutInflater().inflate(
                        R.layout.dark_radio_button, null);
            } else {
                radioButton = (RadioButton) getLayoutInflater().inflate(
                        R.layout.radio_button, null);
            }
            // Ids equal positions 0, 1, 2 and so on, which checkAnswer relies on for both
            // findViewById and getChildAt.
            radioButton.setId(i);
            radioButton.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            radioButton.setText((CharSequence) question.getOptions().get(i));

            optionGroup.addView(radioButton, i);

            if (themeValue.equals("2")) {
                radioButton.setTextColor(getResources().getColor(R.color.White));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }

        }
        optionGroup.invalidate();
        optionGroup.clearCheck();

        optionGroup.setOnCheckedChangeListener(this);

        if (audioEnabled) {
            try {
                byte[] audio = MyJNIService.run(
                        question.getAudioData());

                AudioPlayer.getInstance().play(audio, (Activity) context, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
