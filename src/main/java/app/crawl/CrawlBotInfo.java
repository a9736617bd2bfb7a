package app.crawl;

import lombok.Data;

/**
 * A spider as the pool receives it; its key is also its app key.
 */
@Data
public class CrawlBotInfo {
    private Long id;
    private String url;
    private String key;
    private Integer type;
    private String rpcAuth;
    private String ver;
    private String project;

    public CrawlBotInfo(Long id, String url, String key, Integer type, String rpcAuth) {
        this.id = id;
        this.url = url;
        this.key = key;
        this.type = type;
        this.rpcAuth = rpcAuth;
    }

    public String getAppKey() {
        return key;
    }
}
