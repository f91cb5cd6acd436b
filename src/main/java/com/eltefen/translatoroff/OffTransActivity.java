/*
 * Runs a translator screen that sends the source field's text to a ConversationViewModel and shows
 * its translationResult in the target view. Languages are picked from two list views that share
 * one adapter; each pick is saved in PreferenceStore under four keys and pushed into the view
 * model. Text also comes from speech recognition, from shared or opened intents, and from camera
 * or gallery images, which pass through CropActivity and ML Kit text recognition. The activity
 * result launchers must be registered in onCreate before any of them is launched, and
 * tempPhotoFile carries the photo path from the picker to the crop step, including across a saved
 * instance state.
 */
package com.eltefen.translatoroff;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ui.offline.languages.OfflineLanguageDialog;

import adapter.LanguageAdapter;
import data.LanguageCodes;
import db.HistoryDatabase;
import model.ConversationViewModel;
import model.Language;
import model.LanguageItem;

import com.eltefen.translatoroff.cropper.mProvider;
import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The plain language codes build the Language values given to the view model. The matching mic
 * codes set the speech recognizer language and the tl parameter of the audio URL. Each plain code
 * and its mic code are always updated together.
 */
public class OffTransActivity extends AppCompatActivity {
	private Menu optionsMenu;
	private EditText sourceText;
	private TextView targetText;
	private TextView sourceLangSelector, targetLangSelector;
	private TextView sourceLangLabel, targetLangLabel;
	private ListView sourceLangList, targetLangList;
	private LinearLayout mainView;
	private MediaPlayer mediaPlayer;
	private ImageView playIcon;
	private ProgressBar playProgress;
	private Context appContext;
	private PreferenceStore preferenceStore;
	/**
	 * Set by prepareTempImageFile or restored in onCreate. The photo picker's result handler
	 * writes into this file and passes its path to CropActivity, so it must be set before that
	 * result arrives.
	 */
	private File tempPhotoFile;
	private ActivityResultLauncher<Intent> speechInputLauncher;
	private ActivityResultLauncher<Intent> cropImageLauncher;
	private ActivityResultLauncher<Intent> selectPhotoLauncher;
	private ActivityResultLauncher<Intent> permissionSettingsLauncher;
	private String sourceLanguageCode, targetLanguageCode;
	private String sourceLanguageMicCode, targetLanguageMicCode;
	private OfflineLanguageDialog languageDialog;
	private LanguageAdapter langAdapter;
	/**
	 * Filled only by the favoriteLanguages observer, which assigns it before calling
	 * buildLanguageItems. This order matters because buildLanguageItems calls contains on it.
	 */
	private List<String> favoriteLanguageCodes;
	private ConversationViewModel conViewModel;
	/**
	 * True for 5 seconds after a back press on the main view. A second press inside that window
	 * leaves the screen.
	 */
	private boolean isBackPressed = false;
	/**
	 * Static, so every instance shares it. onCreate sets it on each run that reaches the intent
	 * check, and requestStoragePermissions reads it to choose between handling the launch intent
	 * and opening the image picker.
	 */
	private static boolean isIntentLaunch = false;
	/**
	 * Null until an ad has loaded, and null again after the shown ad is dismissed.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppUtils.lockOrientation(OffTransActivity.this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ot_trans_activity);
		// The camera app may outlive this activity; the photo's file comes back with the state.
		if (savedInstanceState != null && savedInstanceState.getString("temp_photo") != null)
			tempPhotoFile = new File(savedInstanceState.getString("temp_photo"));
		// Ads
		loadBannerAd();
		loadInterstitialAd();
		// initViews sets appContext and preferenceStore, and everything from the try block on uses
		// them, so it must run before that block. The layout must already be set because initViews
		// and loadBannerAd look up views.
		initViews();

		// Any exception during setup ends up in the catch block and shows a toast. Listeners and
		// launchers after the failing step are then never registered.
		try {
			// Build the ViewModel
			conViewModel = new ViewModelProvider(OffTransActivity.this)
					.get(ConversationViewModel.class);

			sourceLangSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// showOnlyView also swaps which menu items are visible, so it relies on
					// optionsMenu having been created.
					showOnlyView(sourceLangList);
					setActionBarTitle("Translate from");

				}
			});

			targetLangSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showOnlyView(targetLangList);
					setActionBarTitle("Translate to");
				}
			});

			// Let's set up language requirements
			loadLanguageCodes();

			// Update languages labels
			updateLanguageLabels(
					new Language(sourceLanguageCode).getDisplayName(),
					new Language(targetLanguageCode).getDisplayName()
			);

			// Update Models
			conViewModel.sourceLanguage.setValue(new Language(sourceLanguageCode));
			// The view model starts with the stored pair, or with the en/ar defaults, so the first
			// translation uses the last chosen languages.
			conViewModel.targetLanguage.setValue(new Language(targetLanguageCode));

			// Let's define behaviors
			findViewById(R.id.buttonSwitchLang).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							swapLanguages();
						}
					});

			sourceText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit shows the progress placeholder and posts the whole field. With
					// postValue, several edits posted before the main thread runs reach observers
					// only as the latest value.
					setTargetProgressText(targetText);
					conViewModel.sourceText.postValue(s.toString());
				}
			});

			// An error is shown on the source field and leaves the target text untouched.
			// Otherwise the target is replaced, which also clears the progress placeholder.
			conViewModel.translationResult.observe(OffTransActivity.this,
					new Observer<ConversationViewModel.ConversationResult>() {

						@Override
						public void onChanged(ConversationViewModel.ConversationResult result) {
							if (result.error != null) {
								sourceText.setError(result.error
										.getLocalizedMessage());
							} else {
								targetText.setText(result.text);
							}
						}
					});

			conViewModel.translationResult.observe(OffTransActivity.this,
					new Observer<ConversationViewModel.ConversationResult>() {

						@Override
						public void onChanged(ConversationViewModel.ConversationResult result) {
							if (result.error != null) {
								sourceText.setError(result.error
										.getLocalizedMessage());
							} else {
								targetText.setText(result.text);
							}
						}
					});

			// Once the bookmarked languages are known
			conViewModel.favoriteLanguages.observe(OffTransActivity.this,
					new Observer<List<String>>() {
						// Runs on every change to the favorites. Each run rebuilds the items,
						// makes a new adapter for both lists and reattaches the click listeners,
						// which capture this run's languages list.
						@Override
						public void onChanged(List<String> favoriteCodes) {
							// Update the current bookmarks
							favoriteLanguageCodes = favoriteCodes;

							final List<LanguageItem> languages =
									buildLanguageItems(conViewModel);

							// Set up the language lists
							langAdapter = new LanguageAdapter(appContext, languages, conViewModel);
							sourceLangList.setAdapter(langAdapter);
							targetLangList.setAdapter(langAdapter);

							// Selecting a source language
							sourceLangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Update the current source language
									sourceLanguageCode = languages.get(position).getCode();
									// The code and the mic code come from the same item, so the
									// pair stays matched when it is saved.
									sourceLanguageMicCode = languages.get(position).getMicCode();
									// Go Back to main view
									applyLanguageSelection();
									showInterstitialAdIfDue();
								}
							});

							// Selecting a target language
							targetLangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Update the current target language
									targetLanguageCode = languages.get(position).getCode();
									targetLanguageMicCode = languages.get(position).getMicCode();

									// Go Back to main view
									applyLanguageSelection();
									showInterstitialAdIfDue();
								}
							});

							// On first run, show the language dialog once.
							if (preferenceStore.getBoolean("showDialog",true)) {
								preferenceStore.putBoolean("showDialog", false);
								languageDialog = new OfflineLanguageDialog(OffTransActivity.this, languages, conViewModel);
								languageDialog.show();
							}
						}
					});

			// Setting an empty string fires the text watcher, so the target shows the progress
			// text and an empty string is posted.
			findViewById(R.id.ot_Clear).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clear the text
							sourceText.setText("");
						}
					});

			findViewById(R.id.add_DB).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							saveTranslation();
						}
					});

			findViewById(R.id.mic_Listen).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startSpeechRecognition();
						}
					});

			findViewById(R.id.ot_Copied).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// buildShareText returns an empty string unless both texts are long
							// enough and the translation has finished, so the empty length here
							// means there is nothing worth copying.
							String allText = buildShareText();
							if (allText.length() > 0) {
								copyToClipboard(allText + "\nGenerated by : \n" +
										"\nMore : https://link.example/dictionary");
							} else {
								AppUtils.showToast(appContext, "Text short or not found");
							}
						}
					});

			findViewById(R.id.ot_Share).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String allText = buildShareText();
							if (allText.length() > 0) {
								AppUtils.shareText(appContext, "English Arabic Dictionary", allText+"\nGenerated by : https://link.example/dictionary");
							} else {
								AppUtils.showToast(appContext, "Text short or not found");
							}
						}
					});
			findViewById(R.id.ot_Scan).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After a normal launch isIntentLaunch is false, so a granted check
							// opens the image picker.
							requestStoragePermissions();
						}
					});

			findViewById(R.id.mic_conversation).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(appContext,
									TalkingActivity.class));
							overridePendingTransition(R.anim.enter, R.anim.exit);
						}
					});


			findViewById(R.id.en_spk_src).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The audio comes from a remote URL, so nothing is attempted offline.
							if (new NetworkChecker(appContext).isNetworkConnected()) {
								// Getting fields
								ImageView icon = findViewById(R.id.en_spk_src);
								ProgressBar progressBar = findViewById(R.id.play_wait_src);
								String word = sourceText.getText().toString();

								if (!TextUtils.isEmpty(word)) {
									// Uri.encode percent-escapes the text, so spaces and
									// ampersands cannot break the query. For example, "hi there"
									// becomes "hi%20there". The source mic code, such as en-US, is
									// the tl value.
									String soaudio =
											"https://translate.google.com.vn/translate_tts?ie=UTF-8&q=" + Uri.encode(word) + "&tl=" + sourceLanguageMicCode + "&client=tw-ob";
									playAudio(soaudio, icon, progressBar);
								} else
									AppUtils.showToast(appContext, "No Text Found");
							} else {
								AppUtils.showToast(appContext, "No Internet Connection");
							}
						}
					});
			findViewById(R.id.en_spk_tar).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (new NetworkChecker(appContext).isNetworkConnected()) {
								ImageView icon = findViewById(R.id.en_spk_tar);
								ProgressBar progressBar = findViewById(R.id.play_wait_tar);
								String word = targetText.getText().toString();

								if (!TextUtils.isEmpty(word)) {
									String taraudio =
											"https://translate.google.com.vn/translate_tts?ie=UTF-8&q=" + Uri.encode(word) + "&tl=" + targetLanguageMicCode + "&client=tw-ob";
									// Same flow as the source button, but it uses the target text
									// and the target mic code, such as ar-SA.
									playAudio(taraudio, icon, progressBar);
								} else
									AppUtils.showToast(appContext, "No Text Found");
							} else {
								AppUtils.showToast(appContext, "No Internet Connection");
							}
						}
					});
			// Register activity launchers
			registerActivityLaunchers();

			// Handle text or images that were shared with or opened by the app
			if (hasIncomingIntent()) {
				// This runs after registerActivityLaunchers because handleIncomingIntent may
				// launch cropImageLauncher, and launchers must be registered before the activity
				// is started. The static flag tells requestStoragePermissions whether to handle
				// the incoming intent or open the image picker once permissions are granted.
				isIntentLaunch = true;
				// With isIntentLaunch set, a granted check calls handleIncomingIntent instead of
				// the picker.
				requestStoragePermissions();
			}
			else{ isIntentLaunch = false;}

		} catch (Exception e) {
			AppUtils.showToast(appContext, "Their is some technical issue try later");
		}

	}

	// Find views and set up helpers
	private void initViews() {
		// Besides the title, this enables the up arrow, which onOptionsItemSelected handles as
		// android.R.id.home.
		setActionBarTitle("Translator");
		// The activity itself serves as the context for toasts, adapters and intents.
		appContext = this;
		preferenceStore = new PreferenceStore(this);
		// One player serves the whole activity. playAudio resets it for each clip, and onDestroy
		// releases it.
		mediaPlayer = new MediaPlayer();
		sourceText = findViewById(R.id.sourceText);
		targetText = findViewById(R.id.targetText);
		sourceLangList = findViewById(R.id.langListS);
		targetLangList = findViewById(R.id.langListT);
		sourceLangLabel = findViewById(R.id.sLanTV);
		targetLangLabel = findViewById(R.id.tLanTV);
		mainView = findViewById(R.id.mainView);
		sourceLangSelector = findViewById(R.id.sourceLangSelector);
		targetLangSelector = findViewById(R.id.targetLangSelector);
	}


	// Options menu create
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ot_main_menu, menu);
		optionsMenu = menu;
		// Without the search service the view still filters; it just gets no searchable
		// configuration.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		if (searchManager != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				String userInput = "";
				// Typed letters are lowercased in the default locale before filtering, so "Ara"
				// reaches the adapter as "ara". An empty query is passed on as an empty string.
				if (!newText.isEmpty()) userInput = newText.toLowerCase(Locale.getDefault());
				filterLanguages(userInput);
				return false;
			}
		});
		// The main view is shown first, so search starts hidden and the records item visible,
		// matching the else branch of showOnlyView.
		optionsMenu.findItem(R.id.search).setVisible(false);
		optionsMenu.findItem(R.id.trans_records).setVisible(true);
		return true;
	}

	// Handle camera pick,
	private void registerActivityLaunchers() {
		// Result of the image source chooser (camera or gallery)
		selectPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {

				// Cancelled picks do nothing. A result without a data URI is taken to be a photo
				// written to the EXTRA_OUTPUT file.
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent response = result.getData();
					// Without returned data the image came from the camera
					boolean isCamera = true;
					if (response != null && response.getData() != null) {
						String action = response.getAction();
						// A result that carries a data URI counts as a camera photo only when its
						// action is ACTION_IMAGE_CAPTURE; anything else is treated as a gallery
						// pick.
						isCamera = (action != null) && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}

					if (isCamera) { // If the image came from camera request then pass its intent
						Intent cropIntent = new Intent(appContext, CropActivity.class);
						cropIntent.putExtra("isStart", false);
						// The camera wrote straight into tempPhotoFile, so its path goes to
						// CropActivity unchanged. isStart is false on this picker path and true on
						// the shared-intent path.
						cropIntent.putExtra("image_path", tempPhotoFile.getPath());
						cropImageLauncher.launch(cropIntent);
					} else { // Otherwise copy the gallery image into the temp file.
						try {
							// The picked image is copied into tempPhotoFile so CropActivity
							// receives a file path in both the camera and the gallery case. Any
							// exception here is caught, nothing is launched and a toast says so.
							InputStream inputStream = getContentResolver().openInputStream(response.getData());
							OutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
							if (inputStream != null) {
								// copyStream only copies, so both streams are closed here after
								// the copy.
								copyStream(inputStream, fileOutputStream);
								fileOutputStream.close();
								inputStream.close();
								// now launch crop activity
								Intent galleryIntent = new Intent(appContext, CropActivity.class);
								galleryIntent.putExtra("isStart", false);
								//temp file path so we can access it
								galleryIntent.putExtra("image_path", tempPhotoFile.getPath());
								cropImageLauncher.launch(galleryIntent);
							}
						} catch (Exception e) {
							AppUtils.showToast(appContext, "Error in loading image " + e);
						}

					}
				}

			}
		});


		// Result of the crop activity: recognize the text in the cropped image
		cropImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent res = result.getData();
					if (res != null) {
						// CropActivity hands back the cropped image's path under "temp_photoX",
						// and loadScaledBitmap reads it into a bitmap.
						String path = res.getStringExtra("temp_photoX");
						Bitmap photoBitmap = CropActivity.loadScaledBitmap(OffTransActivity.this, path);
						// Load the InputImage and create a TextRecognizer instance with default options
						InputImage inputImage = InputImage.fromBitmap(photoBitmap, 0);
						TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
						//process image and get text
						recognizer.process(inputImage).addOnSuccessListener(
								new OnSuccessListener<Text>() {
									@Override
									public void onSuccess(Text result) {
										// The ad check runs on every successful scan, before the
										// recognized text is shown.
										showInterstitialAdIfDue();
										showRecognizedText(result);
									}
								}).
								addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(@NonNull Exception e) {
										AppUtils.showToast(appContext, "Error in text recognizing "+e);
									}
								}).
								addOnCompleteListener(new OnCompleteListener<Text>() {
									@Override
									public void onComplete(@NonNull Task<Text> task) {
										// Each scan makes its own recognizer, released once it is done.
										recognizer.close();
									}
								});

					}

				}

			}

		});

		// init speech to text launcher intent
		speechInputLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				if (result.getResultCode() == Activity.RESULT_OK) {
					try {
						Intent res = result.getData();
						if (res != null) {
							ArrayList<String> recognitionResults = res.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
							// The first entry is the recognizer's top result. The cursor then
							// moves to the end of the field, even when no results came back and
							// the old text remains.
							if (recognitionResults != null) sourceText.setText(recognitionResults.get(0));
							sourceText.setSelection(sourceText.getText().length());
						}
					} catch (Exception e) {
					}
				}


			}
		});

		// Settings activity result
		permissionSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// The settings screen returns no result code, so the check always runs again; if
				// still denied, the no-permission dialog shows again.
				requestStoragePermissions();
			}
		});
	}

	private void requestStoragePermissions() {
		// Below API 23 permissions are granted at install, so the chosen action runs directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (isIntentLaunch)handleIncomingIntent();
			else launchImagePicker();
		} else
			Dexter.
					withContext(OffTransActivity.this).
					withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE).
					withListener(new MultiplePermissionsListener() {
						@Override
						public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
							// Continuing without a custom rationale shows the system permission
							// dialog again.
							permissionToken.continuePermissionRequest();
						}

						@Override
						public void onPermissionsChecked(MultiplePermissionsReport report) {
							if (report.areAllPermissionsGranted()) {
								if (isIntentLaunch) handleIncomingIntent();
								else launchImagePicker();

							} else {
								// Permanently denied permissions can no longer be requested from
								// the app, so the user is sent to the app's system settings.
								// permissionSettingsLauncher repeats the request when the user
								// returns from that screen.
								if (report.isAnyPermissionPermanentlyDenied())
								{
									AppUtils.showToast(getApplicationContext(), "Allow permissions then try");
									showPermissionSettingsDialog();
								}
								else AppUtils.showToast(getApplicationContext(), "You don't have SdCard Permission");
							}

						}
					}).
					check();

	}

	/**
	 * Offers a shortcut to this app's details screen in system settings. The result comes back
	 * through permissionSettingsLauncher.
	 */
	private void showPermissionSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
		builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				permissionSettingsLauncher.launch(intent);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	private boolean isLanguageListVisible() {
		// True while either language list is showing. Back and up navigation use this to close the
		// list before leaving the screen.
		return findViewById(R.id.langListS).getVisibility() == View.VISIBLE ||
				findViewById(R.id.langListT).getVisibility() == View.VISIBLE;
	}

/**
 * ***********************************************************************
 * METHODS FOR LOADING, SAVING AND SWAPPING LANGUAGES
 * ***********************************************************************
 */
	private void loadLanguageCodes() {

		// These four keys are the same ones saveLanguagePrefs writes and swapLanguages reads. The
		// defaults apply only when nothing has been stored yet.
		this.sourceLanguageMicCode =
				this.preferenceStore.getStringWithDefault("src_mic_code", "en-US");

		this.targetLanguageMicCode =
				this.preferenceStore.getStringWithDefault("tar_mic_code", "ar-SA");

		this.sourceLanguageCode =
				this.preferenceStore.getStringWithDefault("src_code", "en");

		this.targetLanguageCode =
				this.preferenceStore.getStringWithDefault("tar_code", "ar");

	}

