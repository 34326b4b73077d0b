/*
 * Handles /login <code> as an alternative to answering in chat. It requires the bcaptcha.login
 * permission, a player sender and exactly one argument. On a match it clears the captcha and
 * records the player in CheckedUsers, the same way the chat path does.
 */
package de.telneren.bcaptcha.commands;

import de.telneren.bcaptcha.Main;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLogin implements CommandExecutor {
	Main p;
	public CommandLogin(Main p) {
		this.p = p;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("login")){
			if (sender.hasPermission("bcaptcha.login")) {
				if (sender instanceof Player){
					if (args.length == 1){
						if (p.Check(sender.getName())){
							// The code must match exactly; a wrong code gets no reply and the
							// captcha stays pending.
							if (p.getCaptcha(sender.getName()).equals(args[0])) {
								p.msg(sender, p.getConfig().getString("Messages.Successful"));
								p.removeCaptcha(sender.getName());
								// Adds the name only once, as the chat path does, so a later join
								// skips the captcha.
								if (p.getConfig().getBoolean("Settings.OnlyFirstTimeCaptcha") && !p.getConfig().getStringList("CheckedUsers").contains(sender.getName())) {
									List<String> CheckedUsers = p.getConfig().getStringList("CheckedUsers");
									CheckedUsers.add(sender.getName());
						            p.getConfig().set("CheckedUsers", CheckedUsers);
									p.saveConfig();
								}
							}
						} else {
							// Reached when the sender has no pending entry, whether it was solved
							// or never issued.
							p.msg(sender, p.getConfig().getString("Messages.AlreadyLoggedIn"));
						}
					} else {
						p.msg(sender, "/login " + ChatColor.ITALIC + "<Captchacode>");
					}
				} else {
					p.msg(sender, "You aren't a player!");
				}
			} else {
				p.msg(sender, "You don't have permissions!");
			}
			return true;
		}
		return false;
	}
}
