package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;
import lombok.NoArgsConstructor;

/** A spider of the pool, shared when it was added in share mode. */
@Data
@NoArgsConstructor
@PersistenceCapable(detachable = "true")
public class Crawler_CrawlBotTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private String url;
    private String key;
    private Integer type;
    private String rpcAuth;
    private String ver;
    private String project;
    private String appKey;
    private Boolean alive;
    private Boolean share;

    public Crawler_CrawlBotTable(Long id, String url, String key, Integer type, String rpcAuth) {
        this.id = id;
        this.url = url;
        this.key = key;
        this.type = type;
        this.rpcAuth = rpcAuth;
    }
}
