/*
 * Drives the offline translator screen, OffTransActivity, which translates with ML Kit translation
 * models. The translator helper marks the first-run dialog as seen and stores the target language
 * before the activity is built, so most tests start directly on the main screen. The download
 * helper fetches a language model in advance so that translation can succeed, and a missing model
 * shows up as an error. Translation finishes asynchronously, so assertions poll with Ui.until
 * until the target box shows the expected text. The last test leaves the preferences untouched so
 * it can walk through the first-run dialog instead.
 */
package com.eltefen.translatoroff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import app.util.PreferenceStore;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class OffTransActivityTest {

    /**
     * Requests the model for the language code through ML Kit's model manager with default
     * download conditions; the returned task is not awaited.
     */
    static void download(String language) {
        RemoteModelManager.getInstance().download(new TranslateRemoteModel.Builder(language).build(),
                new DownloadConditions.Builder().build());
    }

    /** The translator with the first-run dialog already seen, from English into the given language. */
    static OffTransActivity translator(String target) {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putBoolean("showDialog", false);
        // Both preferences are stored before the activity is built, so it starts with the dialog
        // skipped and this target language selected.
        prefs.putStringNow("tar_code", target);
        OffTransActivity activity = Robolectric.buildActivity(OffTransActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Works for EditText ids too, since EditText extends TextView.
     */
    private static String text(OffTransActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void translatesTypedTextIntoTheTargetBox() {
        download("ar");
        OffTransActivity activity = translator("ar");
        ((EditText) activity.findViewById(R.id.sourceText)).setText("Good morning friend");
        // Translation is asynchronous, so the test polls until the target box shows the expected
        // output.
        Ui.until(() -> text(activity, R.id.targetText).equals("جيد صباح صديق"));
    }

    @Test
    public void withoutTheModelTheErrorShowsOnTheSourceBox() {
        // No model is downloaded for ur, so translation fails and the error on the source box
        // names that language code.
        OffTransActivity activity = translator("ur");
        EditText source = activity.findViewById(R.id.sourceText);
        source.setText("hello");
        Ui.until(() -> source.getError() != null);
        assertTrue(source.getError().toString().contains("ur"));
    }

    @Test
    public void languagePickedFromTheFilteredListChangesLabelsAndSavedCodes() throws Exception {
        OffTransActivity activity = translator("ar");
        activity.findViewById(R.id.targetLangSelector).performClick();
        // The menu is held in a private field, so the search view behind R.id.search is reached by
        // reflection; the query fre narrows the target list to a single language.
        java.lang.reflect.Field menu = OffTransActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        SearchView search = (SearchView) ((android.view.Menu) menu.get(activity)).findItem(R.id.search).getActionView();
        search.setQuery("fre", false);
        ListView targets = activity.findViewById(R.id.langListT);
        assertEquals(1, targets.getAdapter().getCount());
        // Picking that language updates the target label and saves its code both as the
        // translation target and as the speech-input language.
        shadowOf(targets).performItemClick(0);
        assertEquals("French", text(activity, R.id.tLanTV));
        PreferenceStore prefs = new PreferenceStore(activity);
        assertEquals("fr", prefs.getString("tar_code"));
        assertEquals("fr", prefs.getString("tar_mic_code"));
    }

    @Test
    public void swapClearCopyAndShare() {
        download("ar");
        OffTransActivity activity = translator("ar");
        EditText source = activity.findViewById(R.id.sourceText);
        source.setText("water");
        Ui.until(() -> text(activity, R.id.targetText).equals("ماء"));

        // Copy places text holding both the source and the translation on the clipboard; share
        // sends the translation inside a chooser, whose EXTRA_INTENT carries the text.
        activity.findViewById(R.id.ot_Copied).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("water") && copied.contains("ماء"));
        activity.findViewById(R.id.ot_Share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ماء"));

        // Swapping exchanges the labels, stores ar as the source code and translates again, so the
        // old source word returns as the new output.
        activity.findViewById(R.id.buttonSwitchLang).performClick();
        assertEquals("Arabic", text(activity, R.id.sLanTV));
        assertEquals("English", text(activity, R.id.tLanTV));
        assertEquals("ar", new PreferenceStore(activity).getString("src_code"));
        Ui.until(() -> text(activity, R.id.targetText).equals("water"));

        // Clear empties the source box.
        activity.findViewById(R.id.ot_Clear).performClick();
        assertEquals("", source.getText().toString());
    }

    @Test
    public void speakerButtonsHandTheTextsSpeechUrlToTheMediaPlayer() throws Exception {
        download("ar");
        OffTransActivity activity = translator("ar");
        ((EditText) activity.findViewById(R.id.sourceText)).setText("sun");
        Ui.until(() -> text(activity, R.id.targetText).equals("شمس"));
        // The English speaker button is expected to hand the player an online speech address built
        // from the source word and the en-US code. Registering media info for that address lets
        // the shadowed MediaPlayer accept it as a data source.
        String url = "https://translate.google.com.vn/translate_tts?ie=UTF-8&q=sun&tl=en-US&client=tw-ob";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100, 0));
        activity.findViewById(R.id.en_spk_src).performClick();
        // The player is private, so it is read by reflection after the click to check its data
        // source.
        java.lang.reflect.Field field = OffTransActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity);
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
    }

    @Test
    public void speechResultLandsInTheSourceBox() {
        OffTransActivity activity = translator("ar");
        // The mic button starts a speech-recognition request; answering it with RESULT_OK and a
        // single result puts that text into the source box.
        activity.findViewById(R.id.mic_Listen).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        ArrayList<String> results = new ArrayList<>();
        results.add("good night");
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("good night", text(activity, R.id.sourceText));
    }

    @Test
    public void firstStartDialogPicksBothLanguagesAndDownloadsThem() {
        // The activity is built without the helper, so the first-run dialog appears; Ui.until
        // waits for it to show.
        OffTransActivity activity = Robolectric.buildActivity(OffTransActivity.class).setup().get();
        Ui.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.translateFromSp)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.translateToSp)).setSelection(6);
        // Idling lets the spinners' selection callbacks run before Done reads the choices.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Done saves both codes, downloads both models, finishes this instance and starts a new
        // one.
        dialog.findViewById(R.id.otDone).performClick();
        PreferenceStore prefs = new PreferenceStore(activity);
        assertEquals("es", prefs.getString("src_code"));
        assertEquals("tr", prefs.getString("tar_code"));
        assertTrue(RemoteModelManager.getInstance().isDownloaded("es"));
        assertTrue(RemoteModelManager.getInstance().isDownloaded("tr"));
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
