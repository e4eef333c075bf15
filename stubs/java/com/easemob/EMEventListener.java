// Replacement of the IM SDK (not served by any registry): receives the events it was registered for.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
