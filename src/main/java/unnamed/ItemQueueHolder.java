/*
 * Owns one QueueItem queue whose capacity is fixed at construction; ArrayBlockingQueue throws
 * below one. getQueue hands that same instance to every caller.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** Holds a bounded queue of items. */
public final class ItemQueueHolder {
    private final BlockingQueue<QueueItem> queue;

    public ItemQueueHolder(int capacity) {
        queue = new ArrayBlockingQueue<>(capacity);
    }

    public static BlockingQueue<QueueItem> getQueue(ItemQueueHolder holder) {
        return holder.queue;
    }
}
