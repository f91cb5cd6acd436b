package mlkit.common.internal;

import com.google.android.gms.common.Feature;

/**
 * The optional features this module needs beyond those a caller names: none.
 */
final class FeatureHolder {
    static final Feature[] FEATURES = new Feature[0];

    private FeatureHolder() {
    }
}
