/*
 * Robolectric tests for DictionaryDatabase on the deaWRD.db file, which is opened fresh before
 * each test and closed after. They cover prefix suggestions, history updates and clearing,
 * favourites, word ids and quoting, and they check that history and favourite reads leave no
 * cursor open.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDatabaseTest {

    private DictionaryDatabase words;

    @Before
    public void open() {
        words = new DictionaryDatabase(RuntimeEnvironment.getApplication(), "deaWRD.db");
        words.open();
    }

    @After
    public void close() {
        words.close();
    }

    private static List<String> terms(List<SearchRecord> records) {
        List<String> terms = new ArrayList<>();
        for (SearchRecord record : records) terms.add(record.getTerm());
        return terms;
    }

    /**
     * Counts close-guard errors that mention a Cursor and whose stack trace includes the given
     * method name, which means cursors that method opened and never closed.
     */
    private static long cursorsLeftOpenBy(String method) {
        return ShadowCloseGuard.getErrors().stream().filter(t -> t.getMessage().contains("Cursor")
                && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals(method))).count();
    }

    @Test
    public void suggestsPrefixMatchesFromTheTableOfTheInputsScript() {
        // Matching ignores case and works on prefixes only: "Bo" finds book and boy, but "ook"
        // finds nothing. The flag selects the Arabic table, and no single letter yields more than
        // 8 suggestions.
        assertEquals(List.of("book", "boy"), words.suggestWords(false, "Bo"));
        assertEquals(List.of("كتاب"), words.suggestWords(true, "كت"));
        assertTrue(words.suggestWords(false, "ook").isEmpty());
        for (char c = 'a'; c <= 'z'; c++) assertTrue(words.suggestWords(false, "" + c).size() <= 8);
    }

    @Test
    public void historyAddsUpdatesRemovesAndClearsWhileFavouritesStay() throws InterruptedException {
        words.addToHistory("Book", "kitab");
        words.addToHistory("sun", "shams");
        // The pause makes the re-added word's time later than sun's, so book comes before sun and
        // carries the updated definition. "Book" and "BOOK" collapse into one lowercase entry.
        Thread.sleep(5);
        words.addToHistory("BOOK", "updated");
        assertEquals(List.of("book", "sun"), terms(words.getHistory()));
        assertEquals("updated", words.getHistory().get(0).getDefinition());

        assertTrue(words.removeFromHistory("sun"));
        assertEquals(List.of("book"), terms(words.getHistory()));

        words.saveFavourite("book", "kitab", 1);
        words.addToHistory("water", "maa");
        // Clearing history leaves favourites in place, as the assert after it shows.
        assertTrue(words.clearHistory());
        assertTrue(words.getHistory().isEmpty());
        assertEquals(List.of("book"), terms(words.getFavourites()));
        assertEquals(0, cursorsLeftOpenBy("getHistory") + cursorsLeftOpenBy("getFavourites"));
    }

    @Test
    public void favouriteSavedAndUnsaved() {
        words.saveFavourite("House", "bayt", 1);
        assertEquals(1, words.findSearchWord(false, "house").getFavouriteCount());
        assertEquals(List.of("house"), terms(words.getFavourites()));
        words.saveFavourite("house", "bayt", 0);
        assertTrue(words.getFavourites().isEmpty());
    }

    @Test
    public void unknownWordIdIs15AndQuotesAreEscaped() {
        assertEquals("1", words.lookupWordId(false, "BOOK"));
        // The test expects "15" for a word that is not in the table.
        assertEquals("15", words.lookupWordId(false, "unknown"));
        words.addToHistory("o'neil", "name");
        words.addToHistory("O'Neil", "name again");
        // Both apostrophe spellings end up as one lowercase entry, and a lookup containing a quote
        // returns "15" instead of failing.
        assertEquals(List.of("o'neil"), terms(words.getHistory()));
        assertEquals("15", words.lookupWordId(false, "it's"));
    }
}
