/*
 * Loads the plugin's config.yml, adds any registered default that is missing from it, then writes
 * the plugin version and saves. The constructor runs the load at once. CheckSections passes the
 * boolean, string and integer default lists to updateSec, which sets shouldUpdate whenever it
 * fills a gap.
 */
package de.telneren.bcaptcha.configuration;

import de.telneren.bcaptcha.Main;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class MainConfig {

	Main plugin;
	File cfgFile;
	YamlConfiguration cfg;
	boolean shouldUpdate = false;

	public MainConfig(Main plugin) {
		this.plugin = plugin;
		loadConfig();
	}

	public void loadConfig() {
		// Loading Configuration
		cfgFile = new File(plugin.getDataFolder(), "config.yml");
		// loadConfiguration returns an empty configuration when the file is absent, so the
		// defaults below can still be set on it.
		cfg = YamlConfiguration.loadConfiguration(cfgFile);
		if (!cfgFile.exists()) {
			System.out.println("[bCaptcha] Starting config creation...");
			cfg.options().header("bCaptcha - Configuration");

			CheckSections();

			try {
				cfg.save(cfgFile);
				System.out.println("[bCaptcha] Finished config creation!");
			} catch (IOException e) {
				System.out.println("[bCaptcha] Can't create configfile! See info below:");
				e.printStackTrace();
			}
		} else {
			CheckSections();
			if (shouldUpdate) {
				try {
					cfg.save(cfgFile);
					System.out.println("[bCaptcha] Finished config editing!");
				} catch (IOException e) {
					System.out.println("[bCaptcha] Can't create configfile! See info below:");
					e.printStackTrace();
				}
			}

		}
		Infos();
	}

	/**
	 * Overwrites every path with its default, pairing the entries by index, so path must be at
	 * least as long as content.
	 */
	public void createSec(List content, List path) {
		for (int i = 0; i < content.size(); i++) {
			cfg.set((String) path.get(i), content.get(i));
		}
	}

	public void updateSec(List content, List path) {
		for (int i = 0; i < content.size(); i++) {
			// Only fill in entries that are missing, keep existing values
			if (cfg.get((String) path.get(i)) == null) {
				shouldUpdate = true;
				cfg.set((String) path.get(i), content.get(i));
			}
		}
	}

	public void CheckSections() {
		// Adds all paths and contents
		updateSec(BoolConfig.Content, BoolConfig.Path);
		updateSec(StringConfig.Content, StringConfig.Path);
		updateSec(IntegerConfig.Content, IntegerConfig.Path);
	}

	public void Infos() {
		// The version is rewritten on every load, so the file is saved here even when no default
		// was added.
		cfg.set("Info.Version", plugin.pdf.getVersion());

		try {
			cfg.save(cfgFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
