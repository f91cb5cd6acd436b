/*
 * Tracks registered objects through CleanableReference entries tied to one ReferenceQueue. Each
 * entry is kept in a synchronized set so it stays reachable until it is handled. create starts a
 * daemon thread named MlKitCleaner that works on the queue and the set, and the cleaner also
 * registers itself with an empty action.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ReferenceCleaner {
    private final ReferenceQueue<Object> referenceQueue;
    private final Set<CleanableReference> cleanables;

    private ReferenceCleaner() {
        referenceQueue = new ReferenceQueue<>();
        cleanables = Collections.synchronizedSet(new HashSet<>());
    }

    @KeepForSdk
    public static ReferenceCleaner create() {
        ReferenceCleaner cleaner = new ReferenceCleaner();
        cleaner.register(cleaner, EmptyRunnable.INSTANCE);

        CleanerThread cleanerThread = new CleanerThread(cleaner.referenceQueue, cleaner.cleanables);
        Thread thread = new Thread(cleanerThread, "MlKitCleaner");
        // Made a daemon so the thread never keeps the process alive.
        thread.setDaemon(true);
        thread.start();

        return cleaner;
    }

    @KeepForSdk
    public Cleanable register(Object object, Runnable cleanup) {
        CleanableReference ref = new CleanableReference(object, referenceQueue, cleanables, cleanup);
        cleanables.add(ref);
        return ref;
    }

    public interface Cleanable {
        @KeepForSdk
        void clean();
    }
}
