/* Stands in for the host's API (Bukkit): a world that locations lie in. */
package org.bukkit;

public interface World {
}
