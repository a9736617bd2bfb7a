package app.crawl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's caches: URLs by id, counts, and permissions (from the settings).
 */
public class CacheService {
    private final Map<String, Object> urlCache = new ConcurrentHashMap<String, Object>();
    private final CounterStore countCache = new CounterStore();
    private final Settings permissionCache;

    public CacheService(Settings permissionCache) {
        this.permissionCache = permissionCache;
    }

    public Map<String, Object> getUrlCache() {
        return urlCache;
    }

    public CounterStore getCountCache() {
        return countCache;
    }

    public Settings getPermissionCache() {
        return permissionCache;
    }

    /** Drops the cached entries, so they are read anew. */
    public void reload() {
        urlCache.clear();
    }
}
