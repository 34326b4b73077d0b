/*
 * Registers default integer settings in parallel static lists of values and config paths when the
 * class first loads.
 */
package de.telneren.bcaptcha.configuration;

import java.util.ArrayList;
import java.util.List;

public class IntegerConfig {
	public static List<Integer> Content = new ArrayList<>();
	public static List<String> Path = new ArrayList<>();

	/**
	 * Adds to both lists together so each value keeps the same index as its path.
	 */
	public static void addSetting(String path, Integer content) {
		Content.add(content);
		Path.add(path);
	}

	static {
		addSetting("Settings.TimeToKick", 10);
		addSetting("Settings.Random.Minimum", 1000);
		addSetting("Settings.Random.Maximum", 9999);
	}

}
