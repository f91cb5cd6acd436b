package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * The input a ModelTask runs on.
 */
@KeepForSdk
public interface ModelInput {
}
