package mlkit.common.internal;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.List;

import q3.c_2;
import q3.f_2;
import q3.h_2;
import q3.m_2;
import w3.b_2;

@KeepForSdk
public class MlKitContext {
    private static final Object lock = new Object();

    private static MlKitContext instance;
    private m_2 runtime;

    private MlKitContext() {}

    @KeepForSdk
    public static MlKitContext getInstance() {
        synchronized (lock) {
            Preconditions.n(instance != null, "MlKitContext has not been initialized");
            return Preconditions.checkNotNull(instance);
        }
    }

    @SuppressWarnings("unchecked")
    public static MlKitContext initialize(Context context){
        synchronized (lock){
            // Initialization is allowed once per process. The instance is published before its
            // runtime is built.
            Preconditions.n(instance == null, "MlKitContext is already initialized");
            MlKitContext that = new MlKitContext();
            instance = that;

            // The application context is used so the singleton holds no Activity; the given
            // context is kept if it has no application context.
            context = getApplicationContext(context);
            List<b_2<h_2>> componentRegistrars = f_2.b(context,
                    MlKitComponentDiscoveryService.class).a();

            that.runtime = m_2.e(TaskExecutors.MAIN_THREAD)
                    .b(componentRegistrars)
                    .a(c_2.l(context, Context.class))
                    .a(c_2.l(that, MlKitContext.class))
                    .c();
            that.runtime.h(true);

            return instance;
        }
    }

    private static Context getApplicationContext(Context context){
        Context applicationContext = context.getApplicationContext();
        return applicationContext == null ? context : applicationContext;
    }

    @KeepForSdk
    public Context getContext() {
        return get(Context.class);
    }

    @KeepForSdk
    public <T> T get(Class<T> klass) {
        // Only the current singleton passes. runtime stays null until initialize has built it.
        Preconditions.n(instance == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(runtime);
        return (T) runtime.a(klass);
    }
}
