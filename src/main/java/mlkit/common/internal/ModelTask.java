/*
 * Base for TaskManager subclasses that turn an input of a ModelInput subtype into a result, where
 * run may throw MlKitException.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.mlkit.common.MlKitException;

@KeepForSdk
public abstract class ModelTask<T, S extends ModelInput> extends TaskManager{
    @KeepForSdk
    protected ModelTask(ThreadChecker runner) {
        super(runner);
    }

    @KeepForSdk
    public abstract T run(S input) throws MlKitException;
}
