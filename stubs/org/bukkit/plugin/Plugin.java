/* Stands in for the host's API (Bukkit): a plug-in the server enables and disables. */
package org.bukkit.plugin;

public interface Plugin {
	void onEnable();
	void onDisable();
}
