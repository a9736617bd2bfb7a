package app.crawl;

import lombok.Getter;

/**
 * The context the server builds once: the spider pool, the remote services and the crawler
 * services on top of the shared application context.
 */
@Getter
public class SpiderContext extends AppContext {
    private final SpiderRepository spiderRepository;
    private final Persistence persistence;
    private final RemoteServices remoteServices;
    private final CrawlerServices services;

    public SpiderContext(Settings settings) {
        super(settings);
        this.spiderRepository = new SpiderRepository(this);
        this.persistence = new Persistence(getDao());
        this.remoteServices = new RemoteServices(settings.get("member.server.url"));
        this.services = new CrawlerServices(this);
    }

    public String getServerUrl() {
        return getSettings().get("server.url");
    }

    public String getAppPath() {
        return getSettings().get("app.path");
    }

    public Settings getConfig() {
        return getSettings();
    }

    public Settings getSystemProperties() {
        return getSettings();
    }
}
