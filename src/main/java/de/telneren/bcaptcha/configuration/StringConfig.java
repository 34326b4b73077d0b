/*
 * Registers default chat messages as parallel static lists of texts and config paths, filled when
 * the class first loads.
 */
package de.telneren.bcaptcha.configuration;

import java.util.ArrayList;
import java.util.List;

public class StringConfig {
	public static List<String> Content = new ArrayList<>();
	public static List<String> Path = new ArrayList<>();

	public static void addSetting(String path, String content) {
		Content.add(content);
		Path.add(path);
	}

	static {
		// The "-c" in this text is stored exactly as written, and this class does no replacement
		// on it.
		addSetting("Messages.Captcha", "Your Captcha is -c");
		addSetting("Messages.Information", "Type your captcha in the chat.");
		addSetting("Messages.Successful", "Successfully logged in!");
		addSetting("Messages.AlreadyLoggedIn", "You are already logged in!");
	}
}
