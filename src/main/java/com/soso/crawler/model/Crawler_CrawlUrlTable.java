package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/** A URL of a site with its crawl status and error bookkeeping. */
@Data
@PersistenceCapable(detachable = "true")
public class Crawler_CrawlUrlTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private Long siteId;
    private String url;
    private Integer status;
    private Integer errorTimes;
    private String checkDigest;
    private Boolean isInvalid;
    private Integer fetchTimes;
}
