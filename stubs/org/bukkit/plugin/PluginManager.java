/* Stands in for the host's API (Bukkit): hands events to plug-ins and enables or disables them. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
	void disablePlugin(Plugin plugin);
	void enablePlugin(Plugin plugin);
}
