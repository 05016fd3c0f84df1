/*
 * Has no members; ItemQueueHolder's queue holds its instances.
 */
package unnamed;

public final class QueueItem {
}