	private void setActionBarTitle(String title) {

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(title);
		}

	}

	/**
	 * The selectors show the name with the arrow, and the labels show the bare name.
	 */
	private void updateLanguageLabels(String source, String target) {

		// Source Selector
		this.sourceLangSelector.setText(this.addDropdownArrow(source));

		// Target Selector
		this.targetLangSelector.setText(this.addDropdownArrow(target));

		// Source Label
		this.sourceLangLabel.setText(source);

		// Target Label
		this.targetLangLabel.setText(target);

	}

	/**
	 * Append the dropdown arrow to a language name
	 */
	private String addDropdownArrow(String text) {
		// Appends a space and a small down-pointing triangle. getTextWithoutArrow strips exactly
		// this suffix, so the two must change together.
		return text + " \u25BE";
	}

	/**
	 * Save selected language codes
	 */
	private void saveLanguagePrefs(
			@NonNull String sourceMicCode,
			@NonNull String targetMicCode,
			@NonNull String sourceCode,
			@NonNull String targetCode
	) {

		// Written under the keys loadLanguageCodes reads, so the choice survives a restart.
		this.preferenceStore.putStringNow("src_mic_code", sourceMicCode);
		this.preferenceStore.putStringNow("tar_mic_code", targetMicCode);
		this.preferenceStore.putStringNow("src_code", sourceCode);
		this.preferenceStore.putStringNow("tar_code", targetCode);

	}

	/**
	 * Swap the selected languages and their translations
	 */
	private void swapLanguages() {
		// The current translation becomes the new source text. Setting it fires the text watcher,
		// which posts it for translation.
		if(this.targetText.getText() != null){
			String targetTranslation =
					this.targetText.getText().toString();
			this.sourceText.setText(targetTranslation);
		}
		setTargetProgressText(targetText);
		String sourceLang = this.getTextWithoutArrow(this.sourceLangSelector);
		String targetLang = this.getTextWithoutArrow(this.targetLangSelector);

		// The labels are swapped using the selector text, with its arrow stripped.
		this.updateLanguageLabels(targetLang,sourceLang);

		// The stored source becomes the target and the stored target the source
		this.targetLanguageMicCode = this.preferenceStore.getStringWithDefault("src_mic_code", "en-US");
		this.sourceLanguageMicCode = this.preferenceStore.getStringWithDefault("tar_mic_code", "ar-SA");
		this.targetLanguageCode = this.preferenceStore.getStringWithDefault("src_code", "en");
		this.sourceLanguageCode = this.preferenceStore.getStringWithDefault("tar_code", "ar");

		this.saveLanguagePrefs(this.sourceLanguageMicCode, this.targetLanguageMicCode,
				this.sourceLanguageCode, this.targetLanguageCode);

		// Update our language models
		this.conViewModel.sourceLanguage.setValue(new Language(this.sourceLanguageCode));
		this.conViewModel.targetLanguage.setValue(new Language(this.targetLanguageCode));

	}

	/**
	 * Strip a language name of the dropdown arrow
	 */
	private String getTextWithoutArrow(@NonNull TextView textView) {
		// The pattern has no regex metacharacters, so replaceAll removes the literal suffix.
		return textView.getText().toString().replaceAll(" \u25BE", "");
	}


