package app.crawl;

import java.io.Serializable;

/**
 * A task of the server's task queue.
 */
public interface Task extends Serializable {
}
