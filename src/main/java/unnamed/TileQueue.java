/*
 * Drains tile references by status instead of in order. An urgent drain takes entries with status
 * 0; any other drain takes entries with a negative status, skipping the rest. It stops after the
 * requested count and shrinks the list in place.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.GridOverlay.TileRef;

class TileQueue extends PendingQueue<TileRef> {
	@Override
	protected synchronized ArrayList<TileRef> drainItems(int maxToDrain, boolean urgent) {
		ArrayList<TileRef> drained = null;

		if (items == null) {
			drained = null;
		} else {
			int total = items.size();
			int limit = maxToDrain;

			if (limit > total) {
				limit = total;
			}

			drained = new ArrayList<TileRef>(limit);
			int taken = 0;
			int index = 0;

			while (index < total) {
				if (items == null) {
					drained = null;
					return drained;
				}

				TileRef tileRef = items.get(index);
				int status;

				if (tileRef != null) {
					status = tileRef.status;

					if (urgent) {
						if (status == 0) {
							drained.add(tileRef);
							// Removal shifts later entries down, so index and total step back to
							// revisit this slot.
							items.remove(index);
							total--;
							index--;
							taken++;
						}
					} else if (status < 0) {
						drained.add(tileRef);
						items.remove(index);
						total--;
						index--;
						taken++;
					}

					if (taken >= limit) {
						break;
					}
				}

				index++;
			}

			signalAvailable();
		}

		return drained;
	}
}
