/*
 * Checks QueuePutTask against a queue of capacity 1 that already holds one item, so the task's put
 * must block. Each test waits until the putter thread is WAITING before acting on it. One test
 * frees a slot and expects the item to land. The other interrupts the thread and expects the item
 * to be dropped and the interrupt flag to stay set.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class QueuePutTaskTest {

    /**
     * Polls every 5 ms with no timeout, so it returns only once the thread parks inside the
     * blocking put.
     */
    private static void waitUntilBlocked(Thread thread) throws InterruptedException {
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
    }

    @Test
    public void putsItemOnceTheFullQueueHasRoom() throws InterruptedException {
        ItemQueueHolder holder = new ItemQueueHolder(1);
        BlockingQueue<QueueItem> queue = ItemQueueHolder.getQueue(holder);
        QueueItem first = new QueueItem();
        QueueItem item = new QueueItem();
        queue.put(first);

        Thread putter = new Thread(new QueuePutTask(holder, item));
        putter.start();
        waitUntilBlocked(putter);
        // Taking the first item frees the only slot, which lets the blocked put finish.
        assertSame(first, queue.take());
        putter.join(5000);
        assertFalse(putter.isAlive());
        assertSame(item, queue.poll());
    }

    @Test
    public void interruptDropsItemAndKeepsInterruptFlag() throws InterruptedException {
        ItemQueueHolder holder = new ItemQueueHolder(1);
        BlockingQueue<QueueItem> queue = ItemQueueHolder.getQueue(holder);
        QueueItem first = new QueueItem();
        queue.put(first);
        AtomicBoolean interrupted = new AtomicBoolean();

        Thread putter = new Thread(() -> {
            new QueuePutTask(holder, new QueueItem()).run();
            // The flag is read on the putter thread itself, because only there does it show
            // whether run restored the interrupt.
            interrupted.set(Thread.currentThread().isInterrupted());
        });
        putter.start();
        waitUntilBlocked(putter);
        putter.interrupt();
        putter.join(5000);
        assertTrue(interrupted.get());
        // Only the first item is left, so the interrupted put added nothing.
        assertEquals(1, queue.size());
        assertSame(first, queue.peek());
    }
}
