/*
 * Robolectric tests for DetailActivity. Each test starts the activity through lookUp, which waits
 * until the lookup has either shown a toast or written the word to history in deaWRD.db. The tests
 * then check the result cards, moving between looked-up words, favourites, font size, sharing, the
 * web button and speech. history() reads that database over its own short-lived connection, so the
 * asserts see what the activity has stored.
 */
package com.eltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import android.preference.PreferenceManager;

import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.async.AsyncRunner;
import app.async.BackgroundTask;
import app.dictionary.DictionaryDatabase;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The result cards, all shown for a found word and all hidden for an unknown one.
     */
    private static final int[] CARDS = {R.id.cardViewCZNa, R.id.cardViewCZNe, R.id.cardViewMWD, R.id.cardViewETA,
            R.id.cardViewGEA, R.id.cardViewHEA, R.id.cardViewLWD, R.id.cardViewBEA, R.id.cardViewAMN,
            R.id.cardViewMDC, R.id.cardViewSEA};

    static DetailActivity lookUp(String word) {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("word", word)).setup();
        DetailActivity activity = controller.get();
        // Either a toast or a non-empty history counts as finished, which covers words that are
        // not found as well as words that are.
        Ui.until(() -> lookupFinished());
        return activity;
    }

    private static boolean lookupFinished() {
        return ShadowToast.getTextOfLatestToast() != null || !history().isEmpty();
    }

    private static java.util.List<app.dictionary.SearchRecord> history() {
        // The connection is opened and closed on every call, so each check reads the file's
        // current contents.
        DictionaryDatabase words = new DictionaryDatabase(RuntimeEnvironment.getApplication(), "deaWRD.db");
        words.open();
        java.util.List<app.dictionary.SearchRecord> history = words.getHistory();
        words.close();
        return history;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lookUpFillsEveryCardAndSavesTheWordToHistory() {
        DetailActivity activity = lookUp("book");
        // A found English word shows every card, a capitalized title, a category, a non-empty
        // definition and the given Arabic word in the MWD card; it also becomes the newest history
        // entry.
        for (int card : CARDS) assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        assertEquals("Book", text(activity, R.id.txt_word));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_category).getVisibility());
        assertTrue(text(activity, R.id.txt_definition).length() > 0);
        assertTrue(text(activity, R.id.tvMWD).contains("كتاب"));
        assertEquals("book", history().get(0).getTerm());
    }

    @Test
    public void arabicLookUpFindsTheEntries() {
        DetailActivity activity = lookUp("كتاب");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewMWD).getVisibility());
        // Lookup also works from Arabic, with the English word in the same card.
        assertTrue(text(activity, R.id.tvMWD).contains("Book"));
    }

    @Test
    public void unknownWordHidesEveryCardAndToasts() {
        DetailActivity activity = lookUp("qwzx");
        for (int card : CARDS) assertEquals(View.GONE, activity.findViewById(card).getVisibility());
        // The toast text must match exactly, spelling included.
        assertEquals("Non of Word Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedWordIsLookedUpAndBackReturnsToTheFirstWordThenCloses() {
        DetailActivity activity = lookUp("book");
        TextView card = activity.findViewById(R.id.tvMWD);
        Spanned text = (Spanned) card.getText();
        String shown = text.toString();
        // The span at the first letter of "train" in the card's text is the one that looks that
        // word up when clicked.
        int at = shown.indexOf("train");
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        // Cleared so that the wait below only sees a toast raised after the tap.
        ShadowToast.reset();
        spans[0].onClick(card);
        Ui.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Train", text(activity, R.id.txt_word));

        activity.findViewById(R.id.onBackBtn).performClick();
        // The first back press returns to the earlier word without finishing; only the second,
        // with no earlier word left, finishes the activity.
        Ui.until(() -> text(activity, R.id.txt_word).equals("Book"));
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.onBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lookupReplacedBeforeItEndsLeavesNothingInTheNextOne() {
        DetailActivity activity = lookUp("boy");
        String category = text(activity, R.id.txt_category);
        String definition = text(activity, R.id.txt_definition);
        // A tapped word, then back to the first word before the tapped one's loaders report.
        activity.loadAllSections(false, "water");
        activity.loadAllSections(false, "boy");
        boolean[] done = {false};
        // The empty task is queued on AsyncRunner after both loads, and the test waits for its
        // onPostExecute before checking that nothing from "water" reached the screen.
        AsyncRunner.instance().execute(new BackgroundTask<Void>() {
            @Override
            protected Void doInBackground() {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        });
        Ui.until(() -> done[0]);
        assertEquals("Boy", text(activity, R.id.txt_word));
        assertEquals(category, text(activity, R.id.txt_category));
        assertEquals(definition, text(activity, R.id.txt_definition));
        // History holds one entry: neither the replaced "water" load nor the repeated "boy" load
        // added another.
        assertEquals(1, history().size());
    }

    @Test
    public void bookmarkTogglesTheFavourite() {
        DetailActivity activity = lookUp("sun");
        activity.findViewById(R.id.book_mark).performClick();
        assertEquals("Added on favourites", ShadowToast.getTextOfLatestToast());
        // A separate connection reads the favourite count after each click; the first click adds
        // the favourite and the second removes it.
        DictionaryDatabase words = new DictionaryDatabase(activity, "deaWRD.db");
        words.open();
        assertEquals(1, words.findSearchWord(false, "sun").getFavouriteCount());
        activity.findViewById(R.id.book_mark).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, words.findSearchWord(false, "sun").getFavouriteCount());
        words.close();
    }

    @Test
    public void fontSizeDialogSavesTheChosenSize() {
        DetailActivity activity = lookUp("book");
        activity.findViewById(R.id.text_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.change_font_size_sb)).setProgress(15);
        dialog.findViewById(R.id.ok_font).performClick();
        // The saved size is the seek bar's 15 plus the _10ssp dimension in pixels, for example 25
        // if that dimension resolves to 10 px. The size is both stored under font_size_hi and
        // applied to the MWD card.
        float expected = 15 + activity.getResources().getDimension(R.dimen._10ssp);
        assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("font_size_hi", 0), 0.01);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.tvMWD)).getTextSize(), 0.01);
    }

    @Test
    public void shareBuildsAllSectionsAndWebOpensTheOnlineDictionary() {
        DetailActivity activity = lookUp("book");
        activity.findViewById(R.id.share).performClick();
        // Sharing happens asynchronously, so the test waits for the chooser; the shared text is in
        // the wrapped intent's EXTRA_TEXT.
        Ui.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold both an English example sentence and an Arabic entry, which shows
        // that all sections are included.
        assertTrue(shared.contains("She read a book on the train.") && shared.contains("مؤلَّف مطبوع"));

        activity.findViewById(R.id.wiki_search).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The web button starts OnlineBtDict with the displayed, capitalized word.
        assertEquals(OnlineBtDict.class.getName(), web.getComponent().getClassName());
        assertEquals("Book", web.getStringExtra("word"));
    }

    @Test
    public void speakHandsTheWordToTextToSpeech() {
        DetailActivity activity = lookUp("house");
        activity.findViewById(R.id.tts_speech).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The capitalized title, not the lowercase input, is what gets spoken.
        assertEquals("House", shadowOf(tts).getLastSpokenText());
    }
}
