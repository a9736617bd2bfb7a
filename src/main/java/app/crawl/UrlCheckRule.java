package app.crawl;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import lombok.Data;

/**
 * How a site treats URLs that keep failing: past the error threshold it may notify, reset the URL
 * status, turn the result into an exception and save the error report.
 */
@Data
@PersistenceCapable(detachable = "true")
public class UrlCheckRule {
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Long id;
    private int errorThreshold;
    private boolean notify;
    private Long notificationRuleId;
    private boolean reset;
    private Integer resetStatus;
    private boolean triggerException;
    private boolean save;

    /** Whether the URL status is reset past the threshold. */
    public boolean isResetStatus() {
        return reset;
    }
}
