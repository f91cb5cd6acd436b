/*
 * Immutable value holder for a model's name, location URI, checksum and ModelType. Each value is
 * set once in the constructor and exposed through a getter, with no checks, so null values pass
 * through unchanged.
 */
package mlkit.common.internal;

import android.net.Uri;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class ModelInfo {
    private final String modelName;
    private final Uri uri;
    private final String checksum;
    private final ModelType modelType;

    @KeepForSdk
    public ModelInfo(String modelName, Uri uri, String checksum, ModelType modelType) {
        this.modelName = modelName;
        this.uri = uri;
        this.checksum = checksum;
        this.modelType = modelType;
    }

    @KeepForSdk
    public String getChecksum() {
        return checksum;
    }

    @KeepForSdk
    public String getModelName() {
        return modelName;
    }

    @KeepForSdk
    public ModelType getModelType() {
        return modelType;
    }

    @KeepForSdk
    public Uri getUri() {
        return uri;
    }
}
