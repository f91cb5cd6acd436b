/*
 * Caches compute results per key in a HashMap. The whole lookup-and-compute step runs under the
 * map's lock, so concurrent calls wait, and each key is computed once per instance unless compute
 * throws.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Map;

@KeepForSdk
public abstract class Memoizer<K, V> {
    private final Map<K, V> cache = new HashMap<>();

    @KeepForSdk
    public V getOrCompute(K key) {
        synchronized (cache) {
            // containsKey lets a null result be cached as well.
            if (cache.containsKey(key)) {
                return cache.get(key);
            } else {
                V result = compute(key);
                cache.put(key, result);
                return result;
            }
        }
    }

    @KeepForSdk
    protected abstract V compute(K key);
}
