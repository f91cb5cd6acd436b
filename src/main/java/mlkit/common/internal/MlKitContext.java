/*
 * Process-wide holder of a Firebase ComponentRuntime through which components are looked up.
 * initialize must run exactly once, before getInstance is called. It stores the new instance and
 * discovers the registrars listed for MlKitComponentDiscoveryService. It then adds the application
 * Context and the context object itself as components, and starts the eager components. get and
 * getContext then resolve types through that runtime.
 */
package mlkit.common.internal;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

@KeepForSdk
public class MlKitContext {
    private static final Object lock = new Object();

    private static MlKitContext instance;
    private ComponentRuntime runtime;

    private MlKitContext() {}

    @KeepForSdk
    public static MlKitContext getInstance() {
        synchronized (lock) {
            Preconditions.checkState(instance != null, "MlKitContext has not been initialized");
            return Preconditions.checkNotNull(instance);
        }
    }

    @SuppressWarnings("unchecked")
    public static MlKitContext initialize(Context context){
        synchronized (lock){
            Preconditions.checkState(instance == null, "MlKitContext is already initialized");
            MlKitContext that = new MlKitContext();
            // The instance is set before the runtime is built; getInstance calls from other
            // threads block on lock until initialize returns.
            instance = that;

            context = getApplicationContext(context);
            List<Provider<ComponentRegistrar>> componentRegistrars = ComponentDiscovery.forContext(context,
                    MlKitComponentDiscoveryService.class).discoverLazy();

            that.runtime = ComponentRuntime.builder(TaskExecutors.MAIN_THREAD)
                    .addLazyComponentRegistrars(componentRegistrars)
                    .addComponent(Component.of(context, Context.class))
                    .addComponent(Component.of(that, MlKitContext.class))
                    .build();
            // Eager components start only after runtime is assigned, so any of them that call back
            // into get find it set.
            that.runtime.initializeEagerComponents(true);

            return instance;
        }
    }

    private static Context getApplicationContext(Context context){
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        return applicationContext == null ? context : applicationContext;
    }

    @KeepForSdk
    public Context getContext() {
        return get(Context.class);
    }

    @KeepForSdk
    public <T> T get(Class<T> klass) {
        // Fails once instance no longer refers to this object.
        Preconditions.checkState(instance == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(runtime);
        return runtime.get(klass);
    }
}
