/*
 * Stands in for the statistics client that Main starts: the statistics server can't be reached
 * from here, so start() sends nothing and only logs the figures it would report.
 */
package de.telneren.bcaptcha;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		plugin.getLogger().info("Statistics stand-in, nothing sent: plugin " + plugin.getDescription().getName() + " "
				+ plugin.getDescription().getVersion() + ", players online " + plugin.getServer().getOnlinePlayers().length);
		return true;
	}
}
