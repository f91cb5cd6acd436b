/*
 * Exercises the online dictionary page and the voice-repair screen under Robolectric. OnlineBtDict
 * is started with a word extra and is expected to load the base address followed by that word into
 * its WebView. Connectivity is faked through setOnline so the no-network layout, the error page
 * and reloading can be checked. FixVoiceDbs is driven through the speech-data check: the test
 * takes the check intent the activity started, answers it with a chosen result code, and inspects
 * what the activity does next.
 */
package com.eltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OnlineAndVoiceTest {

    /**
     * Every page address the assertions expect is this prefix followed by the word.
     */
    private static final String BASE = "https://www.britannica.com/dictionary/";

    /**
     * Starts OnlineBtDict fully set up, carrying the word extra from which the page address is
     * built.
     */
    private static OnlineBtDict online(String word) {
        return Robolectric.buildActivity(OnlineBtDict.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineBtDict.class).putExtra("word", word)).setup().get();
    }

    /**
     * Both the mobile and the Wi-Fi entries are overwritten, so whichever type the activity
     * queries reports the same connected or disconnected state.
     */
    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, online, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void loadsTheWordsPageAndBackStepsBackInTheWebViewFirst() {
        OnlineBtDict activity = online("book");
        WebView web = activity.findViewById(R.id.wv_layout);
        assertEquals(BASE + "book", shadowOf(web).getLastLoadedUrl());
        // Links inside the page are loaded into the same WebView rather than handed to another
        // app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "books");
        assertEquals(BASE + "books", shadowOf(web).getLastLoadedUrl());

        // Back first steps back through the WebView's history while it can go back, and finishes
        // the activity only once there is no page left to return to.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheNoNetworkLayoutAndTheErrorPage() {
        // Connectivity is set before the activity is built, so its check during setup sees no
        // network.
        setOnline(false);
        OnlineBtDict activity = online("book");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNetwork).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Network).getVisibility());
        WebView web = activity.findViewById(R.id.wv_layout);
        // While offline, a link is replaced by the bundled error page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "other");
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void refreshAndTheReloadViewLoadThePageAgain() throws Exception {
        setOnline(false);
        OnlineBtDict activity = online("water");
        WebView web = activity.findViewById(R.id.wv_layout);
        // Once the device is back online, the reload view loads the original word's page and shows
        // the network layout again.
        setOnline(true);
        activity.findViewById(R.id.reload_view).performClick();
        assertEquals(BASE + "water", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Network).getVisibility());

        // A blank page is loaded first, so the next assertion can only pass if the refresh
        // reloaded the word's page.
        web.loadUrl("about:blank");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_container);
        refresh.setRefreshing(true);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field is
        // read by reflection and onRefresh is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(BASE + "water", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The tests call this activity's click handlers directly, passing null as the argument.
     */
    private static FixVoiceDbs voiceFixer() {
        return Robolectric.buildActivity(FixVoiceDbs.class).setup().get();
    }

    /**
     * Takes the speech-data check the activity started, confirms it was not launched as a new
     * task, and feeds the given result code back with an empty data intent.
     */
    private static void answerCheck(Activity activity, int result) {
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // A new task would answer the check with an immediate cancel.
        assertEquals(0, check.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(activity).receiveResult(check, result, new Intent());
    }

    @Test
    public void passingCheckSpeaksTheTestPhrase() {
        // UK English is registered with the shadow engine, so that language reports as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        FixVoiceDbs activity = voiceFixer();
        activity.installPack(null);
        answerCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never initialises itself, so onInit is called by hand with SUCCESS;
        // the test phrase is spoken only after that.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Voice working properly", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void missingDataGoesToTheStoreWhenNoEngineCanInstall() {
        FixVoiceDbs activity = voiceFixer();
        activity.installPack(null);
        // When the check reports missing data, the next started intent opens the store page for a
        // speech engine.
        answerCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.tts", store.getDataString());
    }

    @Test
    public void clearDataOpensTheAppsDetailsSettings() {
        FixVoiceDbs activity = voiceFixer();
        // ClearData opens the system details page for this app's own package.
        activity.ClearData(null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
