package app.crawl;

/**
 * Runs the tasks of a task queue.
 */
public abstract class TaskHandler {
    public abstract void restoreTask(Task task);

    protected abstract TaskQueue getTaskQueue();
}
