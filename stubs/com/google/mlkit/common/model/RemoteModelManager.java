// Stand-in for ML Kit's model manager, as the translation stand-in uses it (see
// com.google.mlkit.nl.translate.TranslateLanguage). There is no network here: download records the
// model as present on this device. English is always present, as it is in ML Kit.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();
    private final Set<RemoteModel> downloaded = new LinkedHashSet<>();

    public static synchronized RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * The conditions are ignored and the task is already complete, whereas ML Kit's download
     * honours them and finishes only once the model has been fetched.
     */
    public synchronized Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        downloaded.add(model);
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> type) {
        Set<T> models = new LinkedHashSet<>();
        for (RemoteModel model : downloaded) {
            if (type.isInstance(model)) models.add((T) model);
        }
        return Tasks.forResult(models);
    }

    /**
     * Whether a model with this name is on the device; the translator asks before it runs.
     */
    public synchronized boolean isDownloaded(String modelName) {
        if ("en".equals(modelName)) return true;
        for (RemoteModel model : downloaded) {
            if (model.getModelName().equals(modelName)) return true;
        }
        return false;
    }
}
