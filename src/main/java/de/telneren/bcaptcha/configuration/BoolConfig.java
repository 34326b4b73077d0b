/*
 * Registers default boolean settings in two parallel static lists, where each value's index
 * matches its config path's index.
 */
package de.telneren.bcaptcha.configuration;

import java.util.ArrayList;
import java.util.List;

public class BoolConfig {
	public static List<Boolean> Content = new ArrayList<>();
	public static List<String> Path = new ArrayList<>();

	static {
		addSetting("Settings.OnlyFirstTimeCaptcha", false);
	}

	public static void addSetting(String path, Boolean content) {
		Content.add(content);
		Path.add(path);
	}

}
