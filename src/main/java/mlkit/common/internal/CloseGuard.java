/*
 * Reports and cleans up objects that are dropped without being closed. The factory holds one
 * shared ReferenceCleaner, and create registers the watched object with it along with a callback.
 * If the callback runs while the closed flag is still false, it logs an error naming the object
 * and hands an event built from handleType to logger.zzd. In every case it then runs cleanup.
 * close sets the flag before calling clean, so any run of the callback after close skips the
 * report.
 */
package mlkit.common.internal;

import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_common.zziu;
import com.google.android.gms.internal.mlkit_common.zziv;
import com.google.android.gms.internal.mlkit_common.zziz;
import com.google.android.gms.internal.mlkit_common.zzja;
import com.google.android.gms.internal.mlkit_common.zzmq;
import com.google.android.gms.internal.mlkit_common.zzmt;
import com.google.android.gms.internal.mlkit_common.zznb;

import java.io.Closeable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@KeepForSdk
public class CloseGuard implements Closeable {
    private final AtomicBoolean closed = new AtomicBoolean();
    private final ReferenceCleaner.Cleanable cleanable;
    private final String description;

    CloseGuard(Object object, int handleType, ReferenceCleaner cleaner, Runnable cleanup,
               zzmq logger) {
        // Captured up front so the registered callback can name the object without holding a
        // reference to it.
        description = object.toString();

        cleanable = cleaner.register(object, () -> {
            if (!closed.get()) {
                Log.e("MlKitCloseGuard", String.format(Locale.ENGLISH, "%s has not been closed",
                        description));

                zzja event = new zzja();
                zziv handle = new zziv();
                handle.zzb(zziu.zzb(handleType));
                event.zzh(handle.zzc());

                logger.zzd(zzmt.zzf(event), zziz.zzbz);
            }

            cleanup.run();
        });
    }

    @Override
    public final void close() {
        closed.set(true);
        cleanable.clean();
    }

    @KeepForSdk
    public static class CloseGuardFactory {
        private final ReferenceCleaner cleaner;

        public CloseGuardFactory(ReferenceCleaner cleaner) {
            this.cleaner = cleaner;
        }

        @KeepForSdk
        public CloseGuard create(Object object, int handleType, Runnable cleanup) {
            zzmq logger = zznb.zzb("common");
            return new CloseGuard(object, handleType, cleaner, cleanup, logger);
        }
    }
}
