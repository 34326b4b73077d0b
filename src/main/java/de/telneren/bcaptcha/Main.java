/*
 * Holds the captcha state and the steps that create, read and clear it. Each pending captcha is a
 * "name:number" string in the user vector. Check, getCaptcha and removeCaptcha find an entry by
 * splitting each string on ':'. onEnable sets up config, the listener and the commands, then runs
 * chk for players already online and starts Metrics. chk asks checkGenerateCaptcha whether the
 * player is exempt; if not, generateCaptcha stores and sends a random number, and a delayed task
 * can kick the player if the entry still exists.
 */
package de.telneren.bcaptcha;

import de.telneren.bcaptcha.commands.CommandCaptcha;
import de.telneren.bcaptcha.commands.CommandLogin;
import de.telneren.bcaptcha.configuration.MainConfig;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public Logger log;
	public PluginDescriptionFile pdf;
	public MainConfig MainConfig;
	// Properties
	public Vector<String> user = new Vector<String>();
	/**
	 * Scratch array overwritten by every Check and getCaptcha scan; it only ever holds the last
	 * split entry.
	 */
	public String[] userdata={};
	public Random rnd = new Random();
	
	@Override
	public void onDisable() {
		log.info("bCaptcha Disabled!");
		user.clear();
	}
	
	@Override
	public void onEnable() {
		log = this.getLogger();
		pdf = this.getDescription();
		// Creates MainConfig and hooks up the listener and the commands before online players are
		// checked below.
		register();
		
		// Starting Plugin
		log.info("bCaptcha v"+pdf.getVersion()+" Enabled!");
		 // Check players who are already connected
		for (int i=0;i<this.getServer().getOnlinePlayers().length;i++){
			// Players who are already online when the plugin enables, for example after a reload,
			// are checked as if they had just joined.
			chk(this.getServer().getOnlinePlayers()[i].getName());
		}
		
		// Starting Metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
			log.info("Stats successfully submited! :) Thanks for using bCaptcha!");
		} catch (IOException e) {
			// A Metrics failure is only logged; the plugin stays enabled.
			log.info("Failed to submit the stats :(");
		}
	}
	 // Init
	private void register() {
		MainConfig = new MainConfig(this);
		getServer().getPluginManager().registerEvents(new EventListener(this), this);
		commands();
	}
	
	public void commands() {
		getCommand("bcaptcha").setExecutor(new CommandCaptcha(this));
		getCommand("login").setExecutor(new CommandLogin(this));
	}
	 // Handle Messages
	public void msg(CommandSender sender, String message) {
		if (sender instanceof Player){
			// Players get a coloured prefix; other senders such as the console get plain text.
			sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_GRAY + "bCaptcha" + ChatColor.GRAY + "] " + message);
		} else {
			sender.sendMessage("[bCaptcha] " + message);
		}
	}
	 // Captcha
	public void generateCaptcha(String player) {
		int min = getConfig().getInt("Settings.Random.Minimum");
		int max = getConfig().getInt("Settings.Random.Maximum") + 1;
		// Adding 1 to Maximum makes the range inclusive: with min 1000 and max 9999,
		// nextInt(9000)+1000 gives 1000 to 9999. Math.max keeps the bound positive; with min 5 and
		// max 3, nextInt(1)+5 always yields 5.
		int i = rnd.nextInt(Math.max(1, max - min)) + min;
		 // Save Captcha
		user.add(player + ":" + i);
		 // Send Message
		msg(this.getServer().getPlayerExact(player), getConfig().getString("Messages.Captcha").replace("-c", getCaptcha(player)));
		// Follows the prompt whose "-c" was replaced by the stored code; info sends the same pair.
		msg(this.getServer().getPlayerExact(player), getConfig().getString("Messages.Information"));
	}
	// Get Captcha
	public String getCaptcha(String player){
		// Stays "" when the player has no entry. The loop does not break, so if a name appears
		// twice the last entry wins.
		String captcha = "";
		if (Check(player)) {
			for (int i = 0; i < user.size(); i++) {
				userdata = user.get(i).split(":");
				if (player.equals(userdata[0])){
					captcha = userdata[1];
				}
			}
			return captcha;
		} else {
			return captcha;
		}
	}
	// User is in Captchalist
	public boolean Check(String player){
		for (int i = 0; i < user.size(); i++) {
			userdata = user.get(i).split(":");
			// The match is exact and case-sensitive against the text before the first ':'.
			if (player.equals(userdata[0]))
				return true;
		}
		return false;
	}
	// Remove Captcha
	public void removeCaptcha(String player) {
		// Rebuilds the stored string from the current code so Vector.remove can match it by
		// equality. Without an entry it looks for "name:", which is never stored, so nothing
		// changes.
		user.remove(player + ":" + getCaptcha(player));
	}
	// Send Captcha again
	public void info(String player) {
		msg(this.getServer().getPlayerExact(player), getConfig().getString("Messages.Captcha").replace("-c", getCaptcha(player)));
		msg(this.getServer().getPlayerExact(player), getConfig().getString("Messages.Information"));
	}
	// Check if the user is ignored or got permissions
	public boolean checkGenerateCaptcha(String player) {
		// Only First Time Captcha
		// Check if user has it already done
		if (getConfig().getBoolean("Settings.OnlyFirstTimeCaptcha") && getConfig().getStringList("CheckedUsers").contains(player)) {
			return false;
		}
		
		// Check if player is ignored
		for (int i = 0; i < getConfig().getStringList("IgnoredUsers").size(); i++) {
			// The ignore list is matched case-insensitively, unlike the exact match in Check.
			if (getConfig().getStringList("IgnoredUsers").get(i).equalsIgnoreCase(player)) {
				return false;
			}
		}
		
		// Check if player has perms
		if (getServer().getPlayer(player).hasPermission("bCaptcha.nocap")) {
			return false;
		}
		
		// Reached only when none of the three exemptions apply.
		return true;
	}
	// Check player
	public void chk(final String player) {
		if (checkGenerateCaptcha(player)) {
			generateCaptcha(player);
			// Time to kick
			if (getConfig().getInt("Settings.TimeToKick") != 0) {
				// The delay is in server ticks at 20 per second, so a TimeToKick of 60 gives 1200
				// ticks. A value of 0 skips scheduling entirely.
				getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						// Rechecks when the task runs, so a player who solved the captcha in time
						// is not kicked.
						if (Check(player)) {
							getServer().getPlayerExact(player).kickPlayer("Took to long to login!");
						}
					}
				}, 20 * getConfig().getLong("Settings.TimeToKick"));
			}
		}
	}
	
}
