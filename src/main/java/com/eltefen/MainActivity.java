/*
 * Drives the main screen: typing fills a suggestion list from the word database, and choosing a
 * suggestion or searching opens DetailActivity. The favourites and history lists are rebuilt on
 * every resume. The word database opened in onCreate stays open until onDestroy. Each favourites
 * or history adapter owns a speech engine, so an adapter is shut down before it is replaced or the
 * screen goes away.
 */
package com.eltefen;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.translatoroff.OffTransActivity;
import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.ArabicSuggestionAdapter;
import app.adapter.FavoritesAdapter;
import app.adapter.SuggestionAdapter;
import app.dictionary.DictionaryDatabase;
import app.dictionary.SearchRecord;
import app.thesaurus.ThesaurusIndex;
import app.util.AppUtils;
import app.util.ItemClickSupport;
import app.util.PreferenceStore;

/**
 * Search with suggestions, favourites, history, the word of the day and the settings the other
 * screens read.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each suggestion list is read by its own adapter; suggest swaps which adapter the
     * RecyclerView shows.
     */
    private final ArrayList<String> englishSuggestions = new ArrayList<>();
    private final ArrayList<String> arabicSuggestions = new ArrayList<>();
    private SuggestionAdapter englishAdapter;
    private ArabicSuggestionAdapter arabicAdapter;
    private RecyclerView suggestionList;
    private DictionaryDatabase wordDb;
    private PreferenceStore prefs;
    private EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new PreferenceStore(this);
        wordDb = new DictionaryDatabase(this, "deaWRD.db");
        // Opened once here and closed in onDestroy; every query in this activity goes through it.
        wordDb.open();

        englishAdapter = new SuggestionAdapter(this, englishSuggestions);
        arabicAdapter = new ArabicSuggestionAdapter(this, arabicSuggestions);
        suggestionList = findViewById(R.id.suggestions);
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.setAdapter(englishAdapter);
        // The tapped position is read from whichever adapter is attached now, since suggest
        // switches between the two.
        ItemClickSupport.attachTo(suggestionList).setOnItemClickListener((recyclerView, position, v) ->
                openDetail(recyclerView.getAdapter() == arabicAdapter
                        ? arabicSuggestions.get(position) : englishSuggestions.get(position)));

        searchBox = findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries, including deleting down to an empty box, which clears the
                // suggestions.
                suggest(s.toString().trim());
            }
        });
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            String word = searchBox.getText().toString().trim();
            // Returning false leaves other editor actions to their default handling; an empty box
            // opens nothing.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || word.isEmpty()) return false;
            openDetail(word);
            return true;
        });

        findViewById(R.id.clear_history).setOnClickListener(v -> {
            wordDb.clearHistory();
            loadSavedWords();
        });
        findViewById(R.id.open_translator).setOnClickListener(v -> startActivity(new Intent(this, OffTransActivity.class)));
        findViewById(R.id.open_voice_fixer).setOnClickListener(v -> startActivity(new Intent(this, FixVoiceDbs.class)));
        findViewById(R.id.open_online).setOnClickListener(v -> startActivity(new Intent(this, OnlineBtDict.class)
                .putExtra("word", searchBox.getText().toString().trim())));
        setupSettings();
        showWordOfTheDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes to favourites made elsewhere show here.
        loadSavedWords();
    }

    @Override
    protected void onDestroy() {
        // The speech engines are released while the adapters still exist, and only then is the
        // database closed.
        releaseSpeech(R.id.favorites);
        releaseSpeech(R.id.history);
        wordDb.close();
        super.onDestroy();
    }

    private void suggest(String query) {
        // Only the first character picks the language. A query that begins with an Arabic letter
        // uses the Arabic list and adapter; anything else, even a digit, uses the English ones. An
        // empty query also counts as English.
        boolean arabic = !query.isEmpty() && Character.UnicodeBlock.of(query.charAt(0)) == Character.UnicodeBlock.ARABIC;
        ArrayList<String> list = arabic ? arabicSuggestions : englishSuggestions;
        list.clear();
        // suggestWords is skipped for an empty query, which leaves the chosen list empty.
        if (!query.isEmpty()) list.addAll(wordDb.suggestWords(arabic, query));
        if (arabic) {
            suggestionList.setAdapter(arabicAdapter);
            arabicAdapter.refresh();
        } else {
            suggestionList.setAdapter(englishAdapter);
            englishAdapter.refresh();
        }
    }

    private void openDetail(String word) {
        startActivity(new Intent(this, DetailActivity.class).putExtra("word", word));
    }

    private void loadSavedWords() {
        showList(R.id.favorites, R.id.no_favorites, wordDb.getFavourites(), 1);
        showList(R.id.history, R.id.no_history, wordDb.getHistory(), 2);
    }

    /**
     * mode is passed through to FavoritesAdapter: 1 for favourites, 2 for history.
     */
    private void showList(int listId, int emptyId, ArrayList<SearchRecord> items, int mode) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The old adapter's speech engine is shut down before the new adapter replaces it on each
        // resume.
        releaseSpeech(listId);
        list.setAdapter(new FavoritesAdapter(this, items, mode));
        findViewById(emptyId).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each FavoritesAdapter holds its own speech engine, released when the list drops it.
     */
    private void releaseSpeech(int listId) {
        RecyclerView list = findViewById(listId);
        // The first call, made before any adapter is set, does nothing.
        if (list.getAdapter() != null) ((FavoritesAdapter) list.getAdapter()).shutdown();
    }

    private void showWordOfTheDay() {
        DictionaryDatabase mwdDb = new DictionaryDatabase(this, "deaMWD.db");
        mwdDb.open();
        // The id from prefs.getWordId(1) picks a thesaurus row from the separate MWD database,
        // which is opened only for this lookup and closed right after.
        ThesaurusIndex index = mwdDb.getThesaurusById(String.valueOf(prefs.getWordId(1)));
        mwdDb.close();
        // That row's id is an ewords id, which the word database turns into the English word
        // shown.
        String word = wordDb.getEnglishWord(String.valueOf(index.getId()));
        TextView wordOfDay = findViewById(R.id.word_of_day);
        wordOfDay.setText(word);
        wordOfDay.setOnClickListener(v -> {
            // An empty word is still shown but opens nothing.
            if (!word.isEmpty()) openDetail(word);
        });
    }

    private void setupSettings() {
        RadioGroup voice = findViewById(R.id.voice_setting);
        // Setting 1 checks UK and any other value checks US; a change stores 1 for UK or 2 for US.
        voice.check(AppUtils.getAppSetting(this) == 1 ? R.id.voice_uk : R.id.voice_us);
        voice.setOnCheckedChangeListener((group, checkedId) ->
                AppUtils.setAppSetting(this, checkedId == R.id.voice_uk ? 1 : 2));

        SwitchCompat notify = findViewById(R.id.notify_switch);
        notify.setChecked(prefs.isEnabled());
        notify.setOnCheckedChangeListener((CompoundButton b, boolean on) -> prefs.setEnabled(on));

        TextView time = findViewById(R.id.notify_time);
        time.setText(formatTime());
        // The picker opens on the stored time, or 18:30 when none is saved, in 24-hour mode. A new
        // choice is stored, shown and rescheduled.
        time.setOnClickListener(v -> new TimePickerDialog(this, (picker, hour, minute) -> {
            prefs.putInt("hour", hour);
            prefs.putInt("minute", minute);
            time.setText(formatTime());
            scheduleDaily();
        }, prefs.getInt("hour", 18), prefs.getInt("minute", 30), true).show());

        // Schedules once on the first launch and sets the flag, so later launches keep the
        // existing schedule.
        if (!prefs.isNotificationFlagSet()) {
            scheduleDaily();
            prefs.setNotificationFlagSet(true);
        }
    }

    private String formatTime() {
        // Locale.US keeps the digits ASCII, so hour 9 and minute 5 print as 09:05.
        return String.format(Locale.US, "%02d:%02d", prefs.getInt("hour", 18), prefs.getInt("minute", 30));
    }

    /**
     * The next alarm at the stored hour and minute, today or, once that has passed, tomorrow.
     */
    private void scheduleDaily() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("hour", 18));
        calendar.set(Calendar.MINUTE, prefs.getInt("minute", 30));
        calendar.set(Calendar.SECOND, 0);
        // Example: at 19:00 with 18:30 stored, today's 18:30 has passed, so the alarm moves to
        // tomorrow at 18:30.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
        AppUtils.scheduleNotification(this, calendar);
    }
}
