package app.crawl;

import lombok.Getter;

/**
 * What every service of the server shares: settings, caches, counters and the database.
 */
@Getter
public class AppContext {
    private final Settings settings;
    private final CacheService cacheHolder;
    private final CounterStore counterStore = new CounterStore();
    private final CrawlerDao dao;

    public AppContext(Settings settings) {
        this.settings = settings;
        this.cacheHolder = new CacheService(settings);
        PersistenceFactory.getInstance().open(settings.get("db.name"), settings.get("db.url"));
        this.dao = new CrawlerDao(settings.get("db.name"));
    }

    public Settings getModuleRegistry() {
        return settings;
    }
}
