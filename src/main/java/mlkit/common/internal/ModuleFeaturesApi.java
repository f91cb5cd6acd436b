/*
 * Optional-module API that reports the Feature array it was built with, returning that same array
 * rather than a copy.
 */
package mlkit.common.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

public final class ModuleFeaturesApi implements OptionalModuleApi {
    public final Feature[] features;

    public ModuleFeaturesApi(Feature[] features) {
        this.features = features;
    }

    @Override
    public final Feature[] getOptionalFeatures() {
        return features;
    }
}
