package com.soso.crawler.model;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/** One statistic row: a count of a type for a site, on a day, month or year. */
@Data
@PersistenceCapable(detachable = "true")
public class Crawler_StatisticTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private Long siteId;
    private String type;
    private String date;
    private String period;
    private Integer count;
    private Date createDate;
}
