/*
 * Robolectric tests for the two-sided conversation screen. Each side starts speech recognition as
 * an activity, receives a faked result and translates it. The exchange is added to the
 * conversation list and the translation is played through a MediaPlayer from a TTS URL. Expected
 * URLs are registered with ShadowMediaPlayer before speaking, and results are polled with Ui.until
 * because the translation arrives later through the main looper. Other tests cover copying one
 * exchange, sharing the whole conversation, and choosing and swapping the two languages, which are
 * stored in preferences.
 */
package com.eltefen.translatoroff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.PreferenceStore;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class TalkingActivityTest {

    /**
     * Idles the main looper once after setup so that work posted while the screen starts has run
     * before a test clicks anything.
     */
    private static TalkingActivity talking() {
        OffTransActivityTest.download("ar");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean("showDialog", false);
        TalkingActivity activity = Robolectric.buildActivity(TalkingActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The first side uses the left button, the other the right; both take a null view.
     */
    private static void speak(TalkingActivity activity, boolean first, String said) {
        if (first) activity.left(null);
        else activity.right(null);
        // Lets the click's posted work start the recognizer before its intent is popped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        ArrayList<String> results = new ArrayList<>();
        results.add(said);
        // A single recognition hypothesis, returned as the only entry of the results list.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }

    @Test
    public void eachSideIsTranslatedListedAndItsTranslationPlayed() throws Exception {
        TalkingActivity activity = talking();
        ListView list = activity.findViewById(R.id.conversationList);
        String url = AppUtils.buildTtsUrl("أهلا صديق", "ar");
        // ShadowMediaPlayer refuses a data source it has no media info for, so the expected URL is
        // registered first. It gets 100 ms of duration and no preparation delay. The URL is built
        // from the word-by-word translation of welcome and friend into Arabic.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100, 0));
        speak(activity, true, "welcome friend");
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The player is private, so it is read through reflection to prove which URL the left side
        // played.
        java.lang.reflect.Field field = TalkingActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertEquals(DataSource.toDataSource(url), shadowOf((MediaPlayer) field.get(activity)).getDataSource());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtils.buildTtsUrl("thank", "en")),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Arabic on the right side becomes thank, not thanks, because lookup takes the first table
        // row with that Arabic word.
        speak(activity, false, "شكرا");
        Ui.until(() -> list.getAdapter().getCount() == 2);
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("thank", ((TextView) second.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void longPressCopiesOneExchangeAndShareSendsTheConversation() {
        TalkingActivity activity = talking();
        ListView list = activity.findViewById(R.id.conversationList);
        speak(activity, true, "good day");
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Long press on row 0 with a null view copies just that exchange.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The format is the side label, then the words said, then their translation, each on its
        // own line and ending in a blank line.
        assertEquals("1st:\ngood day\nجيد يوم\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_conversation));
        // The started activity is a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("1st:\ngood day\nجيد يوم"));
    }

    @Test
    public void languageListsPickTheLanguagesAndSwapSwapsThem() {
        TalkingActivity activity = talking();
        activity.findViewById(R.id.sourceLangSelector).performClick();
        ListView sources = activity.findViewById(R.id.langListS);
        // The test expects row 5 of the source list to be French.
        shadowOf(sources).performItemClick(5);
        TextView source = activity.findViewById(R.id.sourceLangSelector);
        TextView target = activity.findViewById(R.id.targetLangSelector);
        assertTrue(source.getText().toString().startsWith("French"));
        assertEquals("fr", new PreferenceStore(activity).getString("src_code"));
        // Swapping moves French to the target side, both on screen and in the stored tar_code.
        activity.findViewById(R.id.buttonSwitchLang).performClick();
        assertTrue(target.getText().toString().startsWith("French"));
        assertEquals("fr", new PreferenceStore(activity).getString("tar_code"));
    }
}
