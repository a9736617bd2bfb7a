package app.crawl;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

public class SpiderService extends BaseService implements Serializable {
    
    private static final long serialVersionUID = -4318678999423355597L;
    private SpiderContext context;
    
    public SpiderService (SpiderContext context) {
        this.context = context;
    }

    /**
     * memberId is not used by any method here; all counts and queries cover every bot.
     */
    public Integer count(Long memberId, String url) {
        return context.getServices().getCrawlBot().countBotsByUrl(url);
    }

    public Integer count(Long memberId) {
        return context.getServices().getCrawlBot().countBots();
    }

    public String query(Long memberId, String url, Integer page, Integer pageSize) {
        return context.getServices().getCrawlBot().queryBots(url, page, pageSize);
    }

    /**
     * Despite the name, this clears every bot and always returns true.
     */
    public Boolean statistic(Long memberId) {
        return context.getServices().getCrawlBot().clearAllBots();
    }

    /**
     * Exports every bot as JSON, unfiltered and unpaged.
     */
    public String query(Long memberId) {
        return context.getServices().getCrawlBot().exportBotsJson();
    }

    public Boolean remove(Long memberId, Long id) {
        return context.getServices().getCrawlBot().deleteBot(id);
    }

    public String getSpiderStatusBo(String spiderUrl,String rpcAuth) {
        // Remote endpoint is the spider URL followed directly by the path, so the URL must already
        // end with the separator it needs.
        String service = spiderUrl + "_ah/remote/API202";
        RpcClient rpcClient = new RpcClient(context);
        Map<String,Object> arguments  = new HashMap<String, Object>();
        arguments.put("rpcAuth", rpcAuth);
        SpiderRpcApi api;
        String result = null;
    	try {
            api = rpcClient.invoke(SpiderRpcApi.class, service, arguments);
			result = api.getResult();
        } catch (UndeclaredThrowableException e){
        	return "exception";
        	}catch (Exception e) {
			Logger.error("APP:" + spiderUrl, e);
        }
		return result;
    }

    public Long create(Long memberId, String url, String key, Integer type, String rpcAuth) {
        if (url == null || !UrlUtils.isValid(url)) {
            throw new ServiceException(Messages.get("invalid.url"));
        }
        // Stored URLs always end with "/" so later concatenation with "_ah/remote/" and countByUrl
        // comparisons line up.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        CrawlBotOperations service = context.getServices().getCrawlBot();
        Integer total = service.countBots();
        Integer max = context.getConfig().getInt("spider.maxNum");
        // Blocks creation once the bot count reaches spider.maxNum; with max 10 and 10 bots
        // stored, creation fails.
        if (total >= max) {
            throw new PermissionException(Messages.get("permissions.spider.max.num", total));
        }

        SpiderRepository repo = context.getSpiderRepository();
        repo.verifyUrl(url);

        // The key from the spider's info replaces the passed key before the bot is saved.
        Map<String, String> info = repo.fetchInfo(url, rpcAuth);
        CrawlBotInfo bot = new CrawlBotInfo(null, url, key, type, rpcAuth);
        bot.setVer(info.get("version"));
        bot.setProject(info.get("project"));
        bot.setKey(info.get("key"));
        return service.createSpiderBot(bot);
    }

    public Boolean update(Long memberId, Long id, String url, String key, Integer type, String rpcAuth) {
        if (url == null || !UrlUtils.isValid(url)) {
            throw new ServiceException(Messages.get("invalid.url"));
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }

        SpiderRepository repo = context.getSpiderRepository();
        repo.verifyUrl(url);
        Map<String, String> info = repo.fetchInfo(url, rpcAuth);
        CrawlBotInfo bot = new CrawlBotInfo(id, url, key, type, rpcAuth);
        bot.setVer(info.get("version"));
        // Unlike create, update keeps the passed key and checks no limit.
        bot.setProject(info.get("project"));

        CrawlBotOperations service = context.getServices().getCrawlBot();
        return service.updateBot(bot);
    }

    public Boolean shareSpider(Long memberId) {
        // Shares this server's own address, always with a trailing "/", using its rpcAuth as the
        // key.
        String url = context.getServerUrl() + context.getAppPath() + "/";
        String key = context.getSettings().getRpcAuth();
        CrawlBotOperations service = context.getServices().getCrawlBot();
        return service.shareBot(url, key);
    }

    public Boolean removeShareSpider(Long memberId) {
        String url = context.getServerUrl() + context.getAppPath() + "/";
        String key = context.getSettings().getRpcAuth();
        CrawlBotOperations service = context.getServices().getCrawlBot();
        return service.unshareBot(url, key);
    }

    @Override 
    protected SpiderContext getContext() {
        return context;
    }
}
