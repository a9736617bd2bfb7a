package app.crawl;

/**
 * The stored notification rules.
 */
public class NotificationRuleDao {
    private final CrawlerDao dao;

    public NotificationRuleDao(CrawlerDao dao) {
        this.dao = dao;
    }

    public NotificationRule findById(Long id) {
        return dao.findById(NotificationRule.class, id);
    }
}
