/*
 * A Runnable that puts one item into the queue fetched from the holder, on whatever thread runs
 * it.
 */
package unnamed;

public final class QueuePutTask implements Runnable {
    public final ItemQueueHolder queueHolder;
    public final QueueItem item;

    public QueuePutTask(ItemQueueHolder queueHolder, QueueItem item) {
        this.queueHolder = queueHolder;
        this.item = item;
    }

    @Override
    public final void run() {
        try {
            ItemQueueHolder.getQueue(queueHolder).put(item);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the running thread can still see it; the item is
            // not put.
            Thread.currentThread().interrupt();
        }
    }
}
