package com.soso.crawler.model;

import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/** One saved record of crawled data, or a report row, for a URL and crawl run. */
@Data
@PersistenceCapable(detachable = "true")
public class Crawler_CrawlDataTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private Long urlId;
    private Long rulesVerId;
    private String url;
    private String dataType;
    private Long siteId;
    private Integer status;
    private Date createDate;
    private Long crawlDataLogId;
    @Column(jdbcType = "CLOB")
    private String data;
    private String digest;
    private Integer fetchTimes;
    private Integer pageTimes;
}
