/* Stand-in for Easemob's EMEventListener (no registry serves the Easemob chat SDK). */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
