/*
 * Runs a two-way spoken conversation screen: the user picks a first and second language from two
 * lists, speaks through the system speech recognizer, and each recognized phrase goes to the view
 * model, whose translation result is appended to a conversation list and read aloud from a
 * text-to-speech URL. The chosen codes live in the preference store and in the view model's
 * language fields. They are written together after every pick or swap, so the swap button can read
 * them back crosswise. A direction flag set by the left or right button tags each entry as first
 * or second speaker. Interstitial ads are shown on every fourth counted navigation.
 */
package com.eltefen.translatoroff;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fsapps.english.arabic.dictionary.translator.R;

import ui.offline.languages.OfflineLanguageDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.util.PreferenceStore;
import app.util.AppUtils;

import model.ConversationEntry;
import model.ConversationViewModel;
import model.Language;
import model.LanguageItem;
import data.LanguageCodes;
import adapter.ConversationAdapter;
import adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TalkingActivity extends AppCompatActivity {

	private TextView sourceLangSelector;
	private TextView targetLangSelector;
	/**
	 * Locale tag handed to the speech recognizer for the first language; differs in form from
	 * sourceCode, which goes to the view model.
	 */
	private String sourceMicCode;
	private String targetMicCode;
	private String sourceCode;
	private String targetCode;
	private LinearLayout mainView;
	private ListView sourceLangList;
	private ListView targetLangList;
	private ListView conversationList;
	private ActivityResultLauncher<Intent> speechLauncher;
	/**
	 * Latest first recognizer match; cleared before each listen so an old phrase is not paired
	 * with a new translation.
	 */
	private String recognizedText;
	private String translatedText;
	private ConversationViewModel viewModel;
	/**
	 * Armed by the first back press and reset by a delayed runnable.
	 */
	private boolean backPressedOnce = false;
	private Context context;
	private MediaPlayer mediaPlayer;
	private OfflineLanguageDialog languageDialog;
	/**
	 * 0 when the first language speaker talks (left), 1 when the second does (right); copied into
	 * each entry.
	 */
	private int direction = 0;
	private List<ConversationEntry> conversationEntries;
	private PreferenceStore prefs;
	private ConversationAdapter conversationAdapter;
	/**
	 * Null until onCreateOptionsMenu runs; showView dereferences it.
	 */
	private Menu menu;
	private InterstitialAd interstitialAd;
	/**
	 * Filled by the favoriteLanguages observer; buildLanguageItems needs it non-null.
	 */
	private List<String> favoriteCodes;
	private LanguageAdapter languageAdapter;

	private String appendDropdownArrow(String text) {
		return text + " ▾";
	}

	private void filterLanguages(String query) {
		languageAdapter.filter(query);
	}


	/**
	 * Reads the views by id rather than the fields, so it works before or after bindViews.
	 */
	private boolean isLangListVisible() {
		return findViewById(R.id.langListS).getVisibility() == View.VISIBLE ||
				findViewById(R.id.langListT).getVisibility() == View.VISIBLE;
	}


	/**
	 * Falls back to English (US) for the first language and Arabic (Saudi) for the second when
	 * nothing has been saved yet.
	 */
	private void loadLanguageCodes() {
		sourceMicCode = prefs.getStringWithDefault("src_mic_code", "en-US");
		targetMicCode = prefs.getStringWithDefault("tar_mic_code", "ar-SA");
		sourceCode = prefs.getStringWithDefault("src_code", "en");
		targetCode = prefs.getStringWithDefault("tar_code", "ar");
	}

	private void setupBannerAd() {
		AdView adView = findViewById(R.id.otm_adView);
		adView.loadAd(new AdRequest.Builder().build());
		// Hiding the banner on load failure keeps it from leaving an empty strip in the layout.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Returns "" when there is nothing to share, which onOptionsItemSelected treats as no text.
	 * One entry with direction 0, source "hello" and translation "hola" gives
	 * "1st:\nhello\nhola\n\n".
	 */
	private String buildConversationText() {
		StringBuilder builder = new StringBuilder();
		if (conversationEntries != null && conversationEntries.size() > 0) {
			for (int i = 0; i < conversationEntries.size(); i++) {
				ConversationEntry entry = conversationEntries.get(i);
				builder.append(entry.getDirection() == 0 ? "1st:\n" : "2nd:\n");
				builder.append(entry.getSourceText()).append("\n");
				builder.append(entry.getTranslatedText()).append("\n\n");
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * Keeps at most one loaded ad in interstitialAd. After it is dismissed the field is cleared
	 * and a new load starts. A failed load leaves the field null, and showInterstitialOrCount then
	 * retries.
	 */
	private void loadInterstitialAd() {
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd = null;
								loadInterstitialAd();
							}
						});
					}
				});
	}

	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout, and before
	 * loadLanguageCodes, which reads prefs.
	 */
	private void bindViews() {
		prefs = new PreferenceStore(this);
		sourceLangList = findViewById(R.id.langListS);
		targetLangList = findViewById(R.id.langListT);
		mainView = findViewById(R.id.mainView);
		sourceLangSelector = findViewById(R.id.sourceLangSelector);
		targetLangSelector = findViewById(R.id.targetLangSelector);
	}

	/**
	 * Pairs each language with the mic code at the same index of LanguageCodes.CODES. This
	 * requires CODES to be at least as long as the language list and in the same order; otherwise
	 * the index throws or a language gets the wrong recognizer locale. Favorites are flagged 1,
	 * others 0.
	 */
	private List<LanguageItem> buildLanguageItems(ConversationViewModel viewModel) {
		List<Language> languages = viewModel.getLanguages();
		List<LanguageItem> items = new ArrayList<>();
		String[] codes = LanguageCodes.CODES;
		for (int i = 0; i < languages.size(); i++) {
			LanguageItem item = new LanguageItem();
			item.setCode(languages.get(i).getCode());
			item.setName(languages.get(i).getDisplayName());
			item.setMicCode(codes[i]);
			if (favoriteCodes.contains(languages.get(i).getCode())) {
				item.setFavorite(1);
			} else {
				item.setFavorite(0);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Registered from onCreate, because result launchers must be registered before the activity
	 * starts.
	 */
	private void registerSpeechResult() {
		speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// A cancelled recognizer leaves the state unchanged, so no entry is added.
				if (result.getResultCode() == RESULT_OK) {
					try {
						Intent intent = result.getData();
						if (intent != null) {
							ArrayList<String> matches =
									intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
							if (matches != null) {
								// Only the top match is kept. An empty list throws here, and the
								// catch below ignores it, so nothing is posted.
								recognizedText = matches.get(0);
								// postValue delivers on the main thread later, so recognizedText
								// is already set when a resulting translation arrives.
								viewModel.recognizedInput.postValue(recognizedText);
							}
						}
					} catch (Exception ignored) {
					}
				}
			}
		});
	}

	/**
	 * The same code is sent as both preferred and required language so the recognizer listens in
	 * the chosen speaker's language.
	 */
	private void startSpeechRecognition(String languageCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
		try {
			// A device with no recognizer activity fails here, and a toast replaces the launch.
			speechLauncher.launch(intent);
		} catch (Exception e) {
			AppUtils.showToast(context, "Sorry! Your device doesn't support Speech to Text");
		}
	}

	/**
	 * Playback failures are swallowed, so a bad URL or network error just stays silent.
	 */
	private void playAudio(String url) {
		try {
			// reset returns the reused player to idle, which setDataSource needs even while an
			// earlier clip is still playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					// Returning false means the error is not marked handled, so the player goes on
					// to its completion callback.
					return false;
				}
			});
		} catch (Exception ignored) {
		}
	}

	private String getTextWithoutArrow(TextView view) {
		// replaceAll takes a regex, but " ▾" has no special characters, so every literal
		// occurrence is removed: "English ▾" becomes "English".
		return view.getText().toString().replaceAll(" ▾", "");
	}

	private void clearTexts() {
		recognizedText = "";
		translatedText = "";
	}

	private void setActionBarTitle(String title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(title);
		}
	}

	private void setLanguageLabels(String sourceName, String targetName) {
		sourceLangSelector.setText(appendDropdownArrow(sourceName));
		targetLangSelector.setText(appendDropdownArrow(targetName));
	}

	private void saveLanguagePrefs(String srcMicCode, String tarMicCode, String srcCode, String tarCode) {
		prefs.putString("src_mic_code", srcMicCode);
		prefs.putString("tar_mic_code", tarMicCode);
		prefs.putString("src_code", srcCode);
		prefs.putString("tar_code", tarCode);
	}

	/**
	 * Runs after a list click has already set the new code and mic code, and persists all four
	 * values so a later swap reads the current pair.
	 */
	private void applyLanguageSelection() {
		showView(mainView);
		Language sourceLanguage = new Language(sourceCode);
		Language targetLanguage = new Language(targetCode);
		viewModel.sourceLanguage.setValue(sourceLanguage);
		viewModel.targetLanguage.setValue(targetLanguage);
		setLanguageLabels(sourceLanguage.getDisplayName(), targetLanguage.getDisplayName());
		saveLanguagePrefs(sourceMicCode, targetMicCode, sourceCode, targetCode);
	}

	/**
	 * Hides all three panels first so exactly one shows. The visibility check below therefore sees
	 * the new state: search shows only over a language list, share only over the conversation.
	 */
	private void showView(View view) {
		sourceLangList.setVisibility(View.GONE);
		targetLangList.setVisibility(View.GONE);
		mainView.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		if (isLangListVisible()) {
			menu.findItem(R.id.search).setVisible(true);
			menu.findItem(R.id.share_conversation).setVisible(false);
		} else {
			menu.findItem(R.id.search).setVisible(false);
			menu.findItem(R.id.share_conversation).setVisible(true);
			setActionBarTitle("Conversation");
		}
	}

	// Shows the interstitial on every fourth call, otherwise only advances the counter.
	private void showInterstitialOrCount() {
		// With a stored count of 4 the ad is shown and the count goes back to 1; counts 1, 2 and 3
		// just increment. If no ad is loaded the count stays at 4, so the next call tries to show
		// again.
		int adCount = AppUtils.getAdCount(this);
		if (adCount % 4 == 0) {
			if (interstitialAd != null) {
				interstitialAd.show(this);
				AppUtils.setAdCount(this, 1);
			} else {
				loadInterstitialAd();
			}
		} else {
			AppUtils.setAdCount(this, adCount + 1);
		}
	}

	private void copyToClipboard(String text) {
		android.content.ClipboardManager clipboard =
				(android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		android.content.ClipData clip =
				android.content.ClipData.newPlainText("TextCopied", text);
		// Without a clipboard service nothing is copied and no toast appears.
		if (clipboard != null) {
			clipboard.setPrimaryClip(clip);
			AppUtils.showToast(context, "Text Copied");
		}
	}

	/**
	 * The first speaker: translation runs from the first language to the second, listening with
	 * the first language's mic code.
	 */
	public void left(View view) {
		direction = 0;
		clearTexts();
		viewModel.sourceLanguage.setValue(new Language(sourceCode));
		viewModel.targetLanguage.setValue(new Language(targetCode));
		startSpeechRecognition(sourceMicCode);
	}

	@Override
	public void onBackPressed() {
		// Back over a language list only returns to the conversation and never arms the exit.
		if (isLangListVisible()) {
			showView(mainView);
		} else {
			if (backPressedOnce) {
				showInterstitialOrCount();
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// The player is released before super.onBackPressed, and onDestroy releases it
				// again.
				super.onBackPressed();
			}
			// A second press within five seconds leaves the screen.
			backPressedOnce = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 5000L);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen is left, the player is released here.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is locked before super.onCreate so the activity is not built in one
		// orientation and then recreated.
		AppUtils.lockOrientation(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ot_convs_activity);
		setupBannerAd();
		loadInterstitialAd();
		setActionBarTitle("Conversation");
		context = this;
		mediaPlayer = new MediaPlayer();
		conversationEntries = new ArrayList<ConversationEntry>();
		conversationList = findViewById(R.id.conversationList);
		bindViews();
		// Any exception while wiring the view model or listeners is reduced to a toast, leaving
		// the screen partly set up.
		try {
			viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
			sourceLangSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clearTexts();
					showView(sourceLangList);
					setActionBarTitle("Language 1st");
				}
			});
			targetLangSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clearTexts();
					showView(targetLangList);
					setActionBarTitle("Language 2nd");
				}
			});
			loadLanguageCodes();
			// Labels use display names built from the saved codes, so the first frame already
			// shows the persisted pair.
			setLanguageLabels(new Language(sourceCode).getDisplayName(), new Language(targetCode).getDisplayName());
			viewModel.sourceLanguage.setValue(new Language(sourceCode));
			viewModel.targetLanguage.setValue(new Language(targetCode));
			findViewById(R.id.buttonSwitchLang).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Names are read back from the labels with the arrow stripped, then written to
					// the opposite label.
					String sourceName = getTextWithoutArrow(sourceLangSelector);
					String targetName = getTextWithoutArrow(targetLangSelector);
					setLanguageLabels(targetName, sourceName);
					// Swap by reading the saved codes crosswise.
					targetMicCode = prefs.getStringWithDefault("src_mic_code", "en-US");
					sourceMicCode = prefs.getStringWithDefault("tar_mic_code", "ar-SA");
					targetCode = prefs.getStringWithDefault("src_code", "en");
					sourceCode = prefs.getStringWithDefault("tar_code", "ar");
					// With nothing saved yet, the defaults swap to a first language of Arabic and
					// a second of English, and these are saved so the next swap reverses them.
					saveLanguagePrefs(sourceMicCode, targetMicCode, sourceCode, targetCode);
					viewModel.sourceLanguage.setValue(new Language(sourceCode));
					viewModel.targetLanguage.setValue(new Language(targetCode));
				}
			});
			// Both observers receive every result. This one only records the translation, and the
			// next one builds the entry.
			viewModel.conversationResult.observe(this, new Observer<ConversationViewModel.ConversationResult>() {
				@Override
				public void onChanged(ConversationViewModel.ConversationResult result) {
					if (result.error != null) {
						Log.e(">>>", result.error.toString());
					} else {
						translatedText = result.text;
					}
				}
			});
			viewModel.conversationResult.observe(this, new Observer<ConversationViewModel.ConversationResult>() {
				@Override
				public void onChanged(ConversationViewModel.ConversationResult result) {
					if (result.error != null) {
						Log.e(">>>", result.error.toString());
					} else if (recognizedText != null && recognizedText.length() > 0) {
						if (result.text == null || result.text.length() <= 0) {
							return;
						}
						ConversationEntry entry = new ConversationEntry();
						translatedText = result.text;
						entry.setDirection(direction);
						entry.setSourceText(recognizedText);
						entry.setTranslatedText(translatedText);
						// Codes are read from the view model rather than the fields because the
						// right button sets them in reverse order.
						Language sourceLanguage = viewModel.sourceLanguage.getValue();
						Language targetLanguage = viewModel.targetLanguage.getValue();
						if (sourceLanguage != null && sourceLanguage.getCode() != null) {
							entry.setSourceCode(sourceLanguage.getCode());
						}
						if (targetLanguage != null && targetLanguage.getCode() != null) {
							entry.setTargetCode(targetLanguage.getCode());
							playAudio(AppUtils.buildTtsUrl(translatedText, targetLanguage.getCode()));
						}
						conversationEntries.add(entry);
						// The adapter is rebuilt on every entry, and selecting the last index
						// scrolls to the newest exchange.
						conversationAdapter = new ConversationAdapter(context, conversationEntries);
						conversationList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						conversationList.setAdapter(conversationAdapter);
						conversationList.setSelection(conversationAdapter.getCount() - 1);
						conversationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								StringBuilder builder = new StringBuilder();
								// Copies one entry in the same format as the share text. Returning
								// false leaves the long press unconsumed.
								ConversationEntry selected = conversationEntries.get(position);
								builder.append(selected.getDirection() == 0 ? "1st:\n" : "2nd:\n");
								builder.append(selected.getSourceText()).append("\n").append(selected.getTranslatedText()).append("\n\n");
								copyToClipboard(builder.toString());
								return false;
							}
						});
					}
				}
			});
			viewModel.favoriteLanguages.observe(this, new Observer<List<String>>() {
				@Override
				public void onChanged(List<String> list) {
					// Each favorites change rebuilds the language items and one adapter shared by
					// both lists.
					favoriteCodes = list;
					final List<LanguageItem> languageItems = buildLanguageItems(viewModel);
					languageAdapter = new LanguageAdapter(context, languageItems, viewModel);
					sourceLangList.setAdapter(languageAdapter);
					targetLangList.setAdapter(languageAdapter);
					sourceLangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions index the languageItems snapshot captured for this
							// observer call.
							sourceCode = languageItems.get(position).getCode();
							sourceMicCode = languageItems.get(position).getMicCode();
							applyLanguageSelection();
							showInterstitialOrCount();
						}
					});
					targetLangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							targetCode = languageItems.get(position).getCode();
							targetMicCode = languageItems.get(position).getMicCode();
							applyLanguageSelection();
							showInterstitialOrCount();
						}
					});
					// The flag is cleared before the dialog opens, so the offline-language dialog
					// appears only the first time the favorites load.
					if (prefs.getBoolean("showDialog", true)) {
						prefs.putBoolean("showDialog", false);
						languageDialog = new OfflineLanguageDialog(TalkingActivity.this, languageItems, viewModel);
						languageDialog.show();
					}
				}
			});
		} catch (Exception e) {
			// context is assigned before this try block, so the toast has a valid context.
			AppUtils.showToast(context, "Their is some technical issue try later");
		}
		// Sits outside the try so the speech launcher is registered even if the setup above threw.
		registerSpeechResult();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ot_share_menu, menu);
		this.menu = menu;
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		// Lowercased queries go straight to the language adapter's filter; the search item starts
		// hidden because the conversation panel shows first.
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		if (searchManager != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if (!query.isEmpty()) {
					query = query.toLowerCase(Locale.getDefault());
				} else {
					query = "";
				}
				filterLanguages(query);
				return false;
			}
		});
		this.menu.findItem(R.id.search).setVisible(false);
		this.menu.findItem(R.id.share_conversation).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar up button mirrors back: it leaves a language list first, otherwise
			// closes the screen.
			if (isLangListVisible()) {
				showView(mainView);
			} else {
				finish();
				showInterstitialOrCount();
			}
			return true;
		} else if (item.getItemId() == R.id.share_conversation) {
			// An empty conversation yields "", which gives the toast instead of a share sheet.
			String textToShare = buildConversationText();
			if (textToShare.length() > 0) {
				AppUtils.shareText(context, "English Arabic Dictionary",
						textToShare + "Generated by : https://dictionary-app.example/get");
			} else {
				AppUtils.showToast(context, "Text short or not found");
			}
		}
		// Share and any other item also fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The second speaker: the view model languages are set in reverse and the recognizer listens
	 * with the second language's mic code, so the entry records direction 1.
	 */
	public void right(View view) {
		direction = 1;
		clearTexts();
		viewModel.sourceLanguage.setValue(new Language(targetCode));
		viewModel.targetLanguage.setValue(new Language(sourceCode));
		startSpeechRecognition(targetMicCode);
	}
}
