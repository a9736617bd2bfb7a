package app.crawl;

import com.soso.crawler.model.Crawler_CrawlBotTable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides crawl bot related functionalities.
 */
public final class CrawlBotService implements CrawlBotOperations {
    private SpiderContext context;

    public CrawlBotService(SpiderContext context) {
        this.context = context;
    }

    @Override
    public String exportBotsJson() {
        List<Crawler_CrawlBotTable> bots = context.getSpiderRepository().findAllBots();
        // A null result from the repository is exported as an empty JSON array, not null.
        if (bots == null) {
            bots = new ArrayList<Crawler_CrawlBotTable>();
        }

        // Export as JSON
        JsonBuilder builder = new JsonBuilder();
        // Dates are written in the configured date format.
        builder.registerTypeAdapter(Date.class, new DateTypeAdapter(context.getSettings().getDateFormat()));
        builder.create();

        return JsonExporter.toJson(bots, builder);
    }

    @Override
    public boolean deleteBot(Long id) {
        SpiderRepository repo = context.getSpiderRepository();
        Crawler_CrawlBotTable bot = repo.findBot(id);

        // The bot is removed even if the spider cannot be reached; RPC failures are only logged. A
        // malformed URL aborts the removal.
        try {
            repo.verifyUrl(bot.getUrl());
            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("rpcAuth", bot.getRpcAuth());
            String service = bot.getUrl() + "_ah/remote/API202";
            SpiderRpcApi api = RpcFactory.newProxy(SpiderRpcApi.class, service, true, arguments);
            // Only a live spider is told the new server address.
            if (api.isAlive()) {
                api.setServerUrl(context.getServerUrl() + context.getAppPath());
            }
        } catch (RpcException e) {
            Log.warn(e.getMessage());
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }

        return repo.removeBot(bot);
    }

    @Override
    public Long addShareSpider(CrawlBotInfo info) {
        // The share flag is set before creation, so it stays set if creation throws.
        context.getSystemProperties().set("system.property.share", "true");
        return createSpiderBot(info);
    }

    @Override
    public void removeAllShares() {
        context.getSystemProperties().remove("system.property.share");
        SpiderRepository repo = context.getSpiderRepository();
        List<Crawler_CrawlBotTable> bots = repo.findSharedBots();
        if (bots != null && !bots.isEmpty()) {
            for (Crawler_CrawlBotTable bot : bots) {
                removeShareFor(bot.getUrl());
            }
        }
    }

    @Override
    public Long createSpiderBot(CrawlBotInfo info) {
        String url = context.getServerUrl() + context.getAppPath() + "/";
        String key = context.getSettings().getRpcAuth();
        SpiderRepository repo = context.getSpiderRepository();

        // 1 means success; an unreachable spider is still registered
        Integer status = 1;
        String msg = "";

        boolean isAlive = false;
        try {
            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("rpcAuth", info.getRpcAuth());
            String service = info.getUrl() + "_ah/remote/API202";
            SpiderRpcApi api = RpcFactory.newProxy(SpiderRpcApi.class, service, true, arguments);
            isAlive = api.isAlive();
            if (isAlive) {
                int size = repo.countByUrl(info.getUrl());
                // A live spider whose URL is already stored is rejected with status -3.
                if (size > 0) {
                    status = -3;
                    msg = "Spider pool already exist.";
                } else {
                    Map<String, Object> result = api.fetchInfo(url, key);
                    // Assumes the remote result holds an Integer code; any value other than 1
                    // throws with the remote message.
                    status = (Integer) result.get("code");
                    msg = (String) result.get("msg");
                }
            }
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }

        if (status.intValue() != 1) {
            throw new ServiceException(msg);
        }

        return repo.createBot(info.getId(), info.getUrl(), info.getKey(), info.getVer(), info.getProject(),
                info.getAppKey(), info.getRpcAuth(), isAlive);
    }

    @Override
    public boolean updateBot(CrawlBotInfo info) {
        Crawler_CrawlBotTable bot = new Crawler_CrawlBotTable(info.getId(), info.getUrl(), info.getKey(),
                info.getType(), info.getRpcAuth());
        bot.setVer(info.getVer());
        bot.setProject(info.getProject());
        // The bot key is set from the app key, replacing the key passed to the constructor.
        bot.setKey(info.getAppKey());

        SpiderRepository repo = context.getSpiderRepository();
        return repo.updateBot(bot);
    }

    @Override
    public boolean clearAllBots() {
        QueryExecutor queryExecutor = context.getPersistence().getQueryExecutor();
        // Deletes all bot rows in the CS scope with no filter; the result is always true.
        queryExecutor.deleteWhere(null, Crawler_CrawlBotTable.class.getName(), DeleteScope.CS.name(), null, 0);
        return true;
    }

    @Override
    public boolean shareBot(String url, String key) {
        SpiderRemoteApi api = context.getRemoteServices().getSpiderRemote();
        // The remote result is ignored; true is returned if no exception is thrown.
        api.shareSpider(url, key);
        return true;
    }

    @Override
    public boolean unshareBot(String url, String key) {
        SpiderRemoteApi api = context.getRemoteServices().getSpiderRemote();
        api.removeShareSpider(url, key);
        return true;
    }

    private boolean removeShareFor(String url) {
        SpiderRepository repo = context.getSpiderRepository();
        List<Crawler_CrawlBotTable> bots = repo.findBotsByUrl(url);
        boolean success = true;

        if (bots != null && !bots.isEmpty()) {
            for (Crawler_CrawlBotTable bot : bots) {
                String service;
                try {
                    Map<String, String> arguments = new HashMap<String, String>();
                    arguments.put("rpcAuth", bot.getRpcAuth());
                    service = bot.getUrl() + "_ah/remote/API202";
                    SpiderRpcApi api = RpcFactory.newProxy(SpiderRpcApi.class, service, true, arguments);
                    if (api.isAlive()) {
                        api.setServerUrl(context.getServerUrl() + context.getAppPath());
                    }
                } catch (MalformedURLException e) {
                    throw new ServiceException(e);
                }
                // Only the last bot's removal result is kept; earlier failures are overwritten. An
                // empty list gives true.
                success = repo.removeBot(bot);
            }
        }
        return success;
    }

    @Override
    public Integer countBots() {
        SpiderRepository repo = context.getSpiderRepository();
        return repo.countAll();
    }

    @Override
    public Integer countBotsByUrl(String url) {
        SpiderRepository repo = context.getSpiderRepository();
        return repo.countByUrl(url);
    }

    @Override
    public String queryBots(String url, Integer skip, Integer limit) {
        SpiderRepository repo = context.getSpiderRepository();
        List<Crawler_CrawlBotTable> all = repo.findBots(url, skip, limit);

        // An empty or null page returns null, not an empty JSON array.
        if (all != null && !all.isEmpty()) {
            JsonBuilder builder = new JsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateTypeAdapter(context.getSettings().getDateFormat()));
            builder.create();
            return JsonExporter.toJson(all, builder);
        }

        return null;
    }
}
