/*
 * Covers saving translations and the records screen that lists them, backed by HistoryDatabase.
 * save writes a row directly into the database before RecordsActivity starts, and records builds
 * that activity and drains the main looper so the list is filled. searchView walks the window's
 * view tree to find the search box the menu shows. The tests check saving from the translator,
 * filtering by text, and deleting a record after confirmation.
 */
package com.eltefen.translatoroff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import db.HistoryDatabase;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

    /**
     * Each row records English and Arabic as its languages along with the two texts, and the
     * database is opened and closed around the insert.
     */
    private static void save(String text1, String text2) {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.insertData("English", "Arabic", text1, text2);
        db.close();
    }

    private static RecordsActivity records() {
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The search box the action bar shows for the menu's search item. */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        // Depth-first: the view itself is checked before its children, in child order, and the
        // first match found is returned; a view that is not a group ends the loop at once, giving
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addSavesALongEnoughTranslation() {
        // Reuses the translator helpers, so the Arabic model is downloaded and the first-run
        // dialog is skipped.
        OffTransActivityTest.download("ar");
        OffTransActivity translator = OffTransActivityTest.translator("ar");
        ((EditText) translator.findViewById(R.id.sourceText)).setText("hi");
        // A two-letter source text is rejected with a toast, and nothing is saved.
        translator.findViewById(R.id.add_DB).performClick();
        assertEquals("Text short or not found", ShadowToast.getTextOfLatestToast());
        ((EditText) translator.findViewById(R.id.sourceText)).setText("hello friend");
        Ui.until(() -> ((android.widget.TextView) translator.findViewById(R.id.targetText)).getText().toString().equals("مرحبا صديق"));
        // Once a longer text has been translated, Add saves it, and the records screen then lists
        // exactly that one row.
        translator.findViewById(R.id.add_DB).performClick();
        assertEquals("Text successfully saved", ShadowToast.getTextOfLatestToast());
        ListView list = records().findViewById(R.id.SearchResultsList);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void listsAndFiltersTheSavedTranslations() throws Exception {
        save("good morning", "صباح الخير");
        save("thank you", "شكرا لك");
        RecordsActivity activity = records();
        ListView list = activity.findViewById(R.id.SearchResultsList);
        assertEquals(2, list.getAdapter().getCount());
        SearchView search = searchView(activity.getWindow().getDecorView());
        // Filtering also matches the translated text: the Arabic query keeps one of the two rows,
        // and an empty query brings both back.
        search.setQuery("شكرا", false);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deletesOneAfterConfirmationAndShowsNoRecordWhenEmpty() {
        save("good night", "تصبح على خير");
        RecordsActivity activity = records();
        ListView list = activity.findViewById(R.id.SearchResultsList);
        // A row click asks for confirmation, and the delete happens only on the positive button;
        // the looper is idled afterwards so work posted by the delete runs before the toast and
        // views are checked.
        shadowOf(list).performItemClick(0);
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Record Deleted.!", ShadowToast.getTextOfLatestToast());
        // With the last record gone, the no-record view is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecordFound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
