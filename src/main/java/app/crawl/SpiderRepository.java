package app.crawl;

import com.soso.crawler.model.Crawler_CrawlBotTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.Query;

/**
 * The stored spiders of the pool.
 */
public class SpiderRepository {
    private static final String BOTS = "select from " + Crawler_CrawlBotTable.class.getName();

    private final SpiderContext context;

    public SpiderRepository(SpiderContext context) {
        this.context = context;
    }

    public List<Crawler_CrawlBotTable> findAllBots() {
        return context.getDao().queryWithParam(BOTS);
    }

    public Crawler_CrawlBotTable findBot(Long id) {
        return context.getDao().findById(Crawler_CrawlBotTable.class, id);
    }

    public List<Crawler_CrawlBotTable> findSharedBots() {
        return context.getDao().queryWithParam(BOTS + " where share == :share", Boolean.TRUE);
    }

    public List<Crawler_CrawlBotTable> findBotsByUrl(String url) {
        return context.getDao().queryWithParam(BOTS + " where url == :url", url);
    }

    /** A page of bots, all or those with the URL, from row skip on. */
    @SuppressWarnings("unchecked")
    public List<Crawler_CrawlBotTable> findBots(String url, Integer skip, Integer limit) {
        PersistenceSession ps = PersistenceFactory.getInstance().getSession(context.getDao().getDbName());
        try {
            Query query = ps.getManager().newQuery(BOTS + (url == null ? "" : " where url == :url") + " order by id ascending");
            query.setRange(skip, skip + limit);
            List<Crawler_CrawlBotTable> bots = (List<Crawler_CrawlBotTable>) (url == null ? query.execute() : query.execute(url));
            return (List<Crawler_CrawlBotTable>) ps.getManager().detachCopyAll(bots);
        } finally {
            ps.close();
        }
    }

    public int countByUrl(String url) {
        return findBotsByUrl(url).size();
    }

    public Integer countAll() {
        return findAllBots().size();
    }

    /** Stores a bot with every argument; in share mode it is a shared bot. */
    public Long createBot(Long id, String url, String key, String ver, String project, String appKey, String rpcAuth, boolean alive) {
        Crawler_CrawlBotTable bot = new Crawler_CrawlBotTable(id, url, key, null, rpcAuth);
        bot.setVer(ver);
        bot.setProject(project);
        bot.setAppKey(appKey);
        bot.setAlive(alive);
        bot.setShare("true".equals(context.getSystemProperties().get("system.property.share")));
        return context.getDao().save(bot).getId();
    }

    /** Writes the bot's values onto the stored bot with its id; false when there is none. */
    public boolean updateBot(Crawler_CrawlBotTable bot) {
        boolean updated = context.getDao().update(bot);
        context.getDao().commit();
        return updated;
    }

    public boolean removeBot(Crawler_CrawlBotTable bot) {
        return context.getDao().deleteWhere("id == :id", Crawler_CrawlBotTable.class.getName(), DeleteScope.CS.name(),
                new Object[] {bot.getId()}, 0) > 0;
    }

    public void verifyUrl(String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Registers this server with the spider and answers the spider's version, project and key;
     * empty when the spider cannot be reached.
     */
    public Map<String, String> fetchInfo(String url, String rpcAuth) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("rpcAuth", rpcAuth);
        Map<String, Object> result;
        try {
            SpiderRpcApi api = RpcFactory.newProxy(SpiderRpcApi.class, url + "_ah/remote/API202", true, headers);
            result = api.fetchInfo(context.getServerUrl() + context.getAppPath() + "/", context.getSettings().getRpcAuth());
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        Map<String, String> info = new HashMap<String, String>();
        for (String name : new String[] {"version", "project", "key"}) {
            if (result != null && result.get(name) != null) {
                info.put(name, String.valueOf(result.get(name)));
            }
        }
        return info;
    }
}
