package app.crawl;

/**
 * The operations on the spider pool.
 */
public interface CrawlBotOperations {
    String exportBotsJson();

    boolean deleteBot(Long id);

    Long addShareSpider(CrawlBotInfo info);

    void removeAllShares();

    Long createSpiderBot(CrawlBotInfo info);

    boolean updateBot(CrawlBotInfo info);

    boolean clearAllBots();

    boolean shareBot(String url, String key);

    boolean unshareBot(String url, String key);

    Integer countBots();

    Integer countBotsByUrl(String url);

    String queryBots(String url, Integer skip, Integer limit);
}
