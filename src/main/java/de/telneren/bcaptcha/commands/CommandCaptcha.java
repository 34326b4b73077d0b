/*
 * Handles /bcaptcha. With no arguments it shows the plugin version. "reload" disables and
 * re-enables the plugin, so onEnable runs again and online players are rechecked. "ignore" and
 * "unignore" edit IgnoredUsers in the config and save it; each subcommand needs a permission, and
 * unknown subcommands get no reply.
 */
package de.telneren.bcaptcha.commands;

import de.telneren.bcaptcha.Main;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandCaptcha implements CommandExecutor {
	Main p;
	public CommandCaptcha(Main p) {
		this.p = p;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Once the name matches, the method returns true even for unknown subcommands, so Bukkit
		// never shows its usage text.
		if (cmd.getName().equalsIgnoreCase("bcaptcha")){
			// Only /bCaptcha
			if (args.length == 0){
				p.msg(sender, "bCaptcha Version " + p.pdf.getVersion());
			} else {
				if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("bcaptcha.reload")){
						// The plugin is disabled before it is enabled, so onDisable and then
						// onEnable run in that order.
						p.getServer().getPluginManager().disablePlugin(p);
						p.getServer().getPluginManager().enablePlugin(p);
						p.msg(sender, "Reload complete!");
					} else {
						p.msg(sender, "You don't have permissions!");
					}
				} else if (args[0].equalsIgnoreCase("ignore")){
					if (sender.hasPermission("bcaptcha.ignore")){
						if (args.length == 2){
							// This duplicate test is case-sensitive, while unignore and
							// checkGenerateCaptcha compare without case, so "Steve" and "steve"
							// can both be added.
							if (!p.getConfig().getStringList("IgnoredUsers").contains(args[1])){
				                List<String> IgnoredUsers = p.getConfig().getStringList("IgnoredUsers");
				                IgnoredUsers.add(args[1]);
				                p.getConfig().set("IgnoredUsers", IgnoredUsers);
				                p.saveConfig();
				                p.msg(sender, args[1] + " is now in the ingored list.");
							} else {
								p.msg(sender, args[1] + " is already in the list!");
							}
						} else {
							p.msg(sender, "/bCaptcha ignore " + ChatColor.ITALIC + "<USER>");
						}
					} else {
						p.msg(sender, "You don't have permissions!");
					}
				} else if (args[0].equalsIgnoreCase("unignore")){
					if (sender.hasPermission("bcaptcha.ignore")){
						if (args.length == 2){
							// Set when any entry matched, so the "isn't in the list" reply is sent
							// only when nothing was removed.
							Boolean isIn = false;
							
							for (int i = 0; i < p.getConfig().getStringList("IgnoredUsers").size(); i++) {
								if (p.getConfig().getStringList("IgnoredUsers").get(i).equalsIgnoreCase(args[1])) {
									// The reply uses the name as stored, not as typed.
									p.msg(sender, p.getConfig().getStringList("IgnoredUsers").get(i) + " is nolonger in the ingored list.");
					                List<String> IgnoredUsers = p.getConfig().getStringList("IgnoredUsers");
					                // Removes the entry by value from a fresh copy of the list,
					                // then writes the copy back and saves.
					                IgnoredUsers.remove(p.getConfig().getStringList("IgnoredUsers").get(i));
					                p.getConfig().set("IgnoredUsers", IgnoredUsers);
					                p.saveConfig();
									isIn = true;
									i--;
								}
							}
							
							if (!isIn) {
								p.msg(sender, args[1] + " isn't in the list!");
							}
						} else {
							p.msg(sender, "/bCaptcha unignore " + ChatColor.ITALIC + "<USER>");
						}
					} else {
						p.msg(sender, "You don't have permissions!");
					}
				}
			}
			return true;
		}
		return false;
	}
}
