/*
 * Lets the user check and repair the device's text-to-speech voice data, then confirms the repair
 * with a spoken test phrase. The installPack button sends the check-data intent. A failed check
 * leads to the install-data screen, or to the store listing when the com.google.android.tts
 * package does not answer the check intent. Returning from the install screen opens the system TTS
 * settings, and returning from settings or a passing check builds a new TextToSpeech whose onInit
 * sets the locale and speaks. The tts field is shared by these callbacks and is shut down before
 * each replacement and in onDestroy, while a banner and an interstitial ad load alongside.
 */
package com.eltefen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;
import java.util.Locale;

public class FixVoiceDbs extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private InterstitialAd interstitialAd;
    private TextToSpeech tts;
    private ActivityResultLauncher<Intent> checkDataLauncher;
    private ActivityResultLauncher<Intent> installDataLauncher;
    private ActivityResultLauncher<Intent> settingsLauncher;

    private void loadBannerAd() {
        AdView adView = findViewById(R.id.fDB_adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd is called, and it switches the view between GONE
        // on a failed request and VISIBLE once an ad fills.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadInterstitialAd() {
        // A loaded ad is kept in interstitialAd. Once it is dismissed, the field is cleared and a
        // new load starts, so a later back press has a fresh ad. A failed load leaves the field
        // unchanged.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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

    private void openTtsInPlayStore() {
        // The market: URI is tried first, and if no app handles it, ActivityNotFoundException
        // falls back to the same listing as a web URL.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.google.android.tts")));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + "com.google.android.tts")));
        }
    }

    private boolean isGoogleTtsInstalled() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        // Asks the package manager for every activity that handles the check-data intent and
        // returns true as soon as one belongs to com.google.android.tts. An empty list gives
        // false.
        List<ResolveInfo> engines = getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_META_DATA);

        for (ResolveInfo engine : engines) {
            if (engine.activityInfo.applicationInfo.packageName.equals("com.google.android.tts")) {
                return true;
            }
        }

        return false;
    }

    private void registerLaunchers() {
        // These launchers must be registered while the activity is being created, before it
        // starts, which is why onCreate calls this method. They chain check, install and settings.
        checkDataLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult resultBundle) {
                        int result = resultBundle.getResultCode();

                        // Any of the four failure codes sends the user to install voice data; for
                        // example, CHECK_VOICE_DATA_MISSING_DATA leads to startTtsDataInstall. A
                        // pass replaces the engine so that onInit runs the spoken test, and any
                        // other code only shows a toast.
                        if (result == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA
                                || result == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA
                                || result == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME
                                || result == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL) {
                            startTtsDataInstall();

                        } else if (result == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                            // Shuts down any earlier engine before replacing it, with this
                            // activity as the init listener, so no earlier engine is left running.
                            if (tts != null) tts.shutdown();
                            tts = new TextToSpeech(FixVoiceDbs.this, FixVoiceDbs.this);

                        } else {
                            // Handle failure
                            AppUtils.showToast(FixVoiceDbs.this,
                                    "Got a failure. TTS apparently not available");
                        }
                    }
                }
        );
        installDataLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Opens the TTS settings whatever the install screen returned, so the user
                        // can choose the engine and voice.
                        openTtsSettings();
                    }
                }
        );
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Re-create the engine after returning from the TTS settings, releasing
                        // the one made before
                        if (tts != null) tts.shutdown();
                        tts = new TextToSpeech(FixVoiceDbs.this, FixVoiceDbs.this);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.lockOrientation(FixVoiceDbs.this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.db_voice_fixer);
        loadInterstitialAd();
        loadBannerAd();
        // Registered here, so checkDataLauncher exists before installPack can be called from the
        // layout.
        registerLaunchers();
    }

    /**
     * Button handler for the layout. The check result arrives in checkDataLauncher's callback, and
     * if no activity handles the intent, the store listing opens instead.
     */
    public void installPack(View view) {
        try {
            Intent checkTTSIntent = new Intent();
            checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            checkDataLauncher.launch(checkTTSIntent);
        } catch (ActivityNotFoundException ex) {
            openTtsInPlayStore();
        }
    }

    @Override
    public void onInit(int status) {
        // Only SUCCESS means the engine is usable. The locale then follows AppUtils.getAppSetting:
        // a value of 1 selects Locale.UK and any other value selects Locale.US.
        if (status == TextToSpeech.SUCCESS) {
            // Check for language data missing or not supported
            int result = tts.setLanguage((AppUtils.getAppSetting(this) != 1)
                    ? Locale.US : Locale.UK);
            // Any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as
            // working, and the phrase is spoken with QUEUE_FLUSH, which drops anything already
            // queued.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Handle error
                AppUtils.showToast(FixVoiceDbs.this, "Languages missing or not supported");
            } else {
                // Everything went well
                tts.speak("Voice working properly", TextToSpeech.QUEUE_FLUSH, null, null);
                AppUtils.showToast(FixVoiceDbs.this, "Voice working properly");
            }
        } else {
            // Handle error
            AppUtils.showToast(FixVoiceDbs.this, "Could not initialize TextToSpeech");
        }
    }

    private void startTtsDataInstall() {
        // Missing data for this language, install
        if (isGoogleTtsInstalled()) {
            // We have google's TTS, we use it to install the new data
            Intent installIntent = new Intent();
            installIntent.setAction(
                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            installDataLauncher.launch(installIntent);

        } else {
            openTtsInPlayStore();
        }
    }

    private void openTtsSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            // Launched through settingsLauncher so that returning rebuilds the engine. Any
            // exception is swallowed and tts stays as it was.
            settingsLauncher.launch(intent);
        } catch (Exception exception) {
            // Nothing left to try
        }
    }

    private void maybeShowInterstitial() {
        // A count that is a multiple of 4 shows a loaded ad and resets the count to 1; any other
        // count is incremented. For example, counts 1, 2 and 3 step up to 4, and at 4 the ad shows
        // and the count returns to 1. When no ad is ready, the count stays at 4 and a load starts,
        // so the next press tries again.
        int adCount = AppUtils.getAdCount(this);
        if ((adCount % 4) == 0) {
            if (interstitialAd != null) {
                interstitialAd.show(FixVoiceDbs.this);
                AppUtils.setAdCount(this, 1);
            } else {
                loadInterstitialAd();
            }
        } else {
            AppUtils.setAdCount(this, adCount + 1);
        }
    }

    public void ClearData(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's own system details page, which is named through getPackageName, where
        // the user can clear its data.
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before super.onBackPressed finishes the activity, and the
        // slide animation then replaces the default exit transition.
        maybeShowInterstitial();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop halts any phrase still speaking, and shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
    }
}
