/*
 * Shows one word's entries from ten dictionary databases as styled text cards, with an eleventh
 * word database used for word ids, favourites and history, and lets the user tap a word in a card
 * to look that word up in turn. On start the databases are opened on a one-off executor, then
 * loadAllSections queues a reset task and ten section loaders. Each loader builds its styled text
 * in the background and, back on the main thread, shows or hides its card and reports to
 * showResults. The builders share mutable fields (currentWord, category, definition, hasResults),
 * which showResults reads once the tenth loader of the current search has reported. Font size,
 * favourites, history, speech, sharing and ads work through the same views and fields.
 */
package com.eltefen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.async.AsyncRunner;
import app.async.BackgroundTask;
import app.dictionary.DictionaryDatabase;
import app.text.WordSelector;
import app.thesaurus.ThesaurusDetail;
import app.thesaurus.ThesaurusEntry;
import app.thesaurus.ThesaurusSense;
import app.util.AppUtils;
import app.util.CustomTypefaceSpan;
import app.util.PreferenceStore;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class DetailActivity extends AppCompatActivity {
    /**
     * Size in pixels last chosen with the font dialog's seek bar or its reset button. It stays 0
     * until one of those sets it, and the OK button saves only a non-zero value.
     */
    private float fontSize;
    private TextToSpeech tts;
    private InterstitialAd interstitialAd;
    /**
     * Pixel sizes that the span builders read for sense labels and section headers. applyTextSize
     * sets the small size to the chosen size and the large one two pixels above it, so text built
     * earlier keeps the sizes it was built with until the sections are rebuilt.
     */
    private int smallTextSize;
    private int largeTextSize;
    private TextView czNaView;
    private TextView czNeView;
    private TextView seaView;
    private TextView geaView;
    private TextView etaView;
    private TextView lwdView;
    private TextView heaView;
    private TextView mwdView;
    private TextView mdcView;
    private TextView amnView;
    private TextView beaView;
    private Toolbar toolbar;
    private TextView appTitleView;
    private ImageView bookmarkIcon;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Word the activity was opened with. handleBack returns to it after the user has followed
     * words tapped in the cards.
     */
    private String initialWord;
    private PreferenceStore prefs;
    // Number of section loads finished for the current search
    private int lookupStep = 0;
    // Section loaders started and not yet finished, of this search and of any it replaced
    private int pendingLoaders = 0;

    // Longest category/definition found so far
    private String category = "";
    private String definition = "";
    /**
     * Set by any builder that produced content for the current search and cleared by
     * resetLookupState. It gates the bookmark button and the no-results toast.
     */
    private boolean hasResults = false;


    // Prefs key for storing font size
    private final String fontSizeKey = "font_size_hi";

    /**
     * True after a word tapped in a card has replaced the shown word, and false again once
     * handleBack restores initialWord.
     */
    private boolean hasSearched = false;
    /**
     * Shown word, written from many places: the builders and capitalizeWord overwrite it with the
     * entry's word, the reset task with the searched word, and currentWordText with the header
     * text. showResults displays whatever it holds each time a loader reports.
     */
    String currentWord = "";
    /**
     * Database handles, filled in by LookupRunnable on its executor thread and first used after
     * that runnable posts the first search back to the main thread.
     */
    DictionaryDatabase wordDb;
    DictionaryDatabase mwdDb;
    DictionaryDatabase cznDb;
    /**
     * Set to this activity in bindViews. LookupRunnable reads it to open the databases, so
     * bindViews has to run before lookupInBackground.
     */
    Context context;
    DictionaryDatabase etaDb;
    DictionaryDatabase geaDb;
    DictionaryDatabase heaDb;
    DictionaryDatabase lwdDb;
    DictionaryDatabase mdcDb;
    DictionaryDatabase seaDb;
    DictionaryDatabase amnDb;
    DictionaryDatabase beaDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arabic_detail_dic);

        // Retrieve search word from intent
        currentWord = getIntent().getStringExtra("word");
        // getStringExtra gives null when the intent carries no "word" extra, and then both fields
        // start out null.
        initialWord = currentWord;

        // Bind UI objects
        bindViews();

        // Setup UI listeners and AdMob
        setupListeners();
        setupBannerAd();
        loadInterstitialAd();

        // Setup Toolbar
        setSupportActionBar(toolbar);
        // The action bar gets the up button settings and is then hidden. updateTitle still writes
        // titles to it, because it exists even while hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().hide();
            getSupportActionBar().setElevation(0.0F);
        }

        // Start background DB initialization
        lookupInBackground(initialWord);

        // Load and apply saved font size
        applyTextSize(loadFontSize());
    }

    // Background task: initializing DB connections
    private void lookupInBackground(String word) {
        // Each call makes a fresh single-thread executor. PostExecuteRunnable shuts it down once
        // the databases are open, so each executor runs exactly one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new LookupRunnable(this, word, executor));
    }

    /**
     * Opens every database off the main thread and then hands control to the main looper. It keeps
     * the activity, the word and its own executor so that the posted step can reach all three.
     */
    private static class LookupRunnable implements Runnable {
        final DetailActivity activity;
        final String word;
        final ExecutorService executor;

        LookupRunnable(DetailActivity activity, String word, ExecutorService executor) {
            this.activity = activity;
            this.word = word;
            this.executor = executor;
        }

        @Override
        public void run() {
            // Heavy database initialization (background)
            activity.wordDb = new DictionaryDatabase(activity.context, "deaWRD.db");
            activity.mwdDb  = new DictionaryDatabase(activity.context, "deaMWD.db");
            activity.cznDb  = new DictionaryDatabase(activity.context, "deaCZN.db");
            activity.etaDb  = new DictionaryDatabase(activity.context, "deaETA.db");
            activity.geaDb  = new DictionaryDatabase(activity.context, "deaGEA.db");
            activity.heaDb  = new DictionaryDatabase(activity.context, "deaHEA.db");
            activity.lwdDb  = new DictionaryDatabase(activity.context, "deaLWD.db");
            activity.mdcDb  = new DictionaryDatabase(activity.context, "deaMDC.db");
            activity.seaDb  = new DictionaryDatabase(activity.context, "deaSEA.db");
            activity.amnDb  = new DictionaryDatabase(activity.context, "deaAMN.db");
            // All eleven handles are assigned before the post below, so the main-thread step that
            // starts the search finds every database field set.
            activity.beaDb  = new DictionaryDatabase(activity.context, "deaBEA.db");

            // Post back to main thread → safe UI update
            new Handler(Looper.getMainLooper()).post(new PostExecuteRunnable(this));
        }
    }

    /**
     * Runs on the main thread. onCreate also runs on that thread, so this step cannot start before
     * onCreate returns, and by then the saved font size has already been applied to the views and
     * label sizes.
     */
    private static class PostExecuteRunnable implements Runnable {
        final LookupRunnable runnable;

        PostExecuteRunnable(LookupRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Run all lookups safely on UI thread
            runnable.activity.loadAllSections(
                    runnable.activity.containsArabic(runnable.word),
                    runnable.word
            );

            // loadAllSections only queues work, so this assignment happens before any loader's
            // onPostExecute can reach showResults on this same thread.
            runnable.activity.currentWord = runnable.word;
            // Lets the finished task end and releases the executor's thread. Nothing else is ever
            // queued on this executor.
            runnable.executor.shutdown();
        }
    }

    private void setupListeners() {
        // TextToSpeech calls onInit once the engine is ready, and the language is chosen then: UK
        // English when the app setting is 1, US English for any other value.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (tts != null) {
                    if (AppUtils.getAppSetting(DetailActivity.this) == 1) {
                        tts.setLanguage(Locale.UK);
                    } else {
                        tts.setLanguage(Locale.US);
                    }
                }
            }
        });

        findViewById(R.id.onBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        findViewById(R.id.text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizeDialog();
            }
        });

        // Both speech buttons speak the header word. currentWordText also rewrites currentWord,
        // and any exception from it or from speak is dropped.
        findViewById(R.id.tts_speech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    tts.speak(currentWordText(), TextToSpeech.QUEUE_FLUSH, null, null);
                } catch (Exception ignored) {
                }
            }
        });

        findViewById(R.id.image_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    tts.speak(currentWordText(), TextToSpeech.QUEUE_FLUSH, null, null);
                } catch (Exception ignored) {
                }
            }
        });

        // Passes the title text, not currentWord, to OnlineBtDict under the same "word" extra that
        // this activity reads.
        findViewById(R.id.wiki_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, OnlineBtDict.class);
                intent.putExtra("word", appTitleView.getText().toString());
                startActivity(intent);
            }
        });

        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a builder has found content, so a word with no entries is never
                // saved as a favourite.
                if(hasResults) {
                    toggleFavourite(currentWordText(), category, definition);
                }
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while starting the share task is dropped.
                try {
                    shareWord(containsArabic(currentWord), currentWord);
                } catch (Exception ignore) {
                }
            }
        });
    }



    /**
     * Called from the reset task that loadAllSections queues, so each search tracks its longest
     * texts and its result flag starting from empty.
     */
    private void resetLookupState() {
        category = "";
        definition = "";
        hasResults = false;
    }

    /**
     * Keeps the longer of each stored value and the new one; a tie keeps the stored value. The
     * definition comes first and the category second, and callers pass "" for the part they do not
     * supply. Example: category "go" followed by cat "travel" gives "travel", and a later "run"
     * leaves "travel" in place.
     */
    private void updateLongestTexts(String def, String cat) {

        if (category.length() < cat.length()) category = cat;
        if (definition.length() < def.length()) definition = def;

    }

    /**
     * Builds the Arabic card from cznDb's Arabic entry. The body is a JSON list of senses, and
     * each sense is numbered and shows the headword with its part of speech, then meaning,
     * synonyms and antonyms under labels, with a newline in place of any missing part. Every sense
     * meaning competes for category. Returns an empty builder when there is no entry or the body
     * parses to no list.
     */
    private SpannableStringBuilder buildArabicEntries(boolean arabic, String word) {
        cznDb.open();

        ThesaurusDetail detail = cznDb.findArabicEntry(arabic, word);
        if (detail == null) return new SpannableStringBuilder("");

        // Primary colour used as the background of the sense labels.
        int primary = getResources().getColor(R.color.colorPrimary);
        // capitalizeWord hands back currentWord for a null, empty or Arabic word, so an Arabic
        // entry word never replaces currentWord here, and the header keeps the word it already
        // had.
        String arabicWord = capitalizeWord(detail.getWord());
        if (arabicWord != null && !arabicWord.isEmpty()) currentWord = arabicWord;
        else arabicWord = currentWord;

        // Prefer the stored meaning as the headword of each sense
        String meaning = detail.getMeaning();
        String headWord = meaning != null && meaning.length() > 0 ? meaning : arabicWord;

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // 🔹 Header
        sb.append(styledHighlight(" Arabic \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        String body = detail.getBody();
        // Lenient parsing accepts bodies that are not strict JSON.
        Gson gson = new GsonBuilder().setLenient().create();

        List<ThesaurusSense> senses = gson.fromJson(body, new TypeToken<List<ThesaurusSense>>() {}.getType());
        boolean hasContent = false;

        if (senses != null) {
            for (int i = 0; i < senses.size(); i++) {
                sb.append(String.valueOf(i + 1)).append(". ");

                // 🔹 Word + Part of Speech
                if (senses.get(i).getPartOfSpeech() != null && !senses.get(i).getPartOfSpeech().isEmpty()) {
                    // The headword and part of speech appear only when a part of speech is stored.
                    // Without one, the sense goes from its number straight to the meaning label.
                    sb.append(styledWord(headWord, Color.RED, true))
                            .append(" (").append(wrapWithSmartFont(senses.get(i).getPartOfSpeech())).append(")")
                            .append(newLineSpan(R.dimen._4sdp));
                }

                // 🔹 Meaning
                if (senses.get(i).getMeaning() != null && !senses.get(i).getMeaning().isEmpty()) {
                    // Only the meaning, not the synonyms or antonyms, is passed on to compete for
                    // category.
                    sb.append(styledLabel(" \u0627\u0644\u0645\u0639\u0646\u0649. \n", smallTextSize, Color.WHITE, true, primary))
                            .append(wrapWithSmartFont(senses.get(i).getMeaning()));
                    updateLongestTexts("", senses.get(i).getMeaning());
                } else sb.append("\n");

                // 🔹 Synonyms
                if (senses.get(i).getSynonyms() != null && !senses.get(i).getSynonyms().isEmpty()) {
                    sb.append(styledLabel("\n \u0627\u0644\u0645\u0631\u0627\u062f\u0641\u0627\u062a. \n", smallTextSize, Color.WHITE, true,
                            primary)).append(wrapWithSmartFont(senses.get(i).getSynonyms()));
                } else sb.append("\n");

                // 🔹 Antonyms
                if (senses.get(i).getAntonyms() != null && !senses.get(i).getAntonyms().isEmpty()) {
                    sb.append(styledLabel("\n \u0627\u0644\u062a\u0636\u0627\u062f. \n", smallTextSize, Color.WHITE, true, primary))
                            .append(wrapWithSmartFont(senses.get(i).getAntonyms())).append(".\n");
                } else sb.append("\n");
            }
            // Set even for an empty sense list, which leaves only the header and the spacer, ten
            // characters in all. loadCznSections shows the card only when the text is longer than
            // ten characters.
            hasResults = true;
            hasContent = true;
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }




    /**
     * Same layout as buildArabicEntries for cznDb's English entry, with the English word in place
     * of the headword and English labels in the default typeface. The header and spacer take
     * eleven characters, which is why loadCznSections needs more than eleven characters to show
     * this card.
     */
    private SpannableStringBuilder buildEnglishEntries(boolean arabic, String word) {
        cznDb.open();

        ThesaurusDetail detail = cznDb.findEnglishEntry(arabic, word);
        if (detail == null) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);
        String englishWord = capitalizeWord(detail.getWord());
        if (englishWord != null && !englishWord.isEmpty()) currentWord = englishWord;
        else englishWord = currentWord;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        String body = detail.getBody();
        Gson gson = new GsonBuilder().setLenient().create();

        List<ThesaurusSense> senses = gson.fromJson(body, new TypeToken<List<ThesaurusSense>>() {}.getType());
        boolean hasContent = false;

        if (senses != null) {
            for (int i = 0; i < senses.size(); i++) {
                sb.append(String.valueOf(i + 1)).append(". ");

                // 🔹 Word + Part of Speech
                if (senses.get(i).getPartOfSpeech() != null && !senses.get(i).getPartOfSpeech().isEmpty()) {
                    sb.append(styledPlain(englishWord, Color.RED, true))
                            .append(" (").append(senses.get(i).getPartOfSpeech()).append(")")
                            .append(newLineSpan(R.dimen._4sdp));
                }

                // 🔹 Meaning
                String meaning = senses.get(i).getMeaning();
                if (meaning != null && !meaning.isEmpty()) {
                    sb.append(styledHighlight(" Meaning. \n", smallTextSize, Color.WHITE, true, primary))
                            .append(senses.get(i).getMeaning());
                    updateLongestTexts("", senses.get(i).getMeaning());
                } else sb.append("\n");

                // 🔹 Synonyms
                if (senses.get(i).getSynonyms() != null && !senses.get(i).getSynonyms().isEmpty()) {
                    sb.append(styledHighlight("\n Synonyms. \n", smallTextSize, Color.WHITE, true, primary))
                            .append(senses.get(i).getSynonyms());
                } else sb.append("\n");

                // 🔹 Antonyms
                if (senses.get(i).getAntonyms() != null && !senses.get(i).getAntonyms().isEmpty()) {
                    sb.append(styledHighlight("\n Antonyms. \n", smallTextSize, Color.WHITE, true, primary))
                            .append(senses.get(i).getAntonyms()).append(".\n");
                } else sb.append("\n");
            }
            // As in the Arabic builder, a list that parses but is empty still counts as a result.
            hasResults = true;
            hasContent = true;
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Looks the word up in two steps: wordDb gives the word id, and mwdDb gives the entry for that
     * id. The English word then comes from wordDb by the entry's own id. A section is added only
     * for each filled field, and the result is empty when none is filled.
     */
    private SpannableStringBuilder buildMwdEntries(boolean arabic, String word) {
        mwdDb.open();
        wordDb.open();
        String wordId = wordDb.lookupWordId(arabic, word);
        ThesaurusDetail detail = mwdDb.findThesaurusById(arabic, wordId);
        if (detail == null) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);
        // Concatenating with "" turns the entry id into the String that getEnglishWord takes.
        String engWord = capitalizeWord(wordDb.getEnglishWord("" + detail.getId()));
        if (engWord != null && !engWord.isEmpty()) currentWord = engWord;
        else engWord = currentWord;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));
        sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary));
        sb.append(engWord).append("\n");


        boolean hasContent = false;

        // 🔹 Meaning
        if (detail.getMeaning() != null && !detail.getMeaning().isEmpty()) {
            // The stored meaning is itself a key into wordDb. The Arabic text found for it is
            // shown in the smart font and competes for category.
            String arabicMeaning = wordDb.getArabicWord(detail.getMeaning());
            sb.append(styledHighlight(" Means in Arabic. \n", smallTextSize, Color.WHITE, true, primary))
                    .append(wrapWithSmartFont(arabicMeaning)).append("\n");
            updateLongestTexts("", arabicMeaning);
            hasResults = true;
            hasContent = true;
        }

        // 🔹 Pronunciation
        if (detail.getPronunciation() != null && !detail.getPronunciation().isEmpty()) {
            sb.append(styledHighlight(" Pronounce in Arabic. \n", smallTextSize, Color.WHITE, true, primary))
                    .append(detail.getPronunciation()).append("\n");
            hasResults = true;
            hasContent = true;
        }

        // 🔹 Definitions
        if (detail.getBody() != null && !detail.getBody().isEmpty()) {
            // The body is a JSON array of definition strings, numbered from 1 with a sized spacer
            // line after each.
            Gson gson = new Gson();
            List<String> list = gson.fromJson(detail.getBody(), new TypeToken<List<String>>() {}.getType());

            sb.append(styledHighlight(" Definitions. \n", smallTextSize, Color.WHITE, true, primary));

            // The first definition, if any, feeds updateLongestTexts.
            if (!list.isEmpty() && list.get(0) != null && list.get(0).length() > 0) {
                updateLongestTexts(list.get(0), "");
            }
            for (int i = 0; i < list.size(); i++) {
                sb.append(String.valueOf(i + 1))
                        .append(". ")
                        .append(list.get(i))
                        .append(newLineSpan(R.dimen._4sdp));
            }

            hasResults = true;
            hasContent = true;
        }


        // 🔹 Antonyms
        if (detail.getAntonyms() != null && !detail.getAntonyms().isEmpty()) {
            // Antonyms are also a JSON string array, and each item is followed by ", ", so
            // ["hot","cold"] shows as "hot, cold, " and then a newline.
            Gson gson = new Gson();
            List<String> list = gson.fromJson(detail.getAntonyms(), new TypeToken<List<String>>() {}.getType());

            sb.append(styledHighlight(" Antonyms. \n", smallTextSize, Color.WHITE, true, primary));

            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                sb.append(", ");
            }

            sb.append("\n");

            hasResults = true;
            hasContent = true;
        }

        // 🔹 Example
        if (detail.getExample() != null && !detail.getExample().isEmpty()) {
            sb.append(styledHighlight(" Example. \n", smallTextSize, Color.WHITE, true, primary))
                    .append(detail.getExample());
            hasResults = true;
            hasContent = true;
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Builds one block per ETA result: the word in red, then the body's "::"-separated parts
     * joined by Arabic commas and ending with a full stop and a newline. Only a body marks
     * content, so results that hold just a word give an empty builder. The whole raw body,
     * separators included, competes for definition.
     */
    private SpannableStringBuilder buildEtaEntries(boolean arabic, String word) {
        etaDb.open();
        List<ThesaurusDetail> result = etaDb.searchDefinitions(arabic, word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");
        int primary = getResources().getColor(R.color.colorPrimary);

        // Only the first result's word can replace currentWord, and capitalizeWord skips Arabic
        // and empty words.
        ThesaurusDetail first = result.get(0);
        if (first != null) {
            String means = capitalizeWord(first.getWord());
            if (means != null && means.length() > 0) currentWord = means;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusDetail detail = result.get(i);

            // 🔹 Word
            if (detail.getWord() != null && !detail.getWord().isEmpty()) {
                sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(styledPlain(detail.getWord(), Color.RED, true)).append("\n");
            } else sb.append("\n");

            // 🔹 Definition
            if (detail.getBody() != null && !detail.getBody().isEmpty()) {
                sb.append(styledHighlight(" Means in Arabic. \n", smallTextSize, Color.WHITE, true, primary));
                String[] parts = detail.getBody().split("::");
                for (int j = 0; j < parts.length; j++) {
                    sb.append(wrapWithSmartFont(parts[j].trim()));
                    // Example: the body "see :: look" splits into "see " and " look", which are
                    // trimmed and shown as "see", an Arabic comma and a space, then "look." and a
                    // newline.
                    sb.append(j < parts.length - 1 ? "\u060c " : ".\n");
                }

                updateLongestTexts(detail.getBody(), "");
                hasResults = true;
                hasContent = true;
            }
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Works like buildEtaEntries for geaDb, with three differences: the word takes the smart font,
     * the meaning has its own label and competes for category, and the comma-separated body is
     * listed one item per line while the whole body competes for definition.
     */
    private SpannableStringBuilder buildGeaEntries(boolean arabic, String word) {
        geaDb.open();
        List<ThesaurusDetail> result = geaDb.findArabicEntries(arabic, word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");
        int primary = getResources().getColor(R.color.colorPrimary);

        ThesaurusDetail first = result.get(0);
        if (first != null) {
            String means = capitalizeWord(first.getWord());
            if (means != null && means.length() > 0) currentWord = means;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusDetail detail = result.get(i);

            // 🔹 Word
            if (detail.getWord() != null && !detail.getWord().isEmpty()) {
                sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(styledWord(detail.getWord(), Color.RED, true)).append("\n");
            } else sb.append("\n");

            // 🔹 Meaning
            if (detail.getMeaning() != null && !detail.getMeaning().isEmpty()) {
                sb.append(styledHighlight(" Means in Arabic. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(wrapWithSmartFont(detail.getMeaning())).append("\n");
                updateLongestTexts("", detail.getMeaning());
                hasResults = true;
                hasContent = true;
            }

            // 🔹 Body (synonyms)
            if (detail.getBody() != null && !detail.getBody().isEmpty()) {
                sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));
                // Each item is trimmed, so "big, large" lists "big" and "large" on separate lines.
                String[] syns = detail.getBody().split(",");
                for (String syn : syns) sb.append(syn.trim()).append("\n");
                updateLongestTexts(detail.getBody(), "");
                hasResults = true;
                hasContent = true;
            }
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Shows the heaDb results found by meaning. Each result gives its word in red, its Arabic
     * meaning (which competes for category), and then its body parsed as HTML inside a paragraph
     * styled for right alignment.
     */
    private SpannableStringBuilder buildHeaEntries(boolean arabic, String word) {
        heaDb.open();
        List<ThesaurusDetail> result = heaDb.searchByMean(arabic, word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");
        int primary = getResources().getColor(R.color.colorPrimary);

        ThesaurusDetail first = result.get(0);
        if (first != null) {
            String means = capitalizeWord(first.getWord());
            if (means != null && means.length() > 0) currentWord = means;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusDetail detail = result.get(i);

            // 🔹 Word
            if (detail.getWord() != null && !detail.getWord().isEmpty()) {
                sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(styledPlain(detail.getWord(), Color.RED, true)).append("\n");
            } else sb.append("\n");

            // 🔹 Meaning in Arabic
            if (detail.getMeaning() != null && !detail.getMeaning().isEmpty()) {
                sb.append(styledHighlight(" Means in Arabic. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(wrapWithSmartFont(detail.getMeaning())).append("\n");
                updateLongestTexts("", detail.getMeaning());
                hasResults = true;
                hasContent = true;
            }

            // 🔹 Definition (Body as HTML)
            if (detail.getBody() != null && !detail.getBody().isEmpty()) {
                sb.append(styledHighlight(" Definition. \n", smallTextSize, Color.WHITE, true, primary));
                // Concatenating the builder into a String keeps only its characters. The
                // paragraph's style attribute carries the alignment into the HTML parser.
                String htmlBody = "<p style=\"text-align: right;\">" + wrapWithSmartFont(detail.getBody()) + "</p>";
                // FROM_HTML_MODE_COMPACT is available from API 24 (N), and older devices use the
                // single-argument form.
                Spanned defSpan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(htmlBody, Html.FROM_HTML_MODE_COMPACT)
                        : Html.fromHtml(htmlBody);
                sb.append(defSpan);
                hasResults = true;
                hasContent = true;
            }
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Shows the lwdDb results found by definition, each body parsed as HTML under a thesaurus
     * label. Only a body marks content.
     */
    private SpannableStringBuilder buildLwdEntries(boolean arabic, String word) {
        lwdDb.open();
        List<ThesaurusDetail> result = lwdDb.searchByDefinition(arabic, word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");
        int primary = getResources().getColor(R.color.colorPrimary);

        ThesaurusDetail first = result.get(0);
        if (first != null) {
            String means = capitalizeWord(first.getWord());
            if (means != null && means.length() > 0) currentWord = means;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusDetail detail = result.get(i);

            // 🔹 Word
            if (detail.getWord() != null && !detail.getWord().isEmpty()) {
                sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(styledPlain(detail.getWord(), Color.RED, true)).append("\n");
            } else sb.append("\n");

            // 🔹 Thesaurus (HTML formatted)
            if (detail.getBody() != null && !detail.getBody().isEmpty()) {
                sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));
                Spanned defSpan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(detail.getBody(), Html.FROM_HTML_MODE_COMPACT)
                        : Html.fromHtml(detail.getBody());
                sb.append(defSpan).append("\n");
                hasResults = true;
                hasContent = true;
            }

        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }


    /**
     * Builds the medical card from the single mdcDb entry. The word line is always added, but the
     * result is an empty builder unless the entry has a body.
     */
    private SpannableStringBuilder buildMdcEntries(boolean arabic, String word) {
        mdcDb.open();

        ThesaurusDetail detail = mdcDb.findThesaurusByDefinition(arabic, word);
        if (detail == null) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);

        String medicalWord = capitalizeWord(detail.getWord());
        if (medicalWord != null && !medicalWord.isEmpty()) currentWord = medicalWord;
        else medicalWord = currentWord;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" Medical \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        // 🔹 Word
        sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary))
                .append(medicalWord).append("\n");

        boolean hasContent = false;

        // 🔹 Body, split on Arabic commas; the first part is aligned to the opposite side
        if (detail.getBody() != null && !detail.getBody().isEmpty()) {
            sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));
            // split drops trailing empty strings, so a body made only of Arabic commas yields no
            // parts. The check below covers that case, while the flags are still set because the
            // body itself was non-empty.
            String[] pages = detail.getBody().split("\u060c");
            if (pages.length > 0) {
                for (int i = 0; i < pages.length; i++) {

                    SpannableStringBuilder pageText = (i == 0)
                            ? rightAlignedText(pages[0])
                            : wrapWithSmartFont(pages[i]);


                    sb.append(pageText)
                            .append("\u06d4").append("\n");
                }


            }
            hasResults = true;
            hasContent = true;
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Builds the card from seaDb's entry: the word in the smart font, then the body split on
     * semicolons and rejoined with an Arabic comma when the body holds Arabic text, or a Latin
     * comma otherwise. Example: "fast;quick" becomes "fast, quick." and a newline.
     */
    private SpannableStringBuilder buildSeaEntries(boolean arabic, String word) {
        seaDb.open();

        ThesaurusDetail detail = seaDb.findArabicWordEntry(arabic, word);
        if (detail == null) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);

        String localWord = capitalizeWord(detail.getWord());
        if (localWord != null && !localWord.isEmpty()) currentWord = localWord;
        else localWord = currentWord;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        // 🔹 Word
        sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary))
                .append(wrapWithSmartFont(localWord)).append("\n");

        boolean hasContent = false;

        if (detail.getBody() != null && !detail.getBody().isEmpty()) {
            sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));

            String separator = containsArabic(detail.getBody()) ? "\u060c " : ", ";

            String[] parts = detail.getBody().split(";");
            for (int i = 0; i < parts.length; i++) {
                sb.append(wrapWithSmartFont(parts[i].trim()));
                sb.append(i < parts.length - 1 ? separator : ".\n");
            }
            hasResults = true;
            hasContent = true;
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Takes no direction flag. The word label shows currentWord as it stands when this builder
     * runs, and that field is set by the reset task and by the other builders. Entries list their
     * word and definition, but only a root word or thesaurus text marks content, so entries with
     * neither give an empty builder.
     */
    private SpannableStringBuilder buildAmnEntries(String word) {
        amnDb.open();

        List<ThesaurusEntry> result = amnDb.searchThesaurus(word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary))
                .append(currentWord).append("\n");

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusEntry thesaurus = result.get(i);

            // 🔹 Definition / Word
            if (thesaurus.getWord() != null && thesaurus.getWord().length() > 0) {
                sb.append((i + 1) + ". ")
                        .append(styledPlain(thesaurus.getWord(), Color.RED, true))
                        .append(" ").append(thesaurus.getDefinition()).append("\n");
            } else sb.append("\n");

            // 🔹 Root Word
            if (thesaurus.getRootWord() != null && thesaurus.getRootWord().length() > 0) {
                sb.append(styledHighlight(" Root word. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(thesaurus.getRootWord()).append("\n");
                hasResults = true;
                hasContent = true;
            }

            // 🔹 Thesaurus
            if (thesaurus.getThesaurus() != null && thesaurus.getThesaurus().length() > 0) {
                sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));
                sb.append(wrapWithSmartFont(thesaurus.getThesaurus())).append("\n");
                hasResults = true;
                hasContent = true;
            }
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    /**
     * Follows the other list builders for beaDb, with each body parsed as HTML inside a paragraph
     * styled for left alignment.
     */
    private SpannableStringBuilder buildBeaEntries(boolean arabic, String word) {
        beaDb.open();

        List<ThesaurusDetail> result = beaDb.searchThesaurusEntries(arabic, word);
        if (result == null || result.size() == 0) return new SpannableStringBuilder("");

        int primary = getResources().getColor(R.color.colorPrimary);

        // 🔹 Capitalize current word
        ThesaurusDetail first = result.get(0);
        if (first != null) {
            String means = capitalizeWord(first.getWord());
            if (means != null && means.length() > 0) currentWord = means;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(styledHighlight(" English \n", largeTextSize, Color.WHITE, true, Color.BLACK));
        sb.append(newLineSpan(R.dimen._4sdp));

        boolean hasContent = false;

        for (int i = 0; i < result.size(); i++) {
            ThesaurusDetail detail = result.get(i);

            // 🔹 Word
            if (detail.getWord() != null && detail.getWord().length() > 0) {
                sb.append(styledHighlight(" Word. \n", smallTextSize, Color.WHITE, true, primary))
                        .append(styledPlain(detail.getWord(), Color.RED, true)).append("\n");
            } else sb.append("\n");

            // 🔹 Body
            if (detail.getBody() != null && detail.getBody().length() > 0) {
                sb.append(styledHighlight(" Thesaurus. \n", smallTextSize, Color.WHITE, true, primary));
                String htmlBody = "<p style=\"text-align: left;\">" + detail.getBody() + "</p>";
                Spanned spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(htmlBody, Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(htmlBody);
                }
                sb.append(spanned);
                hasResults = true;
                hasContent = true;
            }
        }

        return hasContent ? sb : new SpannableStringBuilder("");
    }

    // Shows whether the word is already among the favourites
    private void updateBookmarkIcon(String word) {
        wordDb.open();

        // Looked up with the first argument false, as toggleFavourite does, so the icon and the
        // toggle read the same row. A count above zero shows ic_fav_add.
        ThesaurusDetail wordData = wordDb.findSearchWord(false, word);
        if (wordData.getFavouriteCount() > 0) {
            bookmarkIcon.setImageResource(R.drawable.ic_fav_add);
        } else {
            bookmarkIcon.setImageResource(R.drawable.ic_fav_rem);
        }
    }

    /**
     * Covers the whole text with the smart typeface. The span is end-inclusive, so characters
     * appended right after this piece in the same builder take that typeface too.
     */
    private SpannableStringBuilder wrapWithSmartFont(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        Typeface typeface = AppUtils.getSmartFont(DetailActivity.this);
        sb.setSpan(new CustomTypefaceSpan("smart", typeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * A single newline sized in pixels from the dimension resource, which works as a spacer of
     * that height between a header and what follows it.
     */
    private SpannableStringBuilder newLineSpan(int res) {
        return styledHeading("\n", (int) getResources().getDimension(res), Color.BLACK, true);
    }

    /**
     * Applies colour, bold or normal style, an absolute pixel size and the default typeface over
     * the whole text. As with the smart-font span, the typeface span is end-inclusive.
     */
    private SpannableStringBuilder styledHeading(String text, int size, int color, boolean bold) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        sb.setSpan(bold ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }

    /**
     * Used for section headers and field labels: the same spans as styledHeading plus a background
     * colour, so the text shows as a coloured bar.
     */
    private SpannableStringBuilder styledHighlight(String text, int size, int textColor, boolean bold, int bgColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
        sb.setSpan(bold ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new BackgroundColorSpan(bgColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Coloured bold or normal text in the smart font with no size span, so it takes the text size
     * of the view it is shown in.
     */
    private SpannableStringBuilder styledWord(String text, int color, boolean bold) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        sb.setSpan(bold ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = AppUtils.getSmartFont(DetailActivity.this);
        sb.setSpan(new CustomTypefaceSpan("smart", typeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Same as styledWord but in the default typeface.
     */
    private SpannableStringBuilder styledPlain(String text, int color, boolean bold) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        sb.setSpan(bold ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Opposite alignment applies to the whole paragraph that holds this text, and the smart font
     * covers all of it.
     */
    private SpannableStringBuilder rightAlignedText(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // Align to the side opposite the text direction
        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
                0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = AppUtils.getSmartFont(DetailActivity.this);
        ssb.setSpan(new CustomTypefaceSpan("smart", typeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Same as styledHighlight but in the smart font; buildArabicEntries uses it for its sense
     * labels.
     */
    private SpannableStringBuilder styledLabel(String text, int size, int textColor, boolean bold, int bgColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
        sb.setSpan(bold ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new BackgroundColorSpan(bgColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = AppUtils.getSmartFont(DetailActivity.this);
        sb.setSpan(new CustomTypefaceSpan("smart", typeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Loads one interstitial into the field. When the user dismisses it, the field is cleared and
     * another load starts. No load-failure callback is overridden, so a failed load leaves the
     * field as it was.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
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

    /**
     * Lets a tap on a word in the card start a new lookup for that word. In Java's default mode \w
     * matches only ASCII letters, digits and the underscore.
     */
    private void attachWordSelection(TextView textView) {
        WordSelector selector = new WordSelector();

        Pattern enWordPattern = Pattern.compile("(\\w+)");

        selector.select(enWordPattern, null, new WordSelector.Listener() {
            @Override
            public void onWordSelected(String word) {
                // Null, empty and any word containing a digit are ignored.
                if (word == null || word.matches(".*\\d.*") || word.length() <= 0) return;

                // The tapped word replaces the shown one. loadAllSections restarts all ten loaders
                // and their counting, and hasSearched lets the back button return to initialWord.
                currentWord = word;
                loadAllSections(containsArabic(currentWord), currentWord);
                updateTitle(currentWord);
                hasSearched = true;
                maybeShowInterstitial();
                scrollToTop();
            }
        }).attachTo(textView);
    }

    /**
     * Upper-cases the first character and writes the same title to the action bar, the toolbar,
     * the title view and the collapsing toolbar. Nothing is written when there is no action bar.
     * The wiki button and showResults later read the title view.
     */
    private void updateTitle(String word) {
        if (getSupportActionBar() != null) {
            String title = word.substring(0, 1).toUpperCase() + word.substring(1);
            getSupportActionBar().setTitle(title);
            toolbar.setTitle(title);
            appTitleView.setText(title);
            collapsingToolbar.setTitle(title);
        }
    }

    /**
     * Returns currentWord unchanged for a null, empty or Arabic word. Otherwise it upper-cases the
     * first character, stores the result in currentWord and returns it. Example: "apple" becomes
     * "Apple", and currentWord is then "Apple".
     */
    private String capitalizeWord(String word) {
        if (word == null || word.length() <= 0 || containsArabic(word))
            return currentWord;

        currentWord = word.substring(0, 1).toUpperCase() + word.substring(1);
        return currentWord;
    }

    /**
     * Builds every section again in one background task and shares the combined text. All eleven
     * builders run here, so they also update currentWord, category, definition and hasResults,
     * just as a lookup does.
     */
    private void shareWord(boolean arabic, String word) {

        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                results[0] = new SpannableStringBuilder("");

                // Collect all sections based on search
                SpannableStringBuilder arWord = buildArabicEntries(arabic, word);
                SpannableStringBuilder mainWord = buildEnglishEntries(arabic, word);
                SpannableStringBuilder otherWord = buildMwdEntries(arabic, word);
                SpannableStringBuilder eta = buildEtaEntries(arabic, word);
                SpannableStringBuilder gea = buildGeaEntries(arabic, word);
                SpannableStringBuilder hea = buildHeaEntries(arabic, word);
                SpannableStringBuilder lwd = buildLwdEntries(arabic, word);
                SpannableStringBuilder bea = buildBeaEntries(arabic, word);
                SpannableStringBuilder amn = buildAmnEntries(word);
                SpannableStringBuilder mdc = buildMdcEntries(arabic, word);
                SpannableStringBuilder sea = buildSeaEntries(arabic, word);

                // Append the non-empty sections

                if (arWord.length() > 0) {
                    // Each non-empty section is followed by a dashed divider line, in the same
                    // order as the builders above.
                    results[0].append(arWord).append("\n----------------\n");
                }
                if (mainWord.length() > 0) {
                    results[0].append(mainWord).append("\n----------------\n");
                }
                if (otherWord.length() > 0) {
                    results[0].append(otherWord).append("\n----------------\n");
                }
                if (eta.length() > 0) {
                    results[0].append(eta).append("\n----------------\n");
                }
                if (gea.length() > 0) {
                    results[0].append(gea).append("\n----------------\n");
                }
                if (hea.length() > 0) {
                    results[0].append(hea).append("\n----------------\n");
                }
                if (lwd.length() > 0) {
                    results[0].append(lwd).append("\n----------------\n");
                }
                if (bea.length() > 0) {
                    results[0].append(bea).append("\n----------------\n");
                }
                if (amn.length() > 0) {
                    results[0].append(amn).append("\n----------------\n");
                }
                if (mdc.length() > 0) {
                    results[0].append(mdc).append("\n----------------\n");
                }
                if (sea.length() > 0) {
                    results[0].append(sea).append("\n----------------\n");
                }

                // The label follows only some content, so an empty result shares nothing.
                if (results[0].length() > 0) results[0].append("\nMore: ");
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here

                if (newResults[0].length() > 1) {
                    // Concatenating with a String turns the builder into plain text, so the shared
                    // text carries none of the styling.
                    AppUtils.shareText(DetailActivity.this, "English Arabic Dictionary", newResults[0] + "\n\nMore : https://share.example/app");
                }
            }
        });
    }

    /**
     * Counts calls in a stored counter and shows the interstitial on every fourth call. Starting
     * from 1 the counter goes to 2, 3 and 4; at 4, a multiple of 4, a loaded ad is shown and the
     * counter goes back to 1. With no ad loaded the counter stays put and a load starts, so the
     * next call tries again.
     */
    private void maybeShowInterstitial() {
        int adCount = AppUtils.getAdCount(this);
        if (adCount % 4 == 0) {
            if (interstitialAd != null) {
                interstitialAd.show(DetailActivity.this);
                AppUtils.setAdCount(this, 1);
            } else {
                // Reload the next ad if not loaded yet
                loadInterstitialAd();
            }
        } else {
            AppUtils.setAdCount(this, adCount + 1);
        }
    }

    /**
     * Font dialog: moving the seek bar resizes the cards at once, OK stores the size and rebuilds
     * the sections, and reset goes back to the default size.
     */
    private void showFontSizeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(
                R.layout.setting_dialog,
                (ViewGroup) findViewById(R.id.dialog_root_element)
        );

        TextView ok = view.findViewById(R.id.ok_font);
        TextView reset = view.findViewById(R.id.reset_font);
        SeekBar seekBar = view.findViewById(R.id.change_font_size_sb);

        int steps = 5;                      // Increment step size
        // (50 - 20) / 5 gives 6 steps, so the bar's maximum is 6 × 5 = 30 pixels above the base
        // size.
        int maxOffset = (int) ((50 - 20) / (float) steps);

        seekBar.incrementProgressBy(steps);
        seekBar.setMax(maxOffset * steps);  // Set calculated max range

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The base is the _10ssp dimension in pixels, and the bar adds 0 to 30 to it.
                // Example: progress 15 on a 20-pixel base gives 35 pixels.
                fontSize = progress + getResources().getDimension(R.dimen._10ssp);
                applyTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();
                // fontSize stays 0 until the bar or reset sets it in this activity. Until then OK
                // stores nothing and starts no rebuild.
                if (fontSize != 0.0F) {
                    saveFontSize(fontSize);
                }
                dialog.dismiss();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // _11ssp is also loadFontSize's default, so reset gives the same size as a first
                // launch.
                fontSize = getResources().getDimension(R.dimen._11ssp);
                saveFontSize(fontSize);
                applyTextSize(fontSize);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Flips the favourite state of the word. With a count above zero it saves the row's own word
     * with flag 0 and shows the removed icon. Otherwise it saves the given word with flag 1 and
     * shows the added icon.
     */
    private void toggleFavourite(String word, String category, String definition) {
        wordDb.open();

        ThesaurusDetail wordData = wordDb.findSearchWord(false, word);

        // use the category, or the definition when there is no category
        String dataToSave = category;
        // Example: category "" with definition "to move" stores "to move". A non-empty category is
        // always the one stored.
        if ((category == null || category.length() <= 0) && definition != null && definition.length() > 0) {
            dataToSave = definition;
        }

        String message;
        if (wordData.getFavouriteCount() > 0) {
            wordDb.saveFavourite(wordData.getWord(), dataToSave, 0);
            bookmarkIcon.setImageResource(R.drawable.ic_fav_rem);
            message = "Removed from favourites";
        } else {
            wordDb.saveFavourite(word, dataToSave, 1);
            bookmarkIcon.setImageResource(R.drawable.ic_fav_add);
            message = "Added on favourites";
        }

        AppUtils.showToast(this, message);
    }

    /**
     * fullScroll moves focus and scroll upward, scrollTo(0, 0) puts the view at the very top, and
     * the app bar is expanded so that the header shows again.
     */
    private void scrollToTop() {
        ((NestedScrollView) findViewById(R.id.nsw)).fullScroll(View.FOCUS_UP);
        findViewById(R.id.nsw).scrollTo(0, 0);
        ((AppBarLayout) findViewById(R.id.appbarX)).setExpanded(true);
    }

    /**
     * Runs both cznDb builders in one task, so the pair counts as a single step toward the ten
     * that showResults waits for.
     */
    public void loadCznSections(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[2];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // Build both Arabic and English entries
                results[0] = buildArabicEntries(arabic, word);
                results[1] = buildEnglishEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Arabic entries
                if (newResults[0].length() > 10) {
                    // The Arabic builder's header and spacer alone take ten characters, so a
                    // longer text means at least one sense was written.
                    findViewById(R.id.cardViewCZNa).setVisibility(View.VISIBLE);
                    czNaView.setText(newResults[0]);
                    attachWordSelection(czNaView);
                } else {
                    findViewById(R.id.cardViewCZNa).setVisibility(View.GONE);
                }

                // English entries
                if (newResults[1].length() > 11) {
                    // The English header and spacer alone take eleven characters.
                    findViewById(R.id.cardViewCZNe).setVisibility(View.VISIBLE);
                    czNeView.setText(newResults[1]);
                    attachWordSelection(czNeView);
                } else {
                    findViewById(R.id.cardViewCZNe).setVisibility(View.GONE);
                }


                // Counted on the main thread in onPostExecute; showResults completes the search
                // when the count reaches 10.
                lookupStep++;
                showResults(lookupStep);
            }
        });
    }

    /**
     * Starts loading all sections (CZN, MWD, ETA, etc.) for the word.
     */
    final void loadAllSections(boolean arabic, String word) {
        // Loaders still pending from a replaced search count lookupStep up to 0 first, so only
        // this search's own ten reach 10.
        lookupStep = -pendingLoaders;
        // Example: a new search that starts after three of ten loaders have reported finds
        // pendingLoaders at 7, so lookupStep starts at -7 and pendingLoaders becomes 17. The seven
        // old reports bring the step to 0 and the count to 10, and this search's ten reports then
        // bring the step to 10.
        pendingLoaders += 10;
        // Reset cached values at start of a new search. The reset runs on the loaders' thread,
        // after the builders of a replaced search and before this one's.
        AsyncRunner.instance().execute(new BackgroundTask<Void>() {
            @Override
            protected Void doInBackground() {
                resetLookupState();
                // Puts the searched word back in currentWord at the start of the search, so a
                // builder that finds no entry word falls back to it.
                currentWord = word;
                return null;
            }
        });

        // Ten loaders, matching the ten counted above. Adding or removing a loader means changing
        // that count and the check in showResults to match.
        loadCznSections(arabic, word);
        loadMwdSection(arabic, word);
        loadEtaSection(arabic, word);
        loadGeaSection(arabic, word);
        loadHeaSection(arabic, word);
        loadLwdSection(arabic, word);
        loadBeaSection(arabic, word);
        loadAmnSection(word);
        loadMdcSection(arabic, word);
        loadSeaSection(arabic, word);


    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back counts toward the interstitial like a tapped word does. It first returns from a tapped
     * word to initialWord and reloads its sections, and only closes the activity, with the slide
     * animation, when no tapped word differs from initialWord. The comparison ignores case because
     * the shown word is capitalized.
     */
    private void handleBack() {
        maybeShowInterstitial();
        if (hasSearched && !initialWord.equalsIgnoreCase(currentWord)) {
            loadAllSections(containsArabic(initialWord), initialWord);
            updateTitle(initialWord);
            currentWord = initialWord;
            hasSearched = false;
            scrollToTop();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * True as soon as a checked character falls between U+0600 and U+06E0. Null, and text with no
     * character in that range, give false.
     */
    final boolean containsArabic(String text) {
        if (text == null) return false;
        for (int i = 0; i < Character.codePointCount(text, 0, text.length()); i++) {
            int codePoint = text.codePointAt(i);
            // Arabic script ranges
            if (codePoint >= 0x0600 && codePoint <= 0x06E0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets every card's base size in pixels, and the label sizes the builders read on their next
     * run. Spans in cards already built keep their old sizes, which is why saving a size rebuilds
     * the sections.
     */
    private void applyTextSize(float size) {
        smallTextSize = (int) size;
        largeTextSize = (int) size + 2;
        czNaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        czNeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        seaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        geaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        etaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        lwdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        heaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mwdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        amnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mdcView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        beaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The stored size in pixels, or the _11ssp dimension when nothing has been stored yet.
     */
    private float loadFontSize() {
        return prefs.getFloat(fontSizeKey, getResources().getDimension(R.dimen._11ssp));
    }

    private void saveFontSize(float size) {
        prefs.putFloat(fontSizeKey, size);
        // Rebuild the sections with the new size
        loadAllSections(containsArabic(currentWord), currentWord);
    }

    /**
     * The banner area and the ad view are shown only after an ad loads, and both are hidden when
     * loading fails.
     */
    private void setupBannerAd() {
        AdView adView = findViewById(R.id.adViewMain2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                findViewById(R.id.barLocation).setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.barLocation).setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes the word from the header view, upper-cases its first character and stores it in
     * currentWord. The header text must not be empty, because substring(0, 1) throws on an empty
     * string.
     */
    private String currentWordText() {
        currentWord = ((TextView) findViewById(R.id.txt_word)).getText().toString();
        return currentWord = currentWord.substring(0, 1).toUpperCase() + currentWord.substring(1);
    }

    /**
     * Runs first in onCreate, so prefs and context are set before onCreate starts the database
     * task and reads the saved font size.
     */
    private void bindViews() {
        prefs = new PreferenceStore(this);
        context = DetailActivity.this;
        collapsingToolbar = findViewById(R.id.collapsing_toolbarX);
        bookmarkIcon = findViewById(R.id.book_mark);
        toolbar = findViewById(R.id.toolbarX);
        appTitleView = findViewById(R.id.appTile);

        czNaView = findViewById(R.id.tvCZNa);
        czNeView = findViewById(R.id.tvCZNe);
        etaView = findViewById(R.id.tvETA);
        geaView = findViewById(R.id.tvGEA);
        heaView = findViewById(R.id.tvHEA);
        lwdView = findViewById(R.id.tvLWD);
        mdcView = findViewById(R.id.tvMDC);
        seaView = findViewById(R.id.tvSEA);
        mwdView = findViewById(R.id.tvMWD);
        amnView = findViewById(R.id.tvAMN);
        beaView = findViewById(R.id.tvBEA);

        // Set default font
        Typeface typeface = AppUtils.getRobotFont(this);
        czNaView.setTypeface(typeface);
        czNeView.setTypeface(typeface);
        etaView.setTypeface(typeface);
        geaView.setTypeface(typeface);
        heaView.setTypeface(typeface);
        lwdView.setTypeface(typeface);
        mdcView.setTypeface(typeface);
        seaView.setTypeface(typeface);
        mwdView.setTypeface(typeface);
        amnView.setTypeface(typeface);
        beaView.setTypeface(typeface);
        // Starting label sizes; onCreate replaces them with the saved font size right afterwards.
        largeTextSize = (int) getResources().getDimension(R.dimen._14ssp);
        smallTextSize = (int) getResources().getDimension(R.dimen._11ssp);
    }

    /**
     * Stops any speech in progress and releases the TextToSpeech engine before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    // ---------------------------- Section Loaders ----------------------------
    public void loadMwdSection(boolean arabic, String word) {
        // Each section loader builds its text in doInBackground. In onPostExecute it shows the
        // card with that text and enables word taps when the result has more than one character,
        // hides the card otherwise, and then reports one step. The builders return an empty
        // builder when nothing is found, so any content passes the length check.
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                results[0] = buildMwdEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewMWD).setVisibility(View.VISIBLE);
                    mwdView.setText(newResults[0]);
                    attachWordSelection(mwdView);
                } else {
                    findViewById(R.id.cardViewMWD).setVisibility(View.GONE);

                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        });
    }

    public void loadEtaSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // buildEtaEntries may set currentWord from its first result, and showResults then
                // shows that word in the header.
                results[0] = buildEtaEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewETA).setVisibility(View.VISIBLE);
                    etaView.setText(newResults[0]);
                    attachWordSelection(etaView);
                } else {
                    findViewById(R.id.cardViewETA).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );

    }


    public void loadGeaSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The GEA card follows the same show-or-hide and reporting steps as the MWD card.
                results[0] = buildGeaEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewGEA).setVisibility(View.VISIBLE);
                    geaView.setText(newResults[0]);
                    attachWordSelection(geaView);
                } else {
                    findViewById(R.id.cardViewGEA).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadHeaSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The HEA card's text mixes labelled spans with HTML-parsed bodies, and the loader
                // treats both the same.
                results[0] = buildHeaEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewHEA).setVisibility(View.VISIBLE);
                    heaView.setText(newResults[0]);
                    attachWordSelection(heaView);
                } else {
                    findViewById(R.id.cardViewHEA).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadLwdSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The LWD loader reports its step even when the card is hidden, so the count of
                // ten stays complete.
                results[0] = buildLwdEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewLWD).setVisibility(View.VISIBLE);
                    lwdView.setText(newResults[0]);
                    attachWordSelection(lwdView);
                } else {
                    findViewById(R.id.cardViewLWD).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadMdcSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The medical builder adds its word line before it knows whether there is a body,
                // but returns an empty builder without one, so the card stays hidden in that case.
                results[0] = buildMdcEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewMDC).setVisibility(View.VISIBLE);
                    mdcView.setText(newResults[0]);
                    attachWordSelection(mdcView);
                } else {
                    findViewById(R.id.cardViewMDC).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadSeaSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The SEA builder may replace currentWord with its entry word before showResults
                // reads it.
                results[0] = buildSeaEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewSEA).setVisibility(View.VISIBLE);
                    seaView.setText(newResults[0]);
                    attachWordSelection(seaView);
                } else {
                    findViewById(R.id.cardViewSEA).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadAmnSection(String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // Called without a direction flag, unlike the other loaders.
                results[0] = buildAmnEntries(word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewAMN).setVisibility(View.VISIBLE);
                    amnView.setText(newResults[0]);
                    attachWordSelection(amnView);
                } else {
                    findViewById(R.id.cardViewAMN).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    public void loadBeaSection(boolean arabic, String word) {
        AsyncRunner.instance().execute(new BackgroundTask<SpannableStringBuilder[]>() {

            final SpannableStringBuilder[] results = new SpannableStringBuilder[1];

            @Override
            protected SpannableStringBuilder[] doInBackground() {
                // The BEA card is the last of the ten loaders queued by loadAllSections, though
                // reports can arrive in any order.
                results[0] = buildBeaEntries(arabic, word);
                return results;
            }

            @Override
            protected void onPostExecute(SpannableStringBuilder[] newResults) {
                // Safe to update UI here
                if (newResults[0].length() > 1) {
                    findViewById(R.id.cardViewBEA).setVisibility(View.VISIBLE);
                    beaView.setText(newResults[0]);
                    attachWordSelection(beaView);
                } else {
                    findViewById(R.id.cardViewBEA).setVisibility(View.GONE);
                }

                // Move to next section
                lookupStep++;
                showResults(lookupStep);
            }
        }
        );
    }

    /**
     * Called once on the main thread for each finished loader. Every call refreshes the header and
     * titles from currentWord, so the header can change as loaders report. The category,
     * definition, bookmark icon, history entry and no-results toast wait until the count passed in
     * reaches 10.
     */
    private void showResults(int lookupStep) {
        // Balances the ten that loadAllSections adds for each search.
        pendingLoaders--;
        // Capitalize and display word
        currentWord = capitalizeWord(currentWord);
        ((TextView) findViewById(R.id.txt_word)).setText(currentWord);
        updateTitle(currentWord);

        // All ten section loaders have finished
        if (lookupStep == 10) {
            // Update category display
            if (category.length() > 0) {
                findViewById(R.id.txt_category).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_category)).setText(category);
            } else {
                findViewById(R.id.txt_category).setVisibility(View.INVISIBLE);
                category = "";
            }

            // Update definition display
            if (definition.length() > 0) {
                findViewById(R.id.txt_definition).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_definition)).setText(definition);
            } else {
                findViewById(R.id.txt_definition).setVisibility(View.GONE);
            }

            // Both use the title text as the word, which updateTitle set from currentWord just
            // above.
            updateBookmarkIcon(appTitleView.getText().toString());
            saveHistory(appTitleView.getText().toString(), category, definition);
            // The parameter shadows the field, so this. is needed to reset the shared counter for
            // the next search.
            this.lookupStep = 0;
            if (!hasResults)
                AppUtils.showToast(this, "Non of Word Found");
        }
    }

    /**
     * Stores the word with its category, or with its definition when the category is empty, making
     * the same choice as toggleFavourite.
     */
    private void saveHistory(String word, String category, String definition) {
        wordDb.open();
        String data = (category == null || category.length() <= 0) && definition != null && definition.length() > 0
                ? definition : category;

        wordDb.addToHistory(word, data);
    }
}
