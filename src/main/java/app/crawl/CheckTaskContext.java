package app.crawl;

import lombok.Data;

/**
 * What a check task did: the report rows it saved and the notice it wrote.
 */
@Data
public class CheckTaskContext {
    private int saved;
    private String notice;
}
