/* Stands in for the host's API (Bukkit): a configuration kept as a YAML file, read and
 * written by SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	/** The file's values, or none when it is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
				if (values != null) {
					config.root = values;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	/** Writes the header as comment lines, then the values, creating the folder. */
	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : options.header.replaceAll("(?m)^", "# ") + "\n";
		Files.writeString(file.toPath(), header + new Yaml(dumper).dump(root));
	}
}
