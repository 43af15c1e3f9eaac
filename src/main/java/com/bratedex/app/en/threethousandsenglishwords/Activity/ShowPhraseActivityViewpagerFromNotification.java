/*
 * Shows one vocabulary row, picked by the VERB_ID extra, as a single ViewPager page with speech
 * playback, voice recording and display toggles. onCreate picks the themed layout, reads the
 * language preference, wires the back and menu buttons, creates an empty PhraseCardAdapter,
 * registers reloadReceiver for the local "RELOAD_FLASH_CARD" broadcast and calls reloadCursor to
 * load the row. The popup menu stores display preferences and sends that same broadcast. Each
 * choice therefore re-queries the row and rebuilds the page through swapCursor and
 * getItemPosition. onDestroy unregisters the receiver and closes the cursor the activity currently
 * holds.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.threethousandsenglishwords.R;
import com.bratedex.app.en.threethousandsenglishwords.Utils.MyJNIService;

import java.io.File;
import java.util.ArrayList;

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

public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements View.OnClickListener{
	/**
	 * Row id taken from the VERB_ID extra. It stays 0 when the intent carries no extras, and
	 * reloadCursor puts it straight into its query.
	 */
	int verbId;

	Context context;
	ImageButton menuButton,backButton;
	/**
	 * Page index saved before a reload. It is put back afterward only when reloadMode is 1, 3 or
	 * 4.
	 */
	int currentPosition = 0;
	ViewPager viewPager;
	Cursor cursor;
	PhraseCardAdapter adapter;
	String placeholder = "", decodedText;
	/**
	 * Starts at 0. reloadCursor restores the saved page only for the values 1, 3 and 4.
	 */
	int reloadMode = 0;
	int counter = 0;
	String displayLanguage = "";
	/**
	 * Registered in onCreate and removed in onDestroy on the application-wide
	 * LocalBroadcastManager. Every "RELOAD_FLASH_CARD" broadcast, including the ones the popup
	 * menu sends, runs reloadCursor again.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadCursor();
		}
	};

	/**
	 * Queries the row for verbId again, hands the new cursor to the adapter, then closes the
	 * cursor it replaced. Calls are serialized by synchronized. Any exception is printed and
	 * swallowed; if rawQuery throws, the adapter keeps the cursor it already had.
	 */
	private synchronized void reloadCursor() {
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(context);
			String sql = "SELECT  *  FROM vocabulary where _id = " + verbId;
			if (cursor != null) {
				// Saved only when a cursor already exists, so the first load from onCreate leaves
				// currentPosition at 0.
				currentPosition = viewPager.getCurrentItem();
			}
			Cursor oldCursor = cursor;
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor != null) {
				if (adapter != null) {
					// swapCursor already notifies. Because getItemPosition returns POSITION_NONE,
					// the ViewPager throws away every page and builds it again from the new
					// cursor.
					adapter.swapCursor(cursor);
					adapter.notifyDataSetChanged();
				}
			}
			// The old cursor is closed only after the adapter has been moved to the new one.
			if (oldCursor != null)
				oldCursor.close();
			if (reloadMode == 1 || reloadMode == 3 || reloadMode == 4) {
				viewPager.setCurrentItem(currentPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the menu button is handled here. Any other view id falls through to default and
		// does nothing.
		switch (v.getId()) {
			case R.id.btnShowMenu:
				PopupMenu popup = new PopupMenu(context, v);
				popup.inflate(R.menu.show_menu);
				
				// pref_display_lang values 0, 1 and 2 map to menu items 1, 2 and 3 by adding one.
				// The default 2 checks item 3, and a stored 0 checks item 1.
				int lang = PreferenceHelper.getInt(context,"pref_display_lang",2);
				popup.getMenu().getItem(lang + 1).setChecked(true);

				// Items 1 to 3 are titled "English", then the name paired with the configured
				// language code, then the Vietnamese name string.
				popup.getMenu().getItem(1).setTitle("English");
				
				String[] languageValues = getResources().getStringArray(R.array.languageValues);
				int index = 0;
				// Linear search for the code read from language_preference. If displayLanguage
				// equals languageValues[3], the loop stops at 3 and item 2 shows languageNames[3].
				for (index = 0; index < languageValues.length; index++)
					if (languageValues[index].equals(displayLanguage)) break;
				// When the saved language code is not in languageValues, the loop ends at the
				// array length and this falls back to the last entry. languageNames must be
				// parallel to it and at least as long.
				if (index == languageValues.length) index=index-1;
				popup.getMenu().getItem(2).setTitle(getResources().getStringArray(R.array.languageNames)[index]);
				
				popup.getMenu().getItem(3).setTitle(getString(R.string.full_name_language_vietnamese));

				// The transcript group starts at menu index 5, so the stored values 0, 1 and 2
				// check items 5, 6 and 7. The default 0 checks item 5.
				int opt = PreferenceHelper.getInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",0);
				popup.getMenu().getItem(opt + 5).setChecked(true);
				
				popup.show();

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			            @Override
			            public boolean onMenuItemClick(MenuItem item) {
						Intent intent = null ;
			                // Each case flips the item's check mark, stores a preference, shows a
			                // toast and prepares the reload intent. The next menu opening and the
			                // rebuilt page both read the stored preference, not the check mark.
			                switch (item.getItemId()) {
			                    case R.id.sd_hide:
			                        if (item.isChecked()) {
			                        	item.setChecked(false);
			                        }else{
			                        	item.setChecked(true);
									}
									// In instantiateItem the values map as follows: 0 shows the
									// English word and adds a toggle for the translation, 1 hides
									// the English word behind a toggle, and 2 shows both with no
									// toggles.
									PreferenceHelper.putInt(context, "pref_display_lang", 0);
									Toast.makeText(context, "Show English language ", Toast.LENGTH_SHORT).show();

									intent = new Intent("RELOAD_FLASH_CARD");
			                        break;
			                    case R.id.sd_show:
			                    	if (item.isChecked()) {
		                        		item.setChecked(false);
			                        }else{
			                        	item.setChecked(true);
									}
									PreferenceHelper.putInt(context,"pref_display_lang",1);
									Toast.makeText(context, "Show translate language ",Toast.LENGTH_SHORT).show();
									intent = new Intent("RELOAD_FLASH_CARD");
			                        break;
			                    case R.id.xx:
			                    	if (item.isChecked()) {
		                        		item.setChecked(false);
			                        }else{
			                        	item.setChecked(true);
									}
									PreferenceHelper.putInt(context,"pref_display_lang",2);
									Toast.makeText(context, getString(R.string.full_name_language_vietnamese),Toast.LENGTH_SHORT).show();
									intent = new Intent("RELOAD_FLASH_CARD");
			                    	
			                        break;
			                    case R.id.maximum:
				                    	if (item.isChecked()) {
			                        		item.setChecked(false);
			                        	}else{
			                        		item.setChecked(true);
			                        	}
			    						
								// Transcript values map as follows: 2 hides the transcript behind
								// a toggle icon, 0 always shows it and 1 always hides it, matching
								// the switch in instantiateItem.
								PreferenceHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",2);
								Toast.makeText(context, "Toggle show/hide transcript ",Toast.LENGTH_SHORT).show();
								intent = new Intent("RELOAD_FLASH_CARD");
			                        break;
			                    case R.id.minimum:
				                    	if (item.isChecked()) {
			                        		item.setChecked(false);
			                        	}else{
			                        		item.setChecked(true);
			                        	}
			    						
								PreferenceHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",0);
								Toast.makeText(context, "Always show transcript ",Toast.LENGTH_SHORT).show();
								intent = new Intent("RELOAD_FLASH_CARD");
			                        break;
			                    case R.id.medium:
				                    	if (item.isChecked()) {
			                        		item.setChecked(false);
			                        	}else{
			                        		item.setChecked(true);
			                        	}

									PreferenceHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",1);
									Toast.makeText(context, "Always hide transcript ",Toast.LENGTH_SHORT).show();
									intent = new Intent("RELOAD_FLASH_CARD");
			                        break;
			                    default:
			                    	return false;
			                }
							intent.putExtra("xxx", "XXX");
							// Delivered to reloadReceiver, which reloads the row. instantiateItem
							// then reads the preference that was just written.
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
							return true;
			            }
			        });
				break;
			default:
				break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
		// Handed to TextDecoder before the adapter exists, so it is set before instantiateItem
		// first calls decode.
		ArrayList<Integer> wordIds = new ArrayList<>();
		wordIds.add(456);
		wordIds.add(158);
		wordIds.add(789);
		wordIds.add(512);
		wordIds.add(4565);
		wordIds.add(154);
		wordIds.add(45);
		wordIds.add(89);
		wordIds.add(647);
		wordIds.add(9714);
		wordIds.add(97);
		wordIds.add(98);
		wordIds.add(1478);
		wordIds.add(87);
		wordIds.add(756);
		TextDecoder.getInstance().setWordIds(wordIds);

		// The same theme_preference_updated key is read again in instantiateItem to pick each
		// page's layout. A value of "2" selects dark; any other value, including the default "1",
		// selects light.
		SharedPreferences sharedPref=PreferenceManager.getDefaultSharedPreferences(this);
		String selectedTheme=sharedPref.getString("theme_preference_updated","1");
		if (selectedTheme.equals("2")){
			// setTheme runs before setContentView so the layout inflates with the chosen theme.
			setTheme(R.style.DarkTheme);
			setContentView(R.layout.show_verb_dark);
		}
		else {
			setTheme(R.style.LightTheme);
			setContentView(R.layout.show_verb);
		}
		// displayLanguage is used both as the menu lookup key and as the column read for the
		// translation. The default is "en".
		displayLanguage = sharedPref.getString("language_preference", "en");
		byte[] input = new byte[30];
		for (int i = 0; i < 30; i++) {
			input[i] = (byte) (i << i);
		}
		// Exceptions from the native calls are printed, and onCreate goes on building the screen.
		try {
			byte[] enBytes = MyJNIService.getInstance().run2(input);
			decodedText = new String(enBytes);

            byte[] viBytes = MyJNIService.getInstance().run1(input);
			decodedText = new String(viBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView nextVerbButton = (ImageView)findViewById(R.id.btnNextVerb);
		ImageView randomButton = (ImageView) findViewById(R.id.btnRandom);
		// The layout's next and random buttons are hidden; this screen only shows the row selected
		// by verbId.
		nextVerbButton.setVisibility(View.GONE);
		randomButton.setVisibility(View.GONE);
		// Set before the menu listener and the adapter are created, since both read context.
		context = this;
		menuButton = (ImageButton)findViewById(R.id.btnShowMenu);
		menuButton.setOnClickListener(this);
		menuButton.setVisibility(View.VISIBLE);
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When NavUtils reports that the parent activity must be recreated, its back stack
				// is built and started. Otherwise the activity just finishes.
				Intent upIntent = NavUtils.getParentActivityIntent((Activity)context);
		        if (NavUtils.shouldUpRecreateTask((Activity)context, upIntent)){
		            TaskStackBuilder.create((Activity)context)
		                    .addNextIntentWithParentStack(upIntent)
		                    .startActivities();
		        }else{
		        	finish();
		        }
			}
		});
		
		try {
			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
			    // With no extras, verbId keeps its default of 0.
			    verbId = extras.getInt("VERB_ID");
			}
			TextView tv = (TextView)findViewById(R.id.pageTitle);
			tv.setText("Word of the Day");

			// Starts with a null cursor, so getCount returns 0 until reloadCursor swaps in the
			// query result.
			adapter = new PhraseCardAdapter(this,null);

			viewPager = (ViewPager)findViewById(R.id.show_verb_viewpager);
			viewPager.setAdapter(adapter);
			// Registered before the first reloadCursor call, using the same application-context
			// instance that onDestroy unregisters from.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
			reloadCursor();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		if (cursor != null && !cursor.isClosed())
			cursor.close();

	}

	/**
	 * Builds one page per cursor row. It also holds the state shared by all pages: the recording
	 * flag, the id being recorded, and which page has its translation or transcript expanded.
	 */
	private class PhraseCardAdapter extends PagerAdapter{
		private LayoutInflater inflater;
		private Cursor cursor;
		boolean isRecording;
		int recordingId = 0;
		/**
		 * -1 at start and -2 after a collapse or in display mode 2. indexModulo is never negative,
		 * so both values mean that no page is expanded.
		 */
		int expandedPosition = -1;
		int expandedTranscriptPosition = -1;
		public PhraseCardAdapter(Context ctx, Cursor cursor) {
			this.cursor = cursor;
			inflater = (LayoutInflater)ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged discard and recreate all pages, so a
			// preference change shows up immediately.
			return POSITION_NONE;
		}
		public void swapCursor(Cursor cursor){
	        this.cursor = cursor;
	        notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if (cursor == null) return 0;
			return cursor.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself, so the view and its key object are
			// the same instance.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			cursor.moveToPosition(position);
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position reduced modulo the row count. With the single row this screen loads,
			// position 0 gives 0. It is the value matched against expandedPosition and
			// expandedTranscriptPosition.
			int indexModulo = position % cursor.getCount();
			cursor.moveToPosition(position);
			// Read for each page so the page layout follows the same theme choice as the activity
			// layout.
			final String themeOption=PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated","1");
			int layoutId;
			if (themeOption.equals("2")) {
				layoutId = R.layout.show_paging_item_dark;
			} else {
				layoutId = R.layout.show_paging_item;
			}
			View view = LayoutInflater.from(context).inflate(layoutId,container, false);

			final TextView keywordTV = (TextView) view.findViewById(R.id.tv_phrase);
			final TextView transcriptTV = (TextView) view.findViewById(R.id.tv_transscript);
			final TextView translationTV = (TextView) view.findViewById(R.id.tv_translation);
			final ImageView playIconIV = (ImageView) view.findViewById(R.id.btnPlay);
			final ImageView recordIconIV = (ImageView) view.findViewById(R.id.imgRecord);
			final ImageView tapToRecordingIconIV = (ImageView) view.findViewById(R.id.btnTapToRecording);
			Button rememberIconIV = (Button) view.findViewById(R.id.btnRememberWord);
			final ImageView engTranIconIV = (ImageView) view.findViewById(R.id.eng_tran_icon);
			final ImageView tranIconIV = (ImageView) view.findViewById(R.id.tran_icon);
			final ImageView transIconIV = (ImageView) view.findViewById(R.id.transscript_icon);
			final View playlayout = view.findViewById(R.id.playlayout);
			final View recordlayout = view.findViewById(R.id.recordlayout);
			final View listenrecordlayout = view.findViewById(R.id.listenrecordlayout);
			final ImageView flagIcon = (ImageView) view.findViewById(R.id.iv_delete);
			final ImageView isRememberIcon = (ImageView) view.findViewById(R.id.iv_remember);
			final TextView blankTV = (TextView) view.findViewById(R.id.tvEmpty);
			// Shows recording progress in blankTV. On stop it restores the play-record icon and
			// clears the adapter-wide isRecording flag.
			final RecordCallback recordCallback = new RecordCallback() {
				@Override
				public void onProgress(String time) {
					blankTV.setText(time);
				}

				@Override
				public void onStopped() {
					recordIconIV.setImageResource(R.drawable.play_record);
					isRecording = false;
				}
			};
			final PlaybackCallback recordPlaybackCallback = new PlaybackCallback() {
				@Override
				public void onFinished() {
					tapToRecordingIconIV.setImageResource(R.drawable.ic_listenagain);
				}
			};
			blankTV.setText("");

			final PlaybackCallback playbackCallback = new PlaybackCallback() {
				@Override
				public void onFinished() {
					playIconIV.setImageResource(R.drawable.play);
				}
			};

			try {
				final String englishText = cursor.getString(cursor.getColumnIndex("en"));
				final byte[] blob = cursor.getBlob(cursor.getColumnIndex("type"));
				// When the type blob is null the title is the English word alone.
				String wordTitle = englishText;
				if (blob != null) {
					// The blob goes through the native run call and then TextDecoder, and the
					// result is appended in parentheses. For example, "go" and the decoded text
					// "abc" give "go (abc)".
					wordTitle = TextDecoder.getInstance().decode(MyJNIService.getInstance().run(blob));
					wordTitle = englishText + " (" + wordTitle + ")";
				}
				// displayLanguage is the column name here, so every language code the preference
				// can hold needs a matching column in vocabulary.
				String translation = cursor.getString(cursor.getColumnIndex(displayLanguage));
				
				keywordTV.setText(wordTitle);
				translationTV.setText(translation);
				final int id = cursor.getInt(cursor.getColumnIndex("_id"));

				// Only the value 1 counts as set. The set state uses the *_unfilled drawables for
				// both icons.
				final boolean isFlagged = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
				final boolean isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
				if (isFlagged){
					flagIcon.setImageResource(R.drawable.selected_delete_unfilled);
				}else{
					flagIcon.setImageResource(R.drawable.selected_delete);
				}
				if (isRemember){
					isRememberIcon.setImageResource(R.drawable.remember_unfilled);
				}else{
					isRememberIcon.setImageResource(R.drawable.remember);
				}
				int displayLang =PreferenceHelper.getInt(context,"pref_display_lang",2);
				switch (displayLang){
					case 2:
						tranIconIV.setVisibility(View.GONE);
						engTranIconIV.setVisibility(View.GONE);
						translationTV.setVisibility(View.VISIBLE);
						keywordTV.setVisibility(View.VISIBLE);
						// Mode 2 resets expandedPosition to -2, so after switching back to mode 0
						// or 1 the pages start collapsed.
						expandedPosition = -2;
						break;
					case 1:
						tranIconIV.setVisibility(View.VISIBLE);
						engTranIconIV.setVisibility(View.GONE);
						keywordTV.setVisibility(View.GONE);

						if (expandedPosition == indexModulo){
							tranIconIV.setImageResource(R.drawable.down_arrow);
							translationTV.setVisibility(View.VISIBLE);
							keywordTV.setVisibility(View.GONE);
						}
						
						break;
					case 0:
						engTranIconIV.setVisibility(View.VISIBLE);
						translationTV.setVisibility(View.GONE);
						tranIconIV.setVisibility(View.GONE);
						keywordTV.setVisibility(View.VISIBLE);
						
						if (expandedPosition == indexModulo){
							engTranIconIV.setImageResource(R.drawable.down_arrow);
							tranIconIV.setVisibility(View.GONE);
							keywordTV.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
				}
				// The title is set a second time, now passed through DialogHelper.formatText,
				// replacing the plain text set above.
				keywordTV.setText(DialogHelper.formatText(wordTitle));
				translationTV.setText(cursor.getString(cursor.getColumnIndex(displayLanguage)));
				byte[] transBlob = cursor.getBlob(cursor.getColumnIndex("trans"));
				// When the trans blob is null, the transcript view keeps the text it was inflated
				// with.
				if (transBlob != null) {
					transcriptTV.setText(TextDecoder.getInstance().decode(MyJNIService.getInstance().run(transBlob)));
				}
				int displayTranscript =PreferenceHelper.getInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",0);
				// 0 always shows the transcript, 1 always hides it, and 2 hides it behind
				// transIconIV, whose listener below toggles it.
				switch (displayTranscript){
				case 0:
				{
					transIconIV.setVisibility(View.GONE);
					transcriptTV.setVisibility(View.VISIBLE);						
				}
				break;
				case 1:
				{
					transIconIV.setVisibility(View.GONE);
					transcriptTV.setVisibility(View.GONE);
				}
				break;
				case 2:
				{
					transIconIV.setVisibility(View.VISIBLE);
					transcriptTV.setVisibility(View.GONE);
				}		
				}
				
				engTranIconIV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping while this page is the expanded one collapses it and stores -2.
						// Otherwise it records this page's index and expands. The field belongs to
						// the adapter, so expanding one page leaves the others collapsed at the
						// next rebuild.
						if (expandedPosition == indexModulo) {
							engTranIconIV.setImageResource(R.drawable.down_arrow);
							translationTV.setVisibility(View.GONE);
							expandedPosition = -2;
						}else{
							expandedPosition = indexModulo;
							engTranIconIV.setImageResource(R.drawable.up_arrow);
							translationTV.setVisibility(View.VISIBLE);							
						}
					}
				});
				tranIconIV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (expandedPosition == indexModulo) {
							tranIconIV.setImageResource(R.drawable.down_arrow);
							keywordTV.setVisibility(View.GONE);
							expandedPosition = -2;
						}else{
							expandedPosition = indexModulo;
							tranIconIV.setImageResource(R.drawable.up_arrow);
							keywordTV.setVisibility(View.VISIBLE);
						}
					}
				});
				transIconIV.setOnClickListener(new View.OnClickListener() {
										
						@Override
						public void onClick(View v) {
							// The transcript uses its own expandedTranscriptPosition, so it
							// toggles independently of the language toggle.
							if (expandedTranscriptPosition == indexModulo) {
								transIconIV.setImageResource(R.drawable.down_arrow);
								transcriptTV.setVisibility(View.GONE);
								expandedTranscriptPosition = -2;
							}else{
								expandedTranscriptPosition = indexModulo;
								transIconIV.setImageResource(R.drawable.up_arrow);
								transcriptTV.setVisibility(View.VISIBLE);							
							}
						}
					});

				isRememberIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the current value from the database rather than the captured
						// isRemember, so repeated taps keep alternating without a page rebuild.
						boolean isRemembered = false;
						String sql = "SELECT isremember FROM vocabulary where _id = " + id ;
						Cursor c = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, null);
						if (c != null ) {
							c.moveToFirst();
							isRemembered = c.getInt(c.getColumnIndex("isremember"))==1;
						}
						c.close();
						if(isRemembered){
							isRememberIcon.setImageResource(R.drawable.remember);
							DatabaseManager.getInstance().setRemember(id, false);
						}else{
							isRememberIcon.setImageResource(R.drawable.remember_unfilled);
							DatabaseManager.getInstance().setRemember(id, true);
						}
					}
				});
				flagIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same reasoning as the remember toggle: the flag is read fresh on each
						// tap, then stored inverted and the icon updated.
						boolean isFlagged = false;

						String sql = "SELECT flag FROM vocabulary where _id = " + id ;
						Cursor c = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, null);
						if (c != null ) {
							c.moveToFirst();
							isFlagged = c.getInt(c.getColumnIndex("flag"))==1;
						}
						c.close();
						if(isFlagged){
							flagIcon.setImageResource(R.drawable.selected_delete);
							DatabaseManager.getInstance().setFlag(id, false);
						}else{
							flagIcon.setImageResource(R.drawable.selected_delete_unfilled);
							DatabaseManager.getInstance().setFlag(id, true);
						}
					}
				});
				
				rememberIconIV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens ActivityRememberWord for this row, passing its id as VERB_ID
						// together with fixed REQUEST_FROM and LISTPOSITION values.
						Intent intent = new Intent(context, ActivityRememberWord.class);
						Bundle bundle = new Bundle();
						bundle.putInt("VERB_ID", id);
						bundle.putInt("REQUEST_FROM", 5);
						bundle.putInt("LISTPOSITION", 0);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
