/*
 * Runs a spell-the-word drill: one word at a time from the local vocabulary table, with its
 * letters shuffled into tappable circles that the learner taps in order to rebuild the word.
 * onCreate builds a query from the intent extras and a display preference, then positions a shared
 * cursor. Every cursor move is followed by loadCurrentWord, resetWord and updateButtons in that
 * order. Taps on letter cells go through onClick, which adds to selectedViews and correctCount and
 * asks highlightMatches for the next hint. When every letter is used, the LearningStage value
 * picks the next of five rounds. Bookmark, remember and audio actions all act on wordId, which is
 * refreshed only by updateButtons.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.BaseActivity;

import callback.PlaybackCallback;

import util.AudioPlayer;
import util.DatabaseManager;
import util.PreferenceHelper;

import model.CharacterItem;
import model.LetterCell;

/**
 * The activity is its own click listener for the toolbar icons, the navigation buttons and every
 * generated letter cell, so onClick tells them apart by view id and falls through to the
 * letter-cell search.
 */
public class ActivityRememberWord extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Holds the word being drilled, read from the en column of the current cursor row.
     */
    String word="Hello";
    int verbId;
    String meaning="";
    LinearLayout rowContainer;
    /**
     * Pairs each generated letter view with an active flag; a cell stays active until it is tapped
     * and becomes active again on undo. Rebuilt by buildRows for every round.
     */
    List<LetterCell> letterCells=new ArrayList<>();
    /**
     * Letter views in the order they were tapped; getAnswer concatenates their text, and undo pops
     * the last one.
     */
    List<View> selectedViews=new ArrayList<>();
    /**
     * Every row built by buildRows is also appended here.
     */
    ArrayList<LinearLayout> rows = new ArrayList<>();
    ImageView bookmarkButton,backButton,refreshButton,hiddenButton,extraButton,rememberButton,undoButton,hintButton;
    TextView answerView,meaningView;
    /**
     * Counts tapped cells, not verified letters. With hints on, only the correct next letter is
     * clickable, so the two match; in hint-free rounds the spelling is checked only when the count
     * reaches the word length.
     */
    int correctCount=0;
    Button previousButton,nextButton;
    LearningStage stage=LearningStage.FIRST_TIME;
    /**
     * When false, highlightMatches does nothing and every unused cell stays clickable.
     */
    boolean hintEnabled=true;
    /**
     * The shared result set for the whole list; its position decides which word is shown and which
     * navigation buttons appear. It is closed in onDestroy.
     */
    Cursor cursor=null;
    int wordId;
    int listPosition=0;
    String groupLetter="";
    ImageView speakButton;
    /**
     * Chooses the query in onCreate: 1 is bookmarks, 2 and 5 are a single id, 3 is a leading
     * letter (or all words for "*"), and 4 is a block of ten ids, or bookmarks when groupId is
     * below 2.
     */
    int requestSource=0;
    int groupId=0,pageIndex=0;
    String language="";

    /**
     * Raw list of CharacterItem; each item keeps its position in the unshuffled word, so hints
     * still work after shuffling.
     */
    ArrayList letters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The value "2" selects the night theme and layout; any other value gets the day ones.
        String theme = prefs.getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(R.style.AppTheme_Night);
            setContentView(R.layout.activity_remember_word_night);
        }else{
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_remember_word);
        }
        // Names the vocabulary column that supplies the meaning, so the default "en" shows the
        // word column itself as its meaning.
        language = prefs.getString("language_preference", "en");
        context=this;
        initViews();
        initActivity(this);
        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                verbId=extras.getInt("VERB_ID");
                requestSource=extras.getInt("REQUEST_FROM");
                // Only sources 1, 3 and 4 carry a list position, because only their queries can
                // return several rows that must be skipped into.
                if(requestSource==3){
                    groupId=extras.getInt("GROUP_ID");
                    listPosition=extras.getInt("LISTPOSITION");
                    groupLetter=extras.getString("GROUP_LETTER");
                }
                if(requestSource==1){
                    listPosition=extras.getInt("LISTPOSITION");
                }
                if(requestSource==4){
                    listPosition=extras.getInt("LISTPOSITION");
                    groupId=extras.getInt("GROUP_ID");
                }

            }

            String verbSql="";
            String[] selectionArgs=null;
            TextView ticket=(TextView)findViewById(R.id.ticket);

            // Filters on the isremember column: 2 (the default) shows all words, 1 only those not
            // yet remembered, 0 only remembered ones. Any other value leaves verbSql empty.
            int displayType=PreferenceHelper.getInt(context,"pref_display_type_deverb", 2);

            switch (requestSource){
                case 3:

                    if(groupLetter.equals("*")){
                        ticket.setText("All ");
                        switch (displayType){
                            case 2:
                                verbSql="SELECT * FROM vocabulary ORDER by _id ASC ";
                                break;
                            case 1:
                                verbSql="SELECT * FROM vocabulary where (isremember = 0) ORDER by _id ASC ";
                                break;
                            case 0:
                                verbSql="SELECT * FROM vocabulary where (isremember = 1) ORDER by _id ASC ";
                                break;

                        }
                    }else{

                        ticket.setText("Group letter "+groupLetter);
                        // Builds a prefix pattern for LIKE, so "b" becomes "b%" and matches words
                        // starting with b; SQLite LIKE ignores case for ASCII letters.
                        String where=groupLetter+"%";
                        switch (displayType){
                            case 2:
                                verbSql="SELECT * FROM vocabulary where en like ? ORDER by _id ASC ";
                                selectionArgs=new String[]{where};
                                break;
                            case 1:
                                verbSql="SELECT * FROM vocabulary where (en like ?) AND (isremember = 0) ORDER by _id ASC ";
                                selectionArgs=new String[]{where};
                                break;
                            case 0:
                                verbSql="SELECT * FROM vocabulary where (en like ?) AND (isremember = 1) ORDER by _id ASC ";
                                selectionArgs=new String[]{where};
                                break;

                        }

                    }

                    break;
                case 1:
                    verbSql="SELECT * FROM vocabulary where flag = 1";
                    ticket.setText("Your Bookmark");
                    break;

                case 4:
                    if(groupId>=2){

                        // Each group covers ten consecutive ids starting at group 2; for example
                        // groupId 5 gives (5-2)*10+1 = 31 to 40.
                        int fromId=(groupId-2)*10+1;
                        int toId=(groupId-2)*10+10;
                        switch (displayType){
                            case 2:
                                verbSql="SELECT * FROM vocabulary where (_id >= "+fromId+") AND (_id <= "+toId+") ORDER by _id ASC";
                                break;
                            case 1:
                                verbSql="SELECT * FROM vocabulary where (_id >= "+fromId+") AND (_id <= "+toId+") AND (isremember = 0) ORDER by _id ASC";
                                break;
                            case 0:
                                verbSql="SELECT * FROM vocabulary where (_id >= "+fromId+") AND (_id <= "+toId+") AND (isremember = 1) ORDER by _id ASC";
                                break;

                        }


                        ticket.setText(getString(R.string.from_to_ticket)+" "+fromId+" -> "+toId);

                    }else {
                        verbSql = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                        ticket.setText(getString(R.string.score_table_yours));
                    }

                    break;
                case 2:
                    verbSql = "SELECT * FROM vocabulary where _id = " + verbId;
                    ticket.setText("Search result");
                    break;

                case 5:
                    verbSql = "SELECT * FROM vocabulary where _id = " + verbId;
                    ticket.setText("Word of the Day");
                    break;

            }

            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getDatabase(this);
            cursor = db.rawQuery(verbSql, selectionArgs);
            cursor.moveToFirst();

            // Steps forward listPosition rows so the drill opens on the word the caller had
            // selected; for listPosition 3 the cursor ends on the fourth row.
            if(requestSource==1
                    ||requestSource==3||requestSource==4){
                for(int i=0;i<listPosition;i++){
                    cursor.moveToNext();
                }
            }

            backButton=(ImageView)findViewById(R.id.back);
            refreshButton=(ImageView)findViewById(R.id.refresh);
            hiddenButton=(ImageView)findViewById(R.id.hiddenn);
            extraButton=(ImageView)findViewById(R.id.extra);
            rememberButton=(ImageView)findViewById(R.id.remember);
            bookmarkButton=(ImageView)findViewById(R.id.bookmark);

            backButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            rememberButton.setOnClickListener(this);
            bookmarkButton.setOnClickListener(this);

            // These two icons are hidden and get no listener in this screen.
            hiddenButton.setVisibility(View.GONE);
            extraButton.setVisibility(View.GONE);

            undoButton=(ImageView)findViewById(R.id.undo);
            undoButton.setOnClickListener(this);

            hintButton=(ImageView)findViewById(R.id.hint);
            hintButton.setOnClickListener(this);

            answerView=(TextView)findViewById(R.id.word);
            meaningView=(TextView)findViewById(R.id.meaning);
            speakButton=(ImageView)findViewById(R.id.button_back_shrink_row4);
            speakButton.setOnClickListener(this);

            previousButton=(Button) findViewById(R.id.previous_button);
            previousButton.setOnClickListener(this);


            nextButton=(Button) findViewById(R.id.next_button);
            nextButton.setOnClickListener(this);


            rowContainer = (LinearLayout) findViewById(R.id.rowContainer);
            hintEnabled=true;
            // With no matching rows, a non-cancelable dialog closes the activity, and the early
            // return skips word loading, so letters stays unset and no cells are built.
            if(cursor.getCount()<=0){
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setCancelable(false).setMessage("No word in list, please add more!!!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
            // The first word needs the same three steps as navigation: read the row, build a fresh
            // round, then refresh the buttons and wordId.
            loadCurrentWord();
            resetWord();
            updateButtons();

        }catch (Exception ex){ex.printStackTrace();}
    }

    // With hints on, only the first unused cell holding the next expected letter stays clickable
    void highlightMatches(){
        if(!hintEnabled)
            return;

        String currentChar="";
        for (int i=0;i<letters.size();i++){
            if(((CharacterItem)letters.get(i)).getIndex()==correctCount){
                currentChar=((CharacterItem)letters.get(i)).getValue();
                break;
            }
        }


        // Only the first matching active cell turns green and is enabled, so a repeated letter is
        // offered once. Later duplicates keep whatever state they already had, and non-matching
        // active cells are greyed and disabled.
        boolean hintCharFound=false;
        for (LetterCell cell : letterCells) {
            if(cell.isActive()) {
                if (((TextView) cell.getView()).getText().toString().toLowerCase().equals(currentChar.toLowerCase())) {
                    if (!hintCharFound) {
                        cell.getView().setBackgroundResource(R.drawable.ellipse_shape_green_border);
                        cell.getView().setClickable(true);
                        hintCharFound=true;
                    }
                }else{
                    cell.getView().setBackgroundResource(R.drawable.ellipse_shape_grey_border);
                    cell.getView().setClickable(false);
                }
            }
        }

    }

    /**
     * Called after each cursor move and before resetWord, because resetWord shuffles and renders
     * whatever letters and meaning hold. A failed read is only logged, so the previous word's
     * values remain.
     */
    void loadCurrentWord(){
        try {
            word = cursor.getString(cursor.getColumnIndex("en"));
            letters= toLetterItems(word);
            meaning = cursor.getString(cursor.getColumnIndex(language));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides navigation at the ends of the list: with a single row both buttons go, on the last row
     * Next goes, and on the first row Previous goes.
     */
    void updateButtons(){
        if(cursor!=null){
            if(cursor.getCount()==1){
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }else{
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                if(cursor.getPosition()==cursor.getCount()-1){
                    nextButton.setVisibility(View.GONE);
                }
                if(cursor.getPosition()==0){
                    previousButton.setVisibility(View.GONE);
                }

            }

            // wordId is only refreshed here. Bookmark, remember and speech all act on it, so this
            // must run after every cursor move. The icons follow the stored values, because the
            // main cursor is not re-queried after a toggle.
            wordId = cursor.getInt(cursor.getColumnIndex("_id"));
            // Reads the current flag and isremember values with a fresh query, because the main
            // cursor still holds the values from when it was opened.
            Cursor stored = DatabaseManager.getInstance().getDatabase(context).rawQuery("SELECT flag, isremember FROM vocabulary where _id = ?", new String[]{"" + wordId});
            stored.moveToFirst();
            boolean flag = stored.getInt(stored.getColumnIndex("flag")) == 1;
            boolean isRemember = stored.getInt(stored.getColumnIndex("isremember")) == 1;
            stored.close();
            if (flag) {
                bookmarkButton.setImageResource(R.drawable.ic_star_white_24dp);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_star_border_white_24dp);
            }

            if (isRemember) {
                rememberButton.setImageResource(R.drawable.ic_lightbulb_outline_white_24dp);
            } else {
                rememberButton.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp);
            }
        }
    }

    /**
     * Lays the shuffled letters out in rows sized by getColumnCount. For 7 letters and 5 columns,
     * ceil(7/5.0) = 2 rows: five cells, then two, with the inner loop stopping once every letter
     * has a cell.
     */
    void buildRows(ArrayList letters1) {
        letterCells.clear();
        int numberOfTextViews = letters1.size();
        int numberOfColumns = getColumnCount();
        // Multiplying by 1.0 forces floating-point division, so the ceiling rounds a partial last
        // row up instead of truncating it.
        int numberOfRows = (int) Math.ceil(numberOfTextViews / (numberOfColumns * 1.0));

        int indexOfWord = 0;

        for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++) {
            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity=Gravity.CENTER;
            rowContainer.addView(row, params);
            rows.add(row);

            for (int columnIndex = 0; columnIndex < numberOfColumns; columnIndex++) {
                TextView textView = new TextView(this);
                // Cells are 40 dp square, while the margins of 10 are raw pixels and so vary in
                // size with screen density.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
                lp.setMargins(10,10,10,10);
                textView.setLayoutParams(lp);
                String currentChar=""+((CharacterItem)letters.get(indexOfWord)).getValue();
                textView.setText(currentChar);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setAllCaps(true);
                textView.setTextSize(20);
                // setOnClickListener below makes the view clickable again in Android, so a new
                // cell starts enabled; highlightMatches then disables the ones that should not be
                // tapped.
                textView.setClickable(false);
                textView.setBackgroundResource(R.drawable.ellipse_shape_grey_border);
                // Inserting at index 0 puts each new cell at the left of the row, so letters
                // appear right-to-left in their shuffled order.
                row.addView(textView, 0);
                textView.setOnClickListener(this);
                LetterCell letterCell=new LetterCell(textView,true);
                letterCells.add(letterCell);

                indexOfWord++;
                if (indexOfWord == letters.size()) {
                    break;
                }
            }
        }
    }
    /**
     * Builds the typed answer from the tapped cells' own text; setAllCaps only changes how the
     * text is displayed, so the original letter case is what gets returned.
     */
    String getAnswer(){
        String ret="";

        for(View cell:selectedViews){
            ret+=((TextView)cell).getText().toString();
        }

        return ret;
    }

    /**
     * Works out how many 60 dp slots fit across the screen after 20 dp of padding. A 1080 px wide
     * screen at density 3 is 360 dp, minus 20 gives 340, and 340/60 truncates to 5 columns.
     */
    int getColumnCount() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        float scaledDpWidth = dpWidth - 20;
        int columnCount = (int) (Math.floor(scaledDpWidth) / 60);
        return columnCount;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; 40 dp at density 2.75
     * is 110.5, which becomes 110.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads the stored flag for wordId, shows the opposite icon, then writes the inverted value
     * through DatabaseManager.setFlag, so each tap flips the bookmark.
     */
    void toggleBookmark() {
        String sql = "SELECT flag FROM vocabulary where _id = " + wordId;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        SQLiteDatabase db = dbManager.getDatabase(context);
        Cursor cursor = db.rawQuery(sql, null);
        boolean flag = false;
        if (cursor != null) {
            cursor.moveToFirst();
            int isFlag = cursor.getInt(cursor.getColumnIndex("flag"));
            if (isFlag == 1) {
                flag = true;
            } else {
                flag = false;
            }

        }

        cursor.close();

        if (flag) {
            bookmarkButton.setImageResource(R.drawable.ic_star_border_white_24dp);
            DatabaseManager.getInstance().setFlag(wordId, false);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_star_white_24dp);
            DatabaseManager.getInstance().setFlag(wordId, true);
        }

    }

    /**
     * Starts the current word over from the first round, because resetWord also resets the stage.
     */
    void restart(){
        resetWord();
    }

    /**
     * Works like toggleBookmark on the isremember column: it reads the stored value, swaps the
     * lightbulb icon and stores the inverse through setRemember.
     */
    void toggleRemember() {
        String sql = "SELECT isremember FROM vocabulary where _id = " + wordId;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        SQLiteDatabase db = dbManager.getDatabase(context);
        Cursor cursor = db.rawQuery(sql, null);
        boolean isRemember = false;
        if (cursor != null) {
            cursor.moveToFirst();
            int isR = cursor.getInt(cursor.getColumnIndex("isremember"));
            if (isR == 1) {
                isRemember = true;
            } else {
                isRemember = false;
            }

        }

        cursor.close();

        if (isRemember) {
            rememberButton.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp);
            DatabaseManager.getInstance().setRemember(wordId, false);
        } else {
            rememberButton.setImageResource(R.drawable.ic_lightbulb_outline_white_24dp);
            DatabaseManager.getInstance().setRemember(wordId, true);
        }

    }
    /**
     * Gives each character its position in the original word, for example "dog" becomes d/0, o/1,
     * g/2. highlightMatches relies on these indexes after the list is shuffled.
     */
    ArrayList toLetterItems(String word1){
        ArrayList letters1=new ArrayList();
        for(int i=0;i<word1.length();i++){
            char myChar=word1.charAt(i);
            letters1.add(new CharacterItem(""+myChar,i));
        }

        return  letters1;
    }

    /**
     * Starts a fresh round: it clears the answer and taps, rebuilds the cells and re-applies
     * hints. It also sets the stage back to FIRST_TIME, so callers that advance the stage must
     * assign it after calling this.
     */
    void resetWord(){
        meaningView.setText(meaning);
        stage=LearningStage.FIRST_TIME;
        selectedViews.clear();
        answerView.setText("");
        correctCount=0;
        rowContainer.removeAllViews();
        // Words of one or two letters keep their original order; longer ones are shuffled in place
        // each round.
        if(letters.size()>2){
            Collections.shuffle(letters);
        }


        buildRows(letters);
        // Marks every new cell as available, so highlightMatches treats all of them as candidates.
        for(LetterCell cell:letterCells){
            cell.setActive(true);
        }
        highlightMatches();
    }

    @Override
    public void onClick(View v) {
        // Reads the stored audio blob for wordId, passes it through MyJNIService.run and hands it
        // to AudioPlayer. The stop icon shown here is swapped back by audioCallback when playback
        // finishes.
        if (v.getId() == R.id.button_back_shrink_row4) {
            try {
                String sql = "SELECT data FROM vocabulary where _id = " + wordId;
                DatabaseManager dbManager = DatabaseManager.getInstance();
                SQLiteDatabase db = dbManager.getDatabase(context);
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    speakButton.setImageResource(R.drawable.ic_motorcycle_stop_green_24dp);
                    cursor.moveToFirst();
                    byte[] audioArray = cursor.getBlob(cursor.getColumnIndex("data"));
                    cursor.close();
                    audioArray = MyJNIService.run(audioArray);
                    AudioPlayer.getInstance().play(audioArray, (Activity) context, audioCallback);
                }



            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        if(v.getId()==R.id.back){
            finish();
            return;
        }

        if(v.getId()==R.id.bookmark){
            toggleBookmark();
            return;
        }

        if(v.getId()==R.id.remember){
            toggleRemember();
            return;
        }

        if(v.getId()==R.id.refresh){
            restart();
            return;
        }

        // Navigation works only when a neighbouring row exists. It re-enables hints and clears any
        // red answer color before reloading the word, the round and the buttons.
        if(v.getId()==R.id.previous_button){
            if(cursor!=null){
                if(cursor.getPosition()>0){
                    cursor.moveToPrevious();
                    hintEnabled=true;
                    answerView.setTextColor(Color.BLACK);
                    loadCurrentWord();
                    resetWord();
                    updateButtons();
                }
            }

            return;
        }

        if(v.getId()==R.id.next_button){

            if(cursor!=null){
                if(cursor.getPosition()<cursor.getCount()-1){
                    cursor.moveToNext();
                    loadCurrentWord();
                    hintEnabled=true;
                    answerView.setTextColor(Color.BLACK);
                    resetWord();
                    updateButtons();
                }
            }
            return;
        }
        // Shows the whole target word in a centered toast, regardless of the current stage.
        if(v.getId()==R.id.hint){
            Toast toast = Toast.makeText(context, ""+word, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Reverses the last tap: the cell turns grey and clickable again, the answer text is
        // rebuilt, and correctCount goes down so the hint looks for the previous letter again.
        // Nothing happens when no cell has been tapped.
        if(v.getId()==R.id.undo){
            if(selectedViews.size()>0){
                answerView.setTextColor(Color.BLACK);
                selectedViews.get(selectedViews.size()-1).setBackgroundResource(R.drawable.ellipse_shape_grey_border);
                selectedViews.get(selectedViews.size()-1).setClickable(true);
                ((TextView)selectedViews.get(selectedViews.size()-1)).setTextColor(Color.WHITE);
                // The cell is offered again, so highlightMatches can hint it.
                for(LetterCell cell:letterCells){
                    if(cell.getView().equals(selectedViews.get(selectedViews.size()-1)))
                        cell.setActive(true);
                }
                selectedViews.remove(selectedViews.size()-1);
                answerView.setText(getAnswer());
                correctCount--;
                highlightMatches();

            }


            return;
        }

        // Falls through to here only for views that matched none of the fixed ids; only a view
        // that is one of the current letter cells changes any state.
        for(LetterCell cell:letterCells){
            if(v.equals(cell.getView())){
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String theme = prefs.getString("theme_preference_updated", "1");
                // Only the value "1" selects the day colors here; any other value uses the
                // night-styled colors.
                if(theme.equals("1")) {
                    cell.getView().setBackgroundResource(R.drawable.ellipse_shape_blue_border);
                    ((TextView)cell.getView()).setTextColor(getResources().getColor(R.color.md_green_700));
                }else{
                    cell.getView().setBackgroundResource(R.drawable.ellipse_shape_blue_border_night);
                    ((TextView)cell.getView()).setTextColor(getResources().getColor(R.color.btn_play_green));
                }
                // A used cell is disabled and made inactive, so it can't be tapped twice and
                // highlightMatches skips it.
                cell.getView().setClickable(false);
                cell.setActive(false);
                selectedViews.add(cell.getView());
                answerView.setText(getAnswer());
                correctCount++;
                highlightMatches();
                break;
            }
        }

        // Five rounds per word: three with hints, then two without where the answer is checked
        if(correctCount==letters.size()){
            switch (stage){
                case FIRST_TIME:
                    hintEnabled=true;
                    Toast toast = Toast.makeText(context, "Excellent! try one more time (2/5)!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    resetWord();
                    stage=LearningStage.SECOND_TIME;
                    break;
                case SECOND_TIME:
                    hintEnabled=true;
                    toast = Toast.makeText(context, "Great! You are going to remember the word, try one more time (3/5)!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    resetWord();
                    stage=LearningStage.THIRD_TIME;
                    break;

                case THIRD_TIME:
                    hintEnabled=false;
                     toast = Toast.makeText(context, "Great! try without hint (4/5)!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    resetWord();
                    stage=LearningStage.FOUR_TIME;
                    break;

                case FOUR_TIME:


                    if(getAnswer().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                        hintEnabled = false;
                        toast = Toast.makeText(context, "Great! try without hint, last one (5/5)!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        resetWord();
                        stage = LearningStage.FIFTH_TIME;
                    }else{
                        toast = Toast.makeText(context, "Sorry! You are wrong something, please try again!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // On a wrong answer the round stays full, so the learner must undo letters
                        // or refresh to try again.
                        answerView.setTextColor(Color.RED);
                    }
                    break;
                case FIFTH_TIME:


                    if(getAnswer().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                        hintEnabled=false;
                        toast = Toast.makeText(context, "Congratulation! You're mastered this word (5/5)!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        answerView.setTextColor(Color.GREEN);
                        // The last round keeps its stage and just marks success in green; refresh
                        // or navigation is needed to start over.
                        stage = LearningStage.FIFTH_TIME;
                    }else{
                        toast = Toast.makeText(context, "Sorry! Something wrong, please try again!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        answerView.setTextColor(Color.RED);
                    }

                    break;

            }



        }



    }

    /**
     * Steps of the five-round drill for one word; onClick moves to the next step each time a round
     * is completed correctly.
     */
    enum LearningStage
    {
        FIRST_TIME,SECOND_TIME,THIRD_TIME,FOUR_TIME,FIFTH_TIME;
    }

    // speech
    UtteranceProgressListener speechListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String string) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setImageResource(R.drawable.ic_motorcycle_stop_green_24dp);

                }
            });
        }

        @Override
        public void onDone(String string) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakButton.setImageResource(R.drawable.ic_motorcycle_green_24dp);

                }
            });

        }


        @Override
        public void onError(String string) {

        }
    };

    /**
     * Restores the idle speaker icon that the audio branch of onClick replaced with the stop icon.
     */
    final PlaybackCallback audioCallback = new PlaybackCallback() {
        @Override
        public void onFinished() {
            speakButton.setImageResource(R.drawable.ic_motorcycle_green_24dp);
        }
    };

    /**
     * Closes the shared list cursor when the screen is destroyed; the per-action cursors are
     * already closed where they are used.
     */
    @Override
    protected void onDestroy() {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        super.onDestroy();
    }

}
