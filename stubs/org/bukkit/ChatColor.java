/* Stands in for the host's API (Bukkit): the colour codes the plug-in uses. */
package org.bukkit;

public enum ChatColor {
	DARK_GRAY('8'), GRAY('7'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
