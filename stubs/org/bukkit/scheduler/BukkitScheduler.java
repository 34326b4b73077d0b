/* Stands in for the host's API (Bukkit): runs tasks later, counted in ticks (20 a second). */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
