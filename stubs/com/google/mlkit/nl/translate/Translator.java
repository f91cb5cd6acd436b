// Stand-in for ML Kit's on-device translation (see TranslateLanguage). It translates word by word
// through Glossary, keeps words it does not know as they are, and fails as ML Kit does when the
// model of either language is not on the device.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates each run of letters, marks and apostrophes through Glossary and copies digits,
 * punctuation and spacing unchanged, whereas ML Kit translates whole sentences with a model.
 */
public class Translator {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}']+");
    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<String> translate(String text) {
        for (String language : new String[]{options.sourceLanguage, options.targetLanguage}) {
            if (!RemoteModelManager.getInstance().isDownloaded(language)) {
                return Tasks.forException(new MlKitException(
                        "The model for " + language + " is not downloaded", MlKitException.NOT_FOUND));
            }
        }
        Matcher matcher = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = Glossary.translate(matcher.group(), options.sourceLanguage, options.targetLanguage);
            matcher.appendReplacement(out, Matcher.quoteReplacement(word));
        }
        matcher.appendTail(out);
        return Tasks.forResult(out.toString());
    }
}
