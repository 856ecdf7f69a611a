package util.comm;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe FIFO of received packets.
 */
public class myQueue<T> extends ConcurrentLinkedQueue<T> {
	/**
	 * Returns null at once when the queue is empty; it never waits.
	 */
	public T dequeue() {
		return poll();
	}
}
