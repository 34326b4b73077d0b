/* Stands in for the host's API (Bukkit): runs tasks later on the main thread, counted in ticks (20 a second). */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
