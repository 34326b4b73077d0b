/* Stands in for the host's API (Bukkit): the base of the events; it also holds the flag
 * that the cancellable ones set, so the host can see whether the action may happen. */
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
