/* Stands in for the host's API (Bukkit): a player online. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	boolean teleport(Location location);
	void kickPlayer(String reason);
}
