package linx.lib.util.io;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of soft references: the collector may free the bitmaps under memory pressure,
 * and beyond the capacity the least recently used one is dropped.
 */
public class BitmapCache {

    private final Map<String, SoftReference<Bitmap>> cache;

    public BitmapCache(final byte capacity) {
        cache = new LinkedHashMap<String, SoftReference<Bitmap>>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized Bitmap get(String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, new SoftReference<>(bitmap));
        }
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
