/* Stands in for the host's API (Bukkit): the server a plug-in runs in. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Player[] getOnlinePlayers();
	Player getPlayerExact(String name);
	Player getPlayer(String name);
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
}