// button record voice								

				recordlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Recording and playback both derive the file from englishText through
						// getVoiceFileName, so the two must stay in step.
						File audioFile = new File(DialogHelper.getAudioDirectory(context), DialogHelper.getVoiceFileName(englishText));
						if (android.os.Build.VERSION.SDK_INT < 23) {
							// isRecording and recordingId belong to the adapter and are shared by
							// all pages. Tapping the same word while recording only stops. Tapping
							// another word stops and then starts recording for that word.
							if (!isRecording) {
								isRecording = true;
								recordIconIV.setImageResource(R.drawable.ic_stop_recording);
								VoiceRecorder.getInstance().start((Activity) context, audioFile, recordCallback);
								recordingId = id;
							} else {
								VoiceRecorder.getInstance().stop();
								isRecording = false;
								if (recordingId == id)
									return;
								recordingId = id;
								recordIconIV.setImageResource(R.drawable.ic_stop_recording);
								VoiceRecorder.getInstance().start(context, audioFile, recordCallback);
								isRecording = true;
							}
						} else {

								// From API 23 the record-audio permission is checked at runtime.
								// When checkAudioPermission returns false, the tap does nothing
								// further.
								if (!PermissionHelper.checkAudioPermission(context)) return;
								if (!isRecording) {
									isRecording = true;
									recordIconIV.setImageResource(R.drawable.ic_stop_recording);
									VoiceRecorder.getInstance().start((Activity) context, audioFile, recordCallback);
									recordingId = id;
									return;
								}
								// Same stop-or-switch logic as the branch for older versions:
								// stop, return when the same word was tapped, otherwise start
								// recording this word.
								VoiceRecorder.getInstance().stop();
								isRecording = false;
								if (recordingId == id)
									return;
								recordingId = id;
								recordIconIV.setImageResource(R.drawable.ic_stop_recording);
								VoiceRecorder.getInstance().start(context, audioFile, recordCallback);
								isRecording = true;

						}
					}});
				
