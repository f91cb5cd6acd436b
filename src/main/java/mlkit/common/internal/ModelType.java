/*
 * Enumeration of the model categories a ModelInfo can carry, with UNKNOWN as the first constant.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public enum ModelType {
    @KeepForSdk
    UNKNOWN,
    @KeepForSdk
    BASE,
    @KeepForSdk
    TRANSLATE,
    @KeepForSdk
    ENTITY_EXTRACTION,
    @KeepForSdk
    CUSTOM,
    @KeepForSdk
    DIGITAL_INK,
    @KeepForSdk
    TOXICITY_DETECTION
}