/**
 * ***********************************************************************
 * METHOD FOR HANDLING BUSINESS LOGIC AND UTILITY FUNCTIONS
 * ***********************************************************************
 */
	private void setTargetProgressText(TextView view) {
		// buildShareText compares the target text with this same string to tell a finished
		// translation from one still running.
		view.setText(getResources().getString(R.string.translate_progress));
	}

	/**
	 * Returns to the main view and marks the target as in progress. It then pushes both languages
	 * to the view model, refreshes the labels and saves all four codes.
	 */
	private void applyLanguageSelection() {
		// Show main view
		showOnlyView(mainView);
		// Show the progress text
		setTargetProgressText(targetText);
		// Update our language models
		final Language sourceLanguage = new Language(
				this.sourceLanguageCode);
		final Language targetLanguage = new Language(
				this.targetLanguageCode);
		conViewModel.sourceLanguage.setValue(sourceLanguage);
		conViewModel.targetLanguage.setValue(targetLanguage);
		// Update title labels
		updateLanguageLabels(
				sourceLanguage.getDisplayName(),
				targetLanguage.getDisplayName()
		);
		// Keep them in device
		saveLanguagePrefs(
				this.sourceLanguageMicCode,
				this.targetLanguageMicCode,
				this.sourceLanguageCode,
				this.targetLanguageCode
		);
	}
	// Display only the passed view. Hide others.
	private void showOnlyView(View viewToShow) {
		// All three views are hidden first so that exactly one ends up visible. The menu is then
		// set to match: search while a list shows, records and the default title otherwise.
		sourceLangList.setVisibility(View.GONE);
		targetLangList.setVisibility(View.GONE);
		mainView.setVisibility(View.GONE);
		viewToShow.setVisibility(View.VISIBLE);

		if (isLanguageListVisible()) {
			this.optionsMenu.findItem(R.id.search).setVisible(true);
			this.optionsMenu.findItem(R.id.trans_records).setVisible(false);
		} else {
			this.optionsMenu.findItem(R.id.search).setVisible(false);
			this.optionsMenu.findItem(R.id.trans_records).setVisible(true);
			setActionBarTitle("Translator");
		}

	}


	// Build the items shown in the language lists
	private List<LanguageItem> buildLanguageItems(@NonNull ConversationViewModel model) {

		List<Language> langs = model.getLanguages();
		List<LanguageItem> items = new ArrayList<>();
		final String[] translitCodes = LanguageCodes.TRANSLIT_CODES;

		// Each Language becomes a LanguageItem that carries its code, display name, mic code and a
		// favorite flag of 1 or 0.
		for (int i = 0; i < langs.size(); i++) {
			LanguageItem item = new LanguageItem();
			item.setCode(langs.get(i).getCode());
			item.setName(langs.get(i).getDisplayName());
			// translitCodes is indexed in step with langs. TRANSLIT_CODES must therefore have at
			// least as many entries as getLanguages returns, in the same order, or this
			// throws ArrayIndexOutOfBoundsException.
			item.setMicCode(translitCodes[i]);
			// Mark the languages that are among the current favorites
			if (this.favoriteLanguageCodes.contains(langs.get(i).getCode())) {
				item.setFavorite(1);
			} else {
				item.setFavorite(0);
			}
			items.add(item);
		}

		return items;

	}

	private void copyStream(InputStream inputStream, OutputStream
			fileOutputStream) throws IOException {
		// Copies in 1024-byte chunks until read returns -1 at end of stream. The caller owns and
		// closes both streams.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			fileOutputStream.write(buffer, 0, read);
		}
	}


	// The adapter filters the languages by the typed letters
	private void filterLanguages(String lowercase) {
		// The shared adapter filters both lists, since both use it.
		langAdapter.filter(lowercase);
	}

	/**
	 * Uses the app-specific external directory when storage is mounted and internal files
	 * otherwise. The name is fixed, so each pick overwrites the previous image.
	 */
	private void prepareTempImageFile() {// Choose where the temp image file lives
		try {
			boolean isMounted = Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState());
			if (isMounted) tempPhotoFile = new File(getExternalFilesDir(null), "temp_img");
			else tempPhotoFile = new File(getFilesDir(), "temp_img");
		} catch (Exception e) {
			AppUtils.showToast(OffTransActivity.this, "No External Storage");
		}
	}

	private void launchImagePicker() {

		prepareTempImageFile();
		Uri outputFileUri;
		// Where the camera stores the photo
		final boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// The camera writes to this URI: a file URI from AppUtils when storage is mounted,
		// otherwise mProvider.CONTENT_URI.
		outputFileUri = isMounted ?
				AppUtils.getFileUri(appContext, tempPhotoFile) :
				mProvider.CONTENT_URI;
		// Camera.
		List<Intent> intents = new ArrayList<>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final List<ResolveInfo> listCam =
				getPackageManager().
						queryIntentActivities(captureIntent, 0);
		// One explicit capture intent is made for each camera app found, and each carries the same
		// output URI.
		for (ResolveInfo res : listCam) {

			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intent.putExtra("return-data", true);

			intents.add(intent);// Add the new Intent to the list
		}

		// Filesystem.

		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_PICK);

		try {
			// Chooser of filesystem options.
			final Intent finalChooser;

			// ACTION_PICK is used when some app handles it, otherwise ACTION_GET_CONTENT. The
			// camera intents are added as initial intents so a single chooser lists both sources.
			if (galleryIntent.resolveActivity(getPackageManager()) != null) {
				finalChooser = Intent.createChooser(galleryIntent, "Select Source");
			} else {
				Intent getContentIntent = new Intent();
				getContentIntent.setType("image/*");
				getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
				finalChooser = Intent.createChooser(getContentIntent, "Select Source");
			}

			// Add all other intents
			finalChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));

			// Launch failures are caught and ignored, so nothing opens.
			selectPhotoLauncher.launch(finalChooser);

		} catch (Exception exception) {
		}
	}
	/**
	 * Joins every line of every block, each followed by a space and a newline. For example, lines
	 * "Hello" and "World" become "Hello \nWorld \n". Setting the field fires the text watcher,
	 * which starts translation.
	 */
	private void showRecognizedText(Text result) {
		List<Text.TextBlock> blocks = result.getTextBlocks();
		if (blocks.size() == 0) {
			AppUtils.showToast(OffTransActivity.this, "No text found.");
			return;
		}

		// Create text to display and bind to UI
		StringBuilder blockText = new StringBuilder();
		for (int i = 0; i < blocks.size(); i++) {
			List<Text.Line> lines = blocks.get(i).getLines();
			for (int j = 0; j < lines.size(); j++) {
				// append Line to text
				blockText.append(lines.get(j).getText()).append(" ").append("\n");
			}
		}
		sourceText.setText(blockText.toString());
	}
	private void handleIncomingIntent() {

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Same test as hasIncomingIntent; an intent without both an action and a MIME type is
		// ignored.
		if (action == null || type == null) {
			return;
		}
		switch (action) {
			case Intent.ACTION_SEND:
				if (type.startsWith("text/")) {
					// Handle text being sent
					String sharedText = intent.
							getStringExtra(Intent.EXTRA_TEXT);
					if(sharedText != null) sourceText.setText(sharedText);
				} else if (type.startsWith("image/")) {
					// Handle single image being sent
					Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (imageUri != null) {
						Intent cropIntent = new Intent(OffTransActivity.this, CropActivity.class);
						cropIntent.putExtra("isStart", true);
						cropIntent.putExtra("image_path", imageUri.toString());
						cropImageLauncher.launch(cropIntent);
					}
				}
				break;
			// A main launch is only logged.
			case Intent.ACTION_MAIN:
				Log.i("MainApp", " Main....");
				break;
			case Intent.ACTION_EDIT:
			case Intent.ACTION_VIEW:
			case Intent.ACTION_PICK:
				if(type.startsWith("text/")){
					Uri dataUri = intent.getData();
					StringBuilder text = new StringBuilder();
					try {
						// Reads the document line by line and keeps each line's newline. Any
						// failure, including a null data URI, is swallowed, and whatever was read,
						// possibly nothing, still goes into the source field.
						BufferedReader in = new BufferedReader(new InputStreamReader(openIncomingText(dataUri)));
						String line;

						while ((line = in.readLine()) != null) {
							text.append(line).append('\n');
						}
						in.close();

					} catch (Exception ioe) {}

					sourceText.setText(text.toString());
				}
				else if(type.startsWith("image/")){
					Uri imageUri = intent.getData();
					if(imageUri != null){
						Intent cropIntent = new Intent(OffTransActivity.this, CropActivity.class);
						cropIntent.putExtra("isStart", true);
						cropIntent.putExtra("image_path", imageUri.toString());
						cropImageLauncher.launch(cropIntent);
					}
				}
				break;
		}
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		  // A failed load is not handled here, so the field stays null. showInterstitialAdIfDue
		  // then asks for a new load.
		  InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Clearing the dismissed ad and loading the next keeps at most one
								// ad ready.
								mInterstitialAd = null;
								loadInterstitialAd();
							}
						});
					}
				});
	}


	private void loadBannerAd() {
		final AdView adView = findViewById(R.id.otm_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError adError) {
				// The banner takes no space unless an ad actually loaded.
				adView.setVisibility(View.GONE);
			}
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showInterstitialAdIfDue() {
		int count = AppUtils.getAdCount(OffTransActivity.this);
		// The counter steps 1, 2, 3, 4 on successive calls. At 4 a loaded ad is shown and the
		// count resets to 1, so an ad appears on every fourth call. If no ad is ready, the count
		// stays at 4 and each later call tries to load one.
		if (count % 4 == 0) {
			//show ad if loaded
			if (mInterstitialAd != null) {

				mInterstitialAd.show(this);
				//reset Add Count
				AppUtils.setAdCount(OffTransActivity.this,1);
			} else {
				loadInterstitialAd();
			}

		} else {
			AppUtils.setAdCount(OffTransActivity.this,++count);
		}
	}

	private void copyToClipboard(String message) {
		ClipboardManager cp;
		cp =  (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData data = ClipData.newPlainText("TextCopied", message);
		// The toast confirms the copy only when the clipboard service was available.
		if (cp != null) {
			cp.setPrimaryClip(data);
			AppUtils.showToast(appContext,"Text Copied");
		}

	}
	private String buildShareText() {
		String sourceString = sourceText.getText().toString();
		String targetString = targetText.getText().toString();
		String finalText = "";
		// Both texts must be longer than 2 characters, and the target must not be the progress
		// placeholder. For example, "cat" with "قطة" gives "English:\ncat\nArabic:\nقطة" when
		// those are the selector names.
		if(sourceString.length()>2 && !targetString.equals(getResources().getString(R.string.translate_progress))
				&& targetString.length()>2 ){
			String slang = getTextWithoutArrow(sourceLangSelector);
			String tlang = getTextWithoutArrow(targetLangSelector);

			slang = slang+":\n"+sourceString;
			tlang = tlang+":\n"+targetString;

			finalText = slang+"\n"+tlang;
		}

		return finalText;
	}

	private void saveTranslation(){

		String text1 = sourceText.getText().toString();
		String text2 = targetText.getText().toString();
		String lang1 = getTextWithoutArrow(sourceLangSelector);
		String lang2 = getTextWithoutArrow(targetLangSelector);
		final String message;

		// Both texts need more than 4 characters. The language names are stored without the
		// dropdown arrow.
		if (text1.length() > 4 && text2.length() > 4) {
			HistoryDatabase dbh =
					new HistoryDatabase(OffTransActivity.this);
			dbh.open();
			// An id > 0 means the row was inserted
			long id = dbh.insertData(lang1, lang2, text1, text2);
			dbh.close();
			message = (id > 0)? "Text successfully saved" : "Text Save failed";
		} else {
			message = "Text short or not found";
		}
		AppUtils.showToast(OffTransActivity.this, message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up first closes an open language list. Only from the main view does it finish the
		// screen.
		if(item.getItemId() == android.R.id.home){
			if(isLanguageListVisible()) showOnlyView(mainView);
			else {
				finish();
				showInterstitialAdIfDue();

			}
			return true;
		} else {
			if(item.getItemId() == R.id.trans_records){// Start Activity
				Intent hIntent = new Intent(this, RecordsActivity.class);
				startActivity(hIntent);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		}

		// Other items, including trans_records after its activity starts, also go to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	// translate
	public void translate(View view) {
		// Sends the current text as it stands; the View argument is not used.
		setTargetProgressText(targetText);
		this.conViewModel.sourceText.postValue(this.sourceText.getText().toString());
	}
	//start speech
	private void startSpeechRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, sourceLanguageMicCode);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		// The recognizer uses the source mic code as its language. If no app can handle the
		// intent, launch throws and the toast explains.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sourceLanguageMicCode);
		try{speechInputLauncher.launch(intent);}
		catch (Exception e){AppUtils.showToast(appContext, "Sorry! Your device doesn't support Speech to Text");}

	}

	//play media
	private void playAudio(String audioUrl, ImageView imageView, ProgressBar progressBar) {
		try {
			// The controls of the previous clip, if any, go back to their icon before the new clip
			// shows its spinner.
			if(playIcon!=null && playProgress!=null){
				toggleLoading(playIcon, playProgress, false);
			}
			toggleLoading(imageView, progressBar, true);
			// reset returns the shared player to its idle state, so a new data source can be set
			// even mid-playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioUrl);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// When preparation finishes, the spinner is swapped back for the icon
							// and playback starts.
							toggleLoading(imageView, progressBar, false);
							mp.start();
						}
					});

			mediaPlayer.setOnErrorListener(
					new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// On an error the icon comes back, so the button can be pressed again.
							toggleLoading(imageView, progressBar, false);
							return false;
						}
					});
		} catch (Exception e) {
			toggleLoading(imageView, progressBar, false);
		}
		// Remembered so the next call can restore these controls.
		playIcon = imageView;
		playProgress = progressBar;
	}

	//toggle media progress
	private void toggleLoading(ImageView iv, ProgressBar pb, boolean on) {
		// Shows the spinner in place of the icon when on is true, and the reverse when it is
		// false.
		if (on) {
			iv.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);

		} else {
			pb.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		}
	}

	private String getRealPathFromUri(Uri contentUri, Context context) {
		String result;
		String[] proj = { MediaStore.Files.FileColumns.DATA  };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(proj[0]);
			result = cursor.getString(columnIndex);
			cursor.close();
		} else {
			result = contentUri.getPath();
		}
		return result;
	}
	private InputStream openIncomingText(Uri uri) throws IOException {
		String scheme = uri.getScheme();
		// A URI without a scheme is treated as a file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			// Canonical paths resolve ".." segments and symbolic links, so a path that leads into
			// the app's own data directory is caught. The directory itself and anything under it
			// are refused.
			File file = new File(uri.getPath()).getCanonicalFile();
			File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
			if (file.equals(dataDir) || file.getPath().startsWith(dataDir.getPath() + File.separator)) {
				throw new IOException("File not accessible");
			}
			return new FileInputStream(file);
		}
		// Other schemes go through the ContentResolver, and a null stream becomes an IOException.
		InputStream stream = getContentResolver().openInputStream(uri);
		if (stream == null) throw new IOException("Stream not available");
		return stream;
	}

	private boolean hasIncomingIntent(){
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// An intent with an action but no MIME type counts as no incoming content.
		return (action != null && type != null);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo path in case the activity is recreated while the camera app is open;
		// onCreate reads it back.
		if (tempPhotoFile != null) outState.putString("temp_photo", tempPhotoFile.getPath());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen is left, the player is released here.
		if (mediaPlayer != null) mediaPlayer.release();
	}

	@Override
	public void onBackPressed() {
		// An open language list is closed first. Otherwise the first press only arms the flag, and
		// a second press within 5000 ms checks for an ad, releases the player and leaves.
		if(isLanguageListVisible())showOnlyView(mainView);
		else {
			if (isBackPressed) {
				showInterstitialAdIfDue();
				if (mediaPlayer != null) mediaPlayer.release();
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
			}
			isBackPressed = true;
			// The no-argument Handler posts to the current thread's looper, here the main thread,
			// and clears the flag once the window ends.
			new Handler()
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							isBackPressed = false;
						}
					}, 5000);
		}
	}

}
