/*
 * Lets a controller ask a loader to recompute and queue its tiles.
 */
package unnamed;

interface Refreshable 
{
	void refresh(boolean _clear, boolean _mercator);
}
