// Stand-in for ML Kit's on-device translation (com.google.mlkit:translate is not served here).
// The language codes this stand-in offers.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.List;

public final class TranslateLanguage {
    public static final String ARABIC = "ar";
    public static final String GERMAN = "de";
    public static final String ENGLISH = "en";
    public static final String SPANISH = "es";
    public static final String PERSIAN = "fa";
    public static final String FRENCH = "fr";
    public static final String TURKISH = "tr";
    public static final String URDU = "ur";

    private TranslateLanguage() {
    }

    /**
     * Only eight codes, far fewer than ML Kit's list of supported languages.
     */
    public static List<String> getAllLanguages() {
        return Arrays.asList(ARABIC, GERMAN, ENGLISH, SPANISH, PERSIAN, FRENCH, TURKISH, URDU);
    }
}
