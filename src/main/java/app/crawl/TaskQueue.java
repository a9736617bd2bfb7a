package app.crawl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The server's task queue; its worker hands each task to the handler in turn.
 */
public class TaskQueue {
    private final BlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>();

    public void add(Task task) {
        tasks.add(task);
    }

    public void start(TaskHandler handler) {
        Thread worker = new Thread(() -> {
            try {
                while (true) {
                    handler.restoreTask(tasks.take());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "task-queue");
        worker.setDaemon(true);
        worker.start();
    }
}
