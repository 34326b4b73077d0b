/*
 * Locks a player in place while they have a pending captcha in the list that Main holds, and
 * treats their chat as the answer. Joining asks Main to decide whether a captcha is needed and to
 * issue it. Quitting discards any pending entry. While an entry exists, moving into another block
 * is undone, and damage, item drops and block breaking or placing are cancelled. Each of these
 * also resends the prompt through info. A correct chat answer removes the entry and, when
 * OnlyFirstTimeCaptcha is set, records the name in CheckedUsers.
 */
package de.telneren.bcaptcha;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {
	
	/**
	 * The plugin instance; every pending check, message and config read goes through it.
	 */
	Main p;
	public EventListener(Main p) {
		this.p = p;
	}
	// Errstellen das der Spieler gecheckt wurde
	@EventHandler
	public void OnPlayerJoin(PlayerJoinEvent e){
		// chk skips checked, ignored and permitted players; it stores and sends a code only for
		// the rest.
		p.chk(e.getPlayer().getName());
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		// Check is true only while the name has an entry in Main's list, so solved or exempt
		// players move freely.
		if (p.Check(e.getPlayer().getName())){
			Location From = e.getFrom();
			Location To = e.getTo();

			// Only block coordinates are compared, so turning the head or moving inside one block
			// is allowed. For example, x 10.2 to 10.8 stays in block 10 and passes, while 10.8 to
			// 11.1 is undone.
			if (From.getBlockX() != To.getBlockX() || From.getBlockY() != To.getBlockY() || From.getBlockZ() != To.getBlockZ()){
				// The player is teleported back to the origin with the same yaw and pitch instead
				// of the event being cancelled.
				e.getPlayer().teleport(new Location(From.getWorld(), From.getX(), From.getY(), From.getZ(), From.getYaw(), From.getPitch()));
				p.info(e.getPlayer().getName());
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		// Dropping the entry means the next join goes through chk again and gets a new code.
		p.removeCaptcha(e.getPlayer().getName());
	}
	
	@EventHandler
	public void onPlayerChat(PlayerChatEvent e){
		if (p.Check(e.getPlayer().getName())){
			// The message must equal the stored number text exactly: a stored "42" matches "42"
			// but not " 42" or "042".
			if (e.getMessage().equals(p.getCaptcha(e.getPlayer().getName()))) {
				p.msg(e.getPlayer(), p.getConfig().getString("Messages.Successful"));
				p.removeCaptcha(e.getPlayer().getName());
				
				// The contains test keeps the name from being added twice, and saveConfig persists
				// it so checkGenerateCaptcha skips this player on later joins.
				if (p.getConfig().getBoolean("Settings.OnlyFirstTimeCaptcha") && !p.getConfig().getStringList("CheckedUsers").contains(e.getPlayer().getName())) {
		            List<String> CheckedUsers = p.getConfig().getStringList("CheckedUsers");
		            CheckedUsers.add(e.getPlayer().getName());
		            p.getConfig().set("CheckedUsers", CheckedUsers);
					p.saveConfig();
				}
			} else {
				p.info(e.getPlayer().getName());
			}
			// Right and wrong answers are both cancelled, so the code never reaches other players'
			// chat.
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		// Three branches cover player hitting player, player hitting non-player, and non-player
		// hitting player. In the first branch each side is checked on its own, so every pending
		// player involved gets the prompt.
		if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
	        // Damager & Entity sind Spieler!
			Player dmg = (Player)e.getDamager();
	        Player ent = (Player)e.getEntity();
	        
	        if (p.Check(dmg.getName())){
	        	e.setCancelled(true);
	        	p.info(dmg.getName());
	        }
	        
	        if (p.Check(ent.getName())){
	        	e.setCancelled(true);
	        	p.info(ent.getName());
	        }
	    }
		if (e.getDamager() instanceof Player && !(e.getEntity() instanceof Player)) {
			// Damager ist Spieler, Entity ist KEIN Spieler!
			Player dmg = (Player)e.getDamager();
			
	        if (p.Check(dmg.getName())){
	        	e.setCancelled(true);
	        	p.info(dmg.getName());
	        }
		}
	    if (!(e.getDamager() instanceof Player) && e.getEntity() instanceof Player) {
	    	// Damager ist KEIN Spieler, Entity ist Spieler!
	        Player ent = (Player)e.getEntity();
	        
	        if (p.Check(ent.getName())){
	        	e.setCancelled(true);
	        	p.info(ent.getName());
	        }
	    }
	}
	
	@EventHandler
	public void onPlayerItemDrop(PlayerDropItemEvent e){
		// Drops, block breaks and block places below follow the same rule: cancel the action and
		// resend the prompt.
		if (p.Check(e.getPlayer().getName())){
			e.setCancelled(true);
			p.info(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		if (p.Check(e.getPlayer().getName())){
			e.setCancelled(true);
			p.info(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		if (p.Check(e.getPlayer().getName())){
			e.setCancelled(true);
			p.info(e.getPlayer().getName());
		}
	}
}
