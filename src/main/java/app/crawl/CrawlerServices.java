package app.crawl;

import lombok.Getter;

/**
 * The services that handle crawl results and restore tasks.
 */
@Getter
public class CrawlerServices {
    private final CrawlLogWriter logWriter;
    private final CrawlLogWriter suffixLogWriter;
    private final CacheService cacheService;
    private final SiteDao siteDao;
    private final CrawlUrlDao crawlUrlDao;
    private final UrlCheckRuleDao urlCheckRuleDao;
    private final NotificationRuleDao notificationRuleDao;
    private final CrawlDataDao crawlDataDao;
    private final RetryService retryService;
    private final CounterStore statService;
    private final QueueService queueService;
    private final Dispatcher dispatcher = new Dispatcher();
    private final CrawlLock crawlLock = new CrawlLock();
    private final FileStore fileStore;
    private final CrawlBotOperations crawlBot;

    public CrawlerServices(SpiderContext context) {
        Settings settings = context.getSettings();
        CrawlerDao dao = context.getDao();
        this.logWriter = new CrawlLogWriter(settings.get("log.dir"), false);
        this.suffixLogWriter = new CrawlLogWriter(settings.get("log.dir"), true);
        this.cacheService = context.getCacheHolder();
        this.siteDao = new SiteDao(dao);
        this.crawlUrlDao = new CrawlUrlDao(dao);
        this.urlCheckRuleDao = new UrlCheckRuleDao(dao);
        this.notificationRuleDao = new NotificationRuleDao(dao);
        this.crawlDataDao = new CrawlDataDao(dao);
        this.retryService = new RetryService(this, settings.getInt("crawl.retry.max"));
        this.statService = context.getCounterStore();
        this.queueService = new QueueService(statService);
        this.fileStore = new FileStore(settings.get("file.store.dir"));
        this.crawlBot = new CrawlBotService(context);
    }

    /** The config cache is the server's one cache holder. */
    public CacheService getConfigCache() {
        return cacheService;
    }
}
