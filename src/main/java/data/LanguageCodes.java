/*
 * Two parallel arrays: the same index gives the same language in both, so index 2 gives en-US and
 * en, and their orders must match.
 */
package data;

/**
 * Speech codes of the translation languages, in the order ConversationViewModel lists them:
 * Arabic, German, English, Spanish, Persian, French, Turkish, Urdu.
 */
public final class LanguageCodes {

    /** Speech recognition locales. */
    public static final String[] CODES = {"ar-SA", "de-DE", "en-US", "es-ES", "fa-IR", "fr-FR", "tr-TR", "ur-PK"};

    /** Speech output locales. */
    public static final String[] TRANSLIT_CODES = {"ar", "de", "en", "es", "fa", "fr", "tr", "ur"};

    /**
     * Holds only constants and cannot be instantiated.
     */
    private LanguageCodes() {
    }
}
