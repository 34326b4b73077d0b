/* Stands in for the host's API (Bukkit): anything in a world that can hit or be hit. */
package org.bukkit.entity;

public interface Entity {
}
