/*
 * Turns text and language choices into translations for the UI. Each result is a mediator over one
 * text source and both language sources, so a change to any of them calls translate. translate
 * either posts an empty result at once or starts an asynchronous ML Kit translation that later
 * posts the text or the error. The constructor and each finished download refresh
 * favoriteLanguages from the models on the device.
 */
package model;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chosen languages and translates sourceText into translationResult and recognizedInput
 * into conversationResult with ML Kit's on-device translator.
 */
public class ConversationViewModel extends ViewModel {

    public final MutableLiveData<Language> sourceLanguage = new MutableLiveData<>();
    public final MutableLiveData<Language> targetLanguage = new MutableLiveData<>();
    public final MutableLiveData<String> sourceText = new MutableLiveData<>();
    public final MutableLiveData<String> recognizedInput = new MutableLiveData<>();
    /**
     * Field initializers run in declaration order, so sourceLanguage and targetLanguage must stay
     * above these lines: translating registers them as sources, and here they would otherwise
     * still be null.
     */
    public final MediatorLiveData<ConversationResult> translationResult = translating(sourceText);
    public final MediatorLiveData<ConversationResult> conversationResult = translating(recognizedInput);

    /** Codes of the languages whose models are on this device. */
    public final MutableLiveData<List<String>> favoriteLanguages = new MutableLiveData<>();

    private final RemoteModelManager modelManager = RemoteModelManager.getInstance();

    public ConversationViewModel() {
        refreshDownloadedLanguages();
    }

    /**
     * Builds fresh Language objects on each call, in the order TranslateLanguage.getAllLanguages
     * returns the codes.
     */
    public List<Language> getLanguages() {
        List<Language> all = new ArrayList<>();
        for (String code : TranslateLanguage.getAllLanguages()) {
            all.add(new Language(code));
        }
        return all;
    }

    public void downloadLanguage(Language language) {
        // The refresh runs when the download completes, whether it succeeded or failed.
        modelManager.download(new TranslateRemoteModel.Builder(language.getCode()).build(),
                new DownloadConditions.Builder().build())
                .addOnCompleteListener(task -> refreshDownloadedLanguages());
    }

    private void refreshDownloadedLanguages() {
        // Only a successful query replaces favoriteLanguages; a failed one leaves the previous
        // list.
        modelManager.getDownloadedModels(TranslateRemoteModel.class).addOnSuccessListener(models -> {
            List<String> codes = new ArrayList<>();
            for (TranslateRemoteModel model : models) {
                codes.add(model.getLanguage());
            }
            favoriteLanguages.setValue(codes);
        });
    }

    private MediatorLiveData<ConversationResult> translating(MutableLiveData<String> text) {
        MediatorLiveData<ConversationResult> result = new MediatorLiveData<>();
        // A text change passes the new value, while a language change rereads the current text, so
        // switching languages translates again what is already entered.
        result.addSource(text, value -> translate(value, result));
        result.addSource(sourceLanguage, value -> translate(text.getValue(), result));
        result.addSource(targetLanguage, value -> translate(text.getValue(), result));
        return result;
    }

    private void translate(String text, MediatorLiveData<ConversationResult> result) {
        Language source = sourceLanguage.getValue();
        Language target = targetLanguage.getValue();
        // Null, blank or whitespace-only text, or a missing language, gives ("", null) at once
        // without the translator; for example, "   " trims to empty.
        if (text == null || text.trim().isEmpty() || source == null || target == null) {
            result.setValue(new ConversationResult("", null));
            return;
        }
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(source.getCode())
                .setTargetLanguage(target.getCode())
                .build();
        // A client is built on each call for the current pair; success posts (translated, null)
        // and failure posts (null, error).
        Translation.getClient(options).translate(text)
                .addOnSuccessListener(translated -> result.setValue(new ConversationResult(translated, null)))
                .addOnFailureListener(error -> result.setValue(new ConversationResult(null, error)));
    }

    /**
     * A translation, or the error that stopped it.
     */
    public static class ConversationResult {
        public final String text;
        public final Exception error;

        public ConversationResult(String text, Exception error) {
            this.text = text;
            this.error = error;
        }
    }
}
