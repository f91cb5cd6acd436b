// Stand-in for ML Kit's text recognition (see com.google.mlkit.vision.text.TextRecognizer).
package com.google.mlkit.vision.text.latin;

/**
 * Carries no settings; getClient ignores it.
 */
public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
