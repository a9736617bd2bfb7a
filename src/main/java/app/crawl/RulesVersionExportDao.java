package app.crawl;

/**
 * The rules versions of an export: the name their key mapping is kept under.
 */
public final class RulesVersionExportDao {
    public static final String rulesVersionClassName = "com.soso.crawler.model.Crawler_RulesVersionTable";

    private RulesVersionExportDao() {
    }
}
