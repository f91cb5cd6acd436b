/*
 * Stateless failure listener, shared through INSTANCE, that logs the exception of a failed module
 * install request at error level under the tag OptionalModuleUtils.
 */
package mlkit.common.internal;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class InstallFailureLogger implements OnFailureListener {

    public static final InstallFailureLogger INSTANCE = new InstallFailureLogger();

    private InstallFailureLogger() {
    }

    @Override
    public final void onFailure(Exception exception) {
        Log.e("OptionalModuleUtils",
                "Failed to request modules install request", exception);
    }
}