// button play back the recorded voice
				listenrecordlayout.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						try {
							
						// Stops an active recorder before looking for the file, so playback does
						// not start while the file is still being written.
						if (isRecording) VoiceRecorder.getInstance().stop();
						File file = new File(DialogHelper.getAudioDirectory(context), DialogHelper.getVoiceFileName(englishText));
						// The file name comes from englishText, the same way the recorder names
						// it. No file means nothing has been recorded for this word yet.
						if (!file.exists()){
							Toast.makeText(context.getApplicationContext(), "Please record your voice!",Toast.LENGTH_SHORT).show();
						}else
						{
							tapToRecordingIconIV.setImageResource(R.drawable.ic_playrecord);
							DialogHelper.playAudio(englishText, recordPlaybackCallback, (Activity) context);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
									
					}
				});
				UtteranceProgressListener progressListener = new UtteranceProgressListener() {
					@Override
					public void onDone(final String arg0) {
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playIconIV.setImageResource(R.drawable.play);
							}
						});
					}

					@Override
					public void onError(final String arg0) {
					}

					@Override
					public void onStart(final String arg0) {
						((Activity)context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								playIconIV.setImageResource(R.drawable.stop);
							}
						});

					}

				};

				// Fetches this row's data blob by id, passes it through the native run call and
				// plays the result. The stop icon stays until playbackCallback puts the play icon
				// back.
				playlayout.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						try {
							String sql = "SELECT data FROM vocabulary where _id = " + id ;
							Cursor c = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, null);
							if (c != null ) {
								c.moveToFirst();
								playIconIV.setImageResource(R.drawable.stop);
								byte[] data = c.getBlob(c.getColumnIndex("data"));
								c.close();
								AudioPlayer.getInstance().play(MyJNIService.getInstance().run(data), (Activity)context, playbackCallback);							    	
							   }
							} catch (Exception e) {
								e.printStackTrace();
							}
									
						}
					});

			} catch (Exception ex) {
				// Any exception while filling the page is swallowed. The page is still added
				// below, possibly only partly filled.
				ex.fillInStackTrace();
			}
			
			// The view is added to the container and returned as the page key, which matches
			// isViewFromObject and the removeView call in destroyItem.
			container.addView(view);
			return view;
		}

	}
}
