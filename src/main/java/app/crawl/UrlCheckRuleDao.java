package app.crawl;

/**
 * The stored URL check rules.
 */
public class UrlCheckRuleDao {
    private final CrawlerDao dao;

    public UrlCheckRuleDao(CrawlerDao dao) {
        this.dao = dao;
    }

    public UrlCheckRule findById(Long id) {
        return dao.findById(UrlCheckRule.class, id);
    }
}
