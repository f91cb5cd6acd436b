// Part of the translation stand-in (see TranslateLanguage): a small glossary, one row a meaning,
// one column a language.
package com.google.mlkit.nl.translate;

import java.util.Locale;

final class Glossary {
    private static final String[] LANGUAGES = {"en", "ar", "fr"};
    private static final String[][] WORDS = {
            {"hello", "مرحبا", "bonjour"},
            {"good", "جيد", "bon"},
            {"morning", "صباح", "matin"},
            {"evening", "مساء", "soir"},
            {"night", "ليلة", "nuit"},
            {"thank", "شكرا", "merci"},
            {"thanks", "شكرا", "merci"},
            {"yes", "نعم", "oui"},
            {"no", "لا", "non"},
            {"i", "أنا", "je"},
            {"you", "أنت", "tu"},
            {"we", "نحن", "nous"},
            {"he", "هو", "il"},
            {"she", "هي", "elle"},
            {"love", "أحب", "aime"},
            {"book", "كتاب", "livre"},
            {"boy", "ولد", "garçon"},
            {"girl", "بنت", "fille"},
            {"water", "ماء", "eau"},
            {"house", "بيت", "maison"},
            {"sun", "شمس", "soleil"},
            {"moon", "قمر", "lune"},
            {"day", "يوم", "jour"},
            {"friend", "صديق", "ami"},
            {"school", "مدرسة", "école"},
            {"teacher", "معلم", "professeur"},
            {"city", "مدينة", "ville"},
            {"car", "سيارة", "voiture"},
            {"food", "طعام", "nourriture"},
            {"bread", "خبز", "pain"},
            {"big", "كبير", "grand"},
            {"small", "صغير", "petit"},
            {"new", "جديد", "nouveau"},
            {"old", "قديم", "vieux"},
            {"where", "أين", "où"},
            {"is", "هو", "est"},
            {"the", "ال", "le"},
            {"and", "و", "et"},
            {"my", "لي", "mon"},
            {"name", "اسم", "nom"},
            {"peace", "سلام", "paix"},
            {"welcome", "أهلا", "bienvenue"},
    };

    private Glossary() {
    }

    /**
     * Unlike ML Kit, which translates whole text with a model, this looks up a single word. The
     * word is lowercased and the first matching row wins, so the Arabic shared by thank and thanks
     * gives thank. Unknown words and unlisted or equal languages come back unchanged.
     */
    static String translate(String word, String from, String to) {
        int source = column(from);
        int target = column(to);
        if (source < 0 || target < 0 || source == target) return word;
        String key = word.toLowerCase(Locale.ROOT);
        for (String[] row : WORDS) {
            if (row[source].equals(key)) return row[target];
        }
        return word;
    }

    private static int column(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) return i;
        }
        return -1;
    }
}
