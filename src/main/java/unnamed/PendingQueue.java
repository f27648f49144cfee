/*
 * Holds pending items that producers add and consumer threads take in batches, with a semaphore
 * gating consumers. Each add or drain that leaves items queued releases one permit, so permits can
 * outnumber items and a woken taker may get an empty list. stop clears the active flag and floods
 * permits so blocked takers return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

class PendingQueue<T> {
	protected LinkedList<T> items = new LinkedList<T>();

	protected final Semaphore permits = new Semaphore(0, false);

	protected boolean active = true;

	public PendingQueue() {
	}

	public void stop() {
		// Cleared before the permits are released, so each woken taker skips draining and returns
		// null.
		this.active = false;
		// Wake up any threads still waiting for items.
		this.permits.release(100);
	}

	public synchronized void addItems(List<T> tiles, boolean remove) {
		if (this.items != null) {
			if (remove) {
				this.items.clear();
			}
			if (tiles != null) {
				this.items.addAll(tiles);
			}
			signalAvailable();
		}
	}

	protected void signalAvailable() {
		if ( this.items != null && this.active && this.items.size() != 0) {
			this.permits.release();
		}
	}

	public synchronized void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
	}

	/**
	 * Blocks until a permit is free, then drains under the queue's lock.
	 */
	public ArrayList<T> takeItems(int maxToTake, boolean urgent) {
		ArrayList<T> toReturn = null;

		 if (this.items != null) {
			try {
				this.permits.acquire();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			if (this.active) {
				toReturn = drainItems(maxToTake, urgent);
			}
		}

		 return toReturn;
	}

	protected synchronized ArrayList<T> drainItems(int maxToTake, boolean urgent) {
		ArrayList<T> toReturn = null;

		if (this.items == null) {
			toReturn = null;
		} else {
			int total = items.size();

			// Min(total, max)
			maxToTake = (maxToTake > total) ? total : maxToTake;

			toReturn = new ArrayList<T>(maxToTake);

			for (int i = 0; i < maxToTake; ++i) {
				toReturn.add(this.items.get(0));
				this.items.removeFirst();
			}

			// Lets the next waiting taker proceed while items remain: draining 3 of 5 leaves 2 and
			// releases one permit.
			signalAvailable();
		}

		return toReturn;
	}
}
