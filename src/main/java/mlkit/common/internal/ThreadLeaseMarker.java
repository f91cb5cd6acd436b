package mlkit.common.internal;

/**
 * Marks the package-private ThreadLease constructor; no instance is needed.
 */
final class ThreadLeaseMarker {
    private ThreadLeaseMarker() {
    }
}
