/* Stands in for the host's API (Bukkit): how a YAML configuration is saved. */
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	String header;

	public YamlConfigurationOptions header(String value) {
		header = value;
		return this;
	}
}
