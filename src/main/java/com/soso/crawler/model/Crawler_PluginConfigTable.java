package com.soso.crawler.model;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/** A plugin configuration, matched by name on import. */
@Data
@PersistenceCapable(detachable = "true")
public class Crawler_PluginConfigTable {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private String name;
    private String pluginUrl;
    private String mainclass;
    private String properties;
    private Date updateDate;
}
