/*
 * Immutable holder that passes one Context along; getContext returns the very instance given to
 * the constructor.
 */
package mlkit.common.internal;

import android.content.Context;

/**
 * The application context, as CommonComponentFactory hands it to the component runtime.
 */
public final class ContextComponent {
    private final Context context;

    public ContextComponent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
