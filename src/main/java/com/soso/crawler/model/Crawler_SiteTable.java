package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/** A crawled site: its check rule, queue and delay between fetches. */
@Data
@PersistenceCapable(detachable = "true")
public class Crawler_SiteTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private String name;
    private Long urlCheckId;
    private String queueName;
    private Integer delay;
}
