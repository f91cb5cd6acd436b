/*
 * Wraps a bundled SQLite database holding two word tables (ewords, awords), two thesaurus tables
 * (thesaurus, thesaurus_ar) and a search table that records history and favourites. open must run
 * first: it stores the writable handle in the database field that every query and update reads,
 * and close releases it. Lookups either build SQL text around escapeQuotes output or bind ids as
 * arguments, then copy cursor columns into ThesaurusIndex, ThesaurusDetail or SearchRecord
 * objects. When nothing matches they return an empty list, an empty string or an object with
 * default fields. History and favourites share rows in search, flagged by the history and
 * favourite columns and ordered newest first by the pref timestamp.
 */
package app.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import app.thesaurus.ThesaurusDetail;
import app.thesaurus.ThesaurusEntry;
import app.thesaurus.ThesaurusIndex;

/**
 * Extends SQLiteAssetHelper, which on first open copies the named database bundled in the app's
 * assets instead of creating one from SQL statements.
 */
public class DictionaryDatabase extends SQLiteAssetHelper {

    /**
     * Column names used when filling ContentValues and reading cursors; the WHERE clauses
     * elsewhere spell the same names as literals, so a rename must change both places.
     */
    private final String favouriteColumn = "favourite";
    private final String historyColumn = "history";

    /**
     * Writable handle assigned by open; every query and update reads it, so calling any of them
     * before open throws a NullPointerException.
     */
    private SQLiteDatabase database;

    public DictionaryDatabase(Context context, String name) {
        // Passes no cursor factory, so default cursors are used, and schema version 1 to the
        // helper.
        super(context, name, null, 1);
    }

    /**
     * Reports whether the search table has at least one row whose word equals the lowercased,
     * quote-escaped text; only the existence of a first row matters. addToHistory and
     * saveFavourite use it to choose between insert and update.
     */
    private boolean containsWord(String queryWord) {
        String query = "word=\'" + escapeQuotes(queryWord) + "\'";
        Cursor cursor = this.database.query(true, "search", new String[]{"word"},
                query, null, null, null, null, null);
        boolean contains = cursor.moveToFirst();
        cursor.close();
        return contains;
    }

    /**
     * Doubles every single quote and lowercases the result, so "Don't" becomes "don''t", which
     * reads as don't inside a quoted SQL literal; null returns null.
     */
    private String escapeQuotes(String text) {
        return text != null ? text.replaceAll("\'", "\'\'").toLowerCase() : null;
    }

    private Cursor queryFavourites() {
        String[] columns = new String[]{"_id", "word", "mean", "pref",
                this.favouriteColumn, this.historyColumn};
        // Only rows flagged as favourite, with the most recent pref timestamp first.
        return this.database.query(true, "search", columns, "favourite = '1'",
                null, null, null, "pref  DESC", null);
    }

    private Cursor queryHistory() {
        String[] columns = new String[]{"_id", "word", "mean", "pref",
                this.favouriteColumn, this.historyColumn};
        // Groups by word so each word appears once even if several history rows share it, ordered
        // newest pref first.
        return this.database.query(true, "search", columns, "history = '1'",
                null, "word", null,
                "pref  DESC", null);
    }

    /**
     * Either deletes a row that is not a favourite, or keeps a favourite row and clears only its
     * history flag. Matching uses = against the stored word, which addToHistory and saveFavourite
     * store lowercased.
     */
    public boolean removeFromHistory(String wordText) {
        try {
            String WHERE = "word= ? and favourite= ?";
            // Returns true as soon as the delete removes anything, so the update is skipped.
            if (this.database
                    .delete("search", WHERE, new String[]{wordText, "0"}) > 0) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("history", 0);

            // Reached only when no non-favourite row matched, for example a favourite that was
            // also viewed: the row stays and its history goes from 1 to 0.
            if (this.database.update("search", values, "word= ? and history= ?",
                    new String[]{wordText, "1"}) > 0) {
                return true;
            }
            // False means neither step matched a row.
            return false;
        } catch (SQLException ex) {
        }
        // A SQLException from either step is swallowed and reported as false.
        return false;
    }

