/* Stands in for the host's API (Bukkit): what a plug-in's plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	/** Each declared command, or permission, by name with its settings. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> get(String section) {
		return (Map<String, Map<String, Object>>) yaml.getOrDefault(section, Map.of());
	}
}
