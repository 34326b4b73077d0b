/* Stands in for the host's API (Bukkit): a player or the console sending a command. */
package org.bukkit.command;

public interface CommandSender {
	String getName();
	void sendMessage(String message);
	boolean hasPermission(String name);
}