    /**
     * Inserts or updates the word's row with history set to 1, its meaning and the current time as
     * pref, which queryHistory sorts on so the latest lookup comes first.
     */
    public void addToHistory(String qText, String qMeaning) {
        String escapedText = escapeQuotes(qText);
        String wordText = qText.toLowerCase();
        long pref = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("word", wordText);
        values.put("pref", pref);
        values.put("mean", qMeaning);
        values.put("history", 1);

        // On update the favourite column is absent from values, so an existing favourite flag
        // survives the word being added to history.
        if (!containsWord(wordText)) {
            this.database.insert("search", null, values);
        } else {
            // LIKE without wildcards compares case-insensitively for ASCII in SQLite, so every row
            // whose word equals the text, ignoring case, is updated.
            String columns = "word like \'" + escapedText + "\' ";

            this.database.update("search", values, columns, null);
        }
    }

    /**
     * Picks one thesaurus row with ORDER BY RANDOM() and LIMIT 1; on an empty table the returned
     * ThesaurusIndex keeps its default field values.
     */
    public ThesaurusIndex randomThesaurusEntry() {
        ThesaurusIndex detail = new ThesaurusIndex();
        Cursor cursor = this.database.query(true, "thesaurus", new String[]{"_id", "_ida", "roman"}, null, null, null,
                null, "RANDOM()", "1");
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            detail.setArabicId(cursor.getInt(cursor.getColumnIndexOrThrow("_ida")));
            detail.setRoman(cursor.getString(cursor.getColumnIndexOrThrow("roman")));
        }
        cursor.close();
        return detail;
    }

    public String getEnglishWord(String wordId) {
        // An id of "0" becomes an empty pattern, which LIKE matches only against an empty _id, so
        // the method then returns "" unless such a row exists.
        if (wordId.equalsIgnoreCase("0"))
            wordId = "";

        // When several rows match, ORDER BY word makes the alphabetically first word win.
        String sql = "SELECT * FROM ewords WHERE _id LIKE ? ORDER BY word ASC";
        Cursor cursor = this.database.rawQuery(sql, new String[]{wordId});

        // Empty string is the no-match result.
        String word = "";
        if (cursor.moveToFirst()) {
            word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
        }
        cursor.close();
        return word;
    }

    /**
     * Uses the same insert-or-update as addToHistory, but writes the given favourite value instead
     * of the history flag, so an update leaves history unchanged; pref is refreshed, which moves
     * the word to the top of both lists.
     */
    public void saveFavourite(String qText, String qMeaning, int favouriteValue) {
        String escapedText = escapeQuotes(qText);
        String wordText = qText.toLowerCase();
        long pref = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("word", wordText);
        values.put("pref", pref);
        values.put("mean", qMeaning);
        values.put(this.favouriteColumn, favouriteValue);
        if (!containsWord(wordText)) {
            this.database.insert("search", null, values);
        } else {
            String columns = "word like \'" + escapedText + "\' ";

            this.database.update("search", values, columns, null);
        }
    }

    public String getArabicWord(String wordId) {
        // Mirrors getEnglishWord on the awords table, including the rule that turns "0" into an
        // empty pattern.
        if (wordId.equalsIgnoreCase("0"))
            wordId = "";

        String sql = "SELECT * FROM awords WHERE _id LIKE ? ORDER BY word ASC";

        Cursor cursor = this.database.rawQuery(sql, new String[]{wordId});

        String word = "";
        if (cursor.moveToFirst()) {
            word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
        }
        cursor.close();
        return word;
    }

    /**
     * Exact lookup on the thesaurus _id with the id bound as an argument; returns a default
     * ThesaurusIndex when no row matches.
     */
    public ThesaurusIndex getThesaurusById(String wordId) {
        ThesaurusIndex detail = new ThesaurusIndex();
        String sql = "SELECT _id, _ida, roman FROM thesaurus WHERE _id = ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(wordId)});
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            detail.setArabicId(cursor.getInt(cursor.getColumnIndexOrThrow("_ida")));
            detail.setRoman(cursor.getString(cursor.getColumnIndexOrThrow("roman")));
        }
        cursor.close();
        return detail;
    }

    /**
     * Returns up to eight words from ewords, or from awords when arabic is true, that start with
     * the text, in alphabetical order; for example "ca" becomes the pattern 'ca%'.
     */
    public ArrayList<String> suggestWords(boolean arabic, String qText) {
        String escapedText = escapeQuotes(qText);

        String table = !arabic ? "ewords" : "awords";
        ArrayList<String> suggestions = new ArrayList<>();
        String sql = "SELECT * FROM " + table + " WHERE word LIKE \'" + escapedText + "%\' ORDER BY word ASC limit 8";
        Cursor cursor = this.database.rawQuery(sql, null);
        // Reads the word column row by row until the cursor passes the last row; an empty result
        // leaves the list empty.
        if ((cursor != null) && (cursor.moveToFirst())) {
            while (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndexOrThrow("word");
                suggestions.add(cursor.getString(columnIndex));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return suggestions;
    }

    /**
     * Must be called before any other public method; it opens the helper's writable database and
     * keeps the handle in database.
     */
    public void open() {
        this.database = getWritableDatabase();
    }

    /**
     * Finds up to 15 thesaurus rows, in _id order, whose word is the text itself or contains it as
     * a whole space-separated word: for "cat" the four patterns match "cat", "cat food", "wild
     * cat" and "a cat toy", but not "catalog".
     */
    public List<ThesaurusEntry> searchThesaurus(String qText) {
        String escapedText = escapeQuotes(qText);
        List<ThesaurusEntry> values = new ArrayList<>();
        String sql = "SELECT * FROM thesaurus WHERE word LIKE '" + escapedText + "' or word like '" + escapedText + " %' or word like '% " + escapedText + "' or word like '% " + escapedText + " %' ORDER BY _id ASC limit 15";
        Cursor cursor = this.database.rawQuery(sql, null);
        // The do-while is entered only when a first row exists, so every pass reads a real row.
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusEntry detail = new ThesaurusEntry();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("wordNok");
                detail.setWordNok(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("gram");
                detail.setGrammar(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("root");
                detail.setRoot(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                values.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Returns every row of thesaurus, or of thesaurus_ar when arabic is true, whose word matches
     * the text with LIKE, which without wildcards acts as a case-insensitive equality for ASCII
     * letters; rows come back in word order.
     */
    public List<ThesaurusDetail> searchThesaurusEntries(boolean arabic, String qText) {
        String escapedText = escapeQuotes(qText);
        List<ThesaurusDetail> suggestions = new ArrayList<>();
        String table = !arabic ? "thesaurus" : "thesaurus_ar";
        String display = "ASC";
        String sql = "SELECT * FROM " + table + " WHERE word LIKE '" + escapedText + "' ORDER BY word " + display;
        Cursor cursor = this.database.rawQuery(sql, null);
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusDetail detail = new ThesaurusDetail();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                suggestions.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return suggestions;
    }

    /**
     * Returns the first thesaurus row whose word, or whose mean when meanSearch is true, matches
     * the text; the arabic column fills the definition, and no match yields a ThesaurusDetail with
     * default fields.
     */
    public ThesaurusDetail findArabicEntry(boolean meanSearch, String qText) {
        String escapedText = escapeQuotes(qText);
        ThesaurusDetail detail = new ThesaurusDetail();
        String column = "word";
        if (meanSearch) {
            column = "mean";
        }
        String display = "ASC";
        // column is one of two fixed names, so only escapedText comes from the caller.
        String sql = "SELECT _id, word, mean, arabic FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("word");
            detail.setWord(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("mean");
            detail.setMeaning(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("arabic");
            detail.setDefinition(cursor.getString(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Same lookup as findArabicEntry, but the definition comes from the english column.
     */
    public ThesaurusDetail findEnglishEntry(boolean meanSearch, String qText) {
        String escapedText = escapeQuotes(qText);
        ThesaurusDetail detail = new ThesaurusDetail();
        String column = "word";
        if (meanSearch) {
            column = "mean";
        }
        String display = "ASC";
        // With meanSearch true, both the match and the ordering use the mean column, so the
        // alphabetically first meaning wins.
        String query = "SELECT _id, word, mean, english FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;

        Cursor cursor = this.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("word");
            detail.setWord(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("mean");
            detail.setMeaning(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("english");
            detail.setDefinition(cursor.getString(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Lists every thesaurus row whose word, or whose def when qMeaning is true, matches the text,
     * reading only _id, word and def.
     */
    public List<ThesaurusDetail> searchDefinitions(boolean qMeaning, String qText) {
        String escapedText = escapeQuotes(qText);
        List<ThesaurusDetail> values = new ArrayList<>();
        String column = "word";
        if (qMeaning) {
            column = "def";
        }
        String display = "ASC";
        String sql = "SELECT * FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;
        Cursor cursor = this.database.rawQuery(sql, null);
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusDetail detail = new ThesaurusDetail();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                values.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Reads the search table rather than a thesaurus table, so it can report whether the word is a
     * favourite; with no ORDER BY, when several rows match, the one returned is whichever SQLite
     * yields first.
     */
    public ThesaurusDetail findSearchWord(boolean qMeaning, String qText) {
        String escapedText = escapeQuotes(qText);
        ThesaurusDetail detail = new ThesaurusDetail();
        String column = "word";
        if (qMeaning) {
            column = "mean";
        }
        String sql = "SELECT _id, word, mean, favourite FROM search WHERE " + column + " LIKE '" + escapedText + "'";
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("word");
            detail.setWord(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("mean");
            detail.setMeaning(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("favourite");
            // Holds whatever value saveFavourite last stored; with no match it stays at the
            // ThesaurusDetail default.
            detail.setFavourite(cursor.getInt(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Here qMeaning picks the table, not the column: false searches thesaurus by word and true
     * searches thesaurus_ar by word.
     */
    public List<ThesaurusDetail> findArabicEntries(boolean qMeaning, String qText) {

        String escapedText = escapeQuotes(qText);
        List<ThesaurusDetail> values = new ArrayList<>();
        String table = !qMeaning ? "thesaurus" : "thesaurus_ar";
        String display = "ASC";
        String sql = "SELECT * FROM " + table + " WHERE word LIKE '" + escapedText + "' ORDER BY word " + display;

        Cursor cursor = this.database.rawQuery(sql, null);
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusDetail detail = new ThesaurusDetail();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                // mean is read only for the thesaurus table; for thesaurus_ar the meaning is left
                // unset.
                if (!qMeaning) {
                    columnIndex = cursor.getColumnIndexOrThrow("mean");
                    detail.setMeaning(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                values.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Works like searchDefinitions, but the alternative column is mean, and each result carries
     * word, mean and def.
     */
    public List<ThesaurusDetail> searchByMean(boolean qMeaning, String qText) {

        String escapedText = escapeQuotes(qText);
        List<ThesaurusDetail> values = new ArrayList<>();
        String column = "word";
        if (qMeaning) {
            column = "mean";
        }
        String display = "ASC";
        String sql = "SELECT * FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;
        Cursor cursor = this.database.rawQuery(sql, null);
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusDetail detail = new ThesaurusDetail();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("mean");
                detail.setMeaning(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                values.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Runs the same query and mapping as searchDefinitions: word or def, all matching rows,
     * ordered by the searched column.
     */
    public List<ThesaurusDetail> searchByDefinition(boolean meanSelected, String qText) {

        String escapedText = escapeQuotes(qText);
        List<ThesaurusDetail> values = new ArrayList<>();
        String column = "word";
        if (meanSelected) {
            column = "def";
        }
        String display = "ASC";
        String query = "SELECT * FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;
        Cursor cursor = this.database.rawQuery(query, null);
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                ThesaurusDetail detail = new ThesaurusDetail();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                detail.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                detail.setWord(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("def");
                detail.setDefinition(cursor.getString(columnIndex));
                values.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return values;
    }

    /**
     * Single-result form of searchByDefinition: only the first row in the chosen column's order is
     * mapped.
     */
    public ThesaurusDetail findThesaurusByDefinition(boolean qMeaning, String qText) {
        String escapedText = escapeQuotes(qText);
        ThesaurusDetail detail = new ThesaurusDetail();
        String column = "word";
        if (qMeaning) {
            column = "def";
        }
        String display = "ASC";
        String sql = "SELECT * FROM thesaurus WHERE " + column + " LIKE '" + escapedText + "' ORDER BY " + column + " " + display;

        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("word");
            detail.setWord(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("def");
            detail.setDefinition(cursor.getString(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Looks up one thesaurus row by _id, or by _ida when useId is true, binding the id as an
     * argument; the _ida value is stored as text in the meaning field, alongside roman, def, ant
     * and exm.
     */
    public ThesaurusDetail findThesaurusById(boolean useId, String wordId) {
        ThesaurusDetail detail = new ThesaurusDetail();
        String column = "_id";
        if (useId) {
            column = "_ida";
        }
        String order = "ASC";
        // LIKE with a bound digit string acts as equality on the text form of the id, so "12" does
        // not match 120.
        String sql = "SELECT * FROM thesaurus WHERE " + column + " LIKE ? ORDER BY " + column + " " + order;
        Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(wordId)});
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("_ida");
            detail.setMeaning(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("roman");
            detail.setRoman(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("def");
            detail.setDefinition(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("ant");
            detail.setAntonyms(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("exm");
            detail.setExamples(cursor.getString(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Returns the first row, in word order, of thesaurus or, when qMeaning is true, of
     * thesaurus_ar whose word matches the text; only _id, word and def are copied.
     */
    public ThesaurusDetail findArabicWordEntry(boolean qMeaning, String qText) {
        String escapedText = escapeQuotes(qText);
        ThesaurusDetail detail = new ThesaurusDetail();

        String table = !qMeaning ? "thesaurus" : "thesaurus_ar";
        String order = "ASC";
        String sql = "SELECT * FROM " + table + " WHERE word LIKE '" + escapedText + "' ORDER BY word " + order;
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            detail.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("word");
            detail.setWord(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndexOrThrow("def");
            detail.setDefinition(cursor.getString(columnIndex));
        }
        cursor.close();
        return detail;
    }

    /**
     * Copies every favourite row into a SearchRecord, keeping the newest-first order of
     * queryFavourites; mean becomes the record's definition.
     */
    public ArrayList<SearchRecord> getFavourites() {
        ArrayList<SearchRecord> all = new ArrayList<>();
        Cursor cursor = queryFavourites();
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                SearchRecord sr = new SearchRecord();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                sr.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                sr.setTerm(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("mean");
                sr.setDefinition(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow(this.favouriteColumn);
                sr.setFavourite(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow(this.historyColumn);
                sr.setHistory(cursor.getInt(columnIndex));
                all.add(sr);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return all;
    }

    @Override
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Uses the same mapping as getFavourites over queryHistory, so each word appears once, newest
     * lookup first.
     */
    public ArrayList<SearchRecord> getHistory() {
        ArrayList<SearchRecord> history = new ArrayList<>();
        Cursor cursor = queryHistory();
        if ((!(cursor.getCount() == 0)) && (cursor.moveToFirst())) {
            do {
                SearchRecord savedWord = new SearchRecord();
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                savedWord.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("word");
                savedWord.setTerm(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("mean");
                savedWord.setDefinition(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow(this.favouriteColumn);
                savedWord.setFavourite(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow(this.historyColumn);
                savedWord.setHistory(cursor.getInt(columnIndex));
                history.add(savedWord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return history;
    }

    /**
     * Clears all history in two steps that must keep this order: first delete rows that are
     * history but not favourite, then reset the history flag on the remaining rows, which are
     * favourites. If reversed, the update would zero every flag first and the delete would match
     * nothing, leaving rows with neither flag.
     */
    public boolean clearHistory() {
        ContentValues values;
        try {
            String WHERE = "history= ? and favourite= ?";
            String[] WHERE_ARGS = {"1", "0"};
            this.database.delete("search", WHERE, WHERE_ARGS);
            values = new ContentValues();
            values.put(this.historyColumn, 0);
            WHERE = "history= ?";
            String[] ARGS = {"1"};
            this.database.update("search", values, WHERE, ARGS);
            // True once both statements have run, even if no row matched; they run outside a
            // transaction, so a failure in the update leaves the delete in effect.
            return true;
        } catch (SQLException ex) {
        }
        return false;
    }

    /**
     * Returns the _id, as text, of the alphabetically first word in ewords, or in awords when
     * arabic is true, that matches the text with LIKE.
     */
    public String lookupWordId(boolean arabic, String query) {
        String table = !arabic ? "ewords" : "awords";

        query = escapeQuotes(query);

        String sql = "SELECT * FROM " + table + " WHERE word LIKE \'" + query + "\' ORDER BY word ASC";

        Cursor cursor = this.database.rawQuery(sql, null);
        // "15" is returned when the word is not found
        String id = "15";
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            id = cursor.getString(columnIndex);
        }
        cursor.close();
        return id;
    }
}
