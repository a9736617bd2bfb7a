package com.soso.crawler.bean;

import lombok.Data;

/** One named value of a crawled record. */
@Data
public class DataBean {
    private String name;
    private String value;
}
