/*
 * Holds the arena state shared with the sign listener: sta marks a running match, and p1 and p2
 * are the two slots. On enable, it writes default kit item ids to custom.yml when that file is
 * missing, then registers the listener. Its commands store the two spawns and the respawn point in
 * config.yml, each taken from the sender's current block, view angles and world. /1v1 leave lets
 * an assigned player give up a slot.
 */
package me.N1v1;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin{

	/**
	 * Static so the listener and its scheduled tasks read and write the same values. sta is set
	 * true only by the countdown's last task. p1 and p2 are filled by sign clicks and emptied by
	 * death, quit or leave.
	 */
	public static boolean sta = false;
	public static Player p1 = null;
	public static Player p2 = null;
	
	/**
	 * This copy is loaded when the plug-in object is built, before onEnable runs. The listener
	 * loads its own copy, and the kit is read from that one.
	 */
	File customfile = new File("plugins/N1v1/custom.yml");
	FileConfiguration custom = YamlConfiguration.loadConfiguration(customfile);
	
	public void onEnable() {
		// Defaults are written only when the file is absent, so an existing custom.yml keeps its
		// edits. mkdirs creates the folder on a first run. If createNewFile fails, the stack trace
		// is printed and the save is still tried.
		if(!customfile.exists()) {
			customfile.getParentFile().mkdirs();
			try {
				customfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Each value is an item type id, which the listener passes to new ItemStack(int).
			custom.set("Helmet", 306);
			custom.set("Chestplate", 307);
			custom.set("Leggings", 308);
			custom.set("Boots", 309);
			custom.set("Sword", 267);
			
			
			try {
				custom.save(customfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		PluginManager pm = getServer().getPluginManager();
		// The listener must be created after custom.yml is written, because its class reads the
		// file once, when it is first used.
		pm.registerEvents(new ex_ClickonSign(this), this);
		
		
		saveConfig();
		
	}
	
	/**
	 * The command names checked below all differ, so at most one branch runs per call. Every path
	 * returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String args[]) {
		// Every command reads or moves the sender's place, which only a player has.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.DARK_RED + "Only players can use the 1v1 commands!");
			return true;
		}
		Player p = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("SetLoc1")) {
			if (p.hasPermission("N1v1.setloc")) {
				p.sendMessage(ChatColor.GOLD + "Set 1v1 spawn to player 1!");
				// Position is stored as whole block coordinates: for example, x -3.4 becomes -4.
				// Pitch and yaw keep their fractions here but are read back with getInt by the
				// listener, so a yaw of 93.7 is used as 93.
				double X = p.getLocation().getBlockX();
				double Y = p.getLocation().getBlockY();
				double Z = p.getLocation().getBlockZ();
				double pitch = p.getLocation().getPitch();
				double yaw = p.getLocation().getYaw();
								
				getConfig().set("X1", X);
				getConfig().set("Y1", Y);
				getConfig().set("Z1", Z);
				getConfig().set("pitch1", pitch);
				getConfig().set("yaw1", yaw);
				// Both spawn commands overwrite the single world key, so both spawns are used in
				// the world of whichever was set last.
				getConfig().set("world", p.getWorld().getName());
				saveConfig();
			}else {
				p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
			}
		}
		// Same steps as SetLoc1, but for the X2, Y2, Z2, pitch2 and yaw2 keys.
		if(cmd.getName().equalsIgnoreCase("SetLoc2")) {
			if (p.hasPermission("N1v1.setloc")) {
				p.sendMessage(ChatColor.GOLD + "Set 1v1 spawn to player 2!");
				
				double X = p.getLocation().getBlockX();
				double Y = p.getLocation().getBlockY();
				double Z = p.getLocation().getBlockZ();
				double pitch = p.getLocation().getPitch();
				double yaw = p.getLocation().getYaw();
								
				getConfig().set("X2", X);
				getConfig().set("Y2", Y);
				getConfig().set("Z2", Z);
				getConfig().set("pitch2", pitch);
				getConfig().set("yaw2", yaw);
				getConfig().set("world", p.getWorld().getName());
				saveConfig();
				
			}else {
				p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
			}
			
		}
		// Writes the RE keys, which are read when a match ends, on /1v1 leave and on disable.
		if(cmd.getName().equalsIgnoreCase("SetRespawn")) {
			if (p.hasPermission("N1v1.setloc")) {
				p.sendMessage(ChatColor.GOLD + "Set 1v1 respawn to winner!");				
				
				double X = p.getLocation().getBlockX();
				double Y = p.getLocation().getBlockY();
				double Z = p.getLocation().getBlockZ();
				double pitch = p.getLocation().getPitch();
				double yaw = p.getLocation().getYaw();
								
				getConfig().set("REX", X);
				getConfig().set("REY", Y);
				getConfig().set("REZ", Z);
				getConfig().set("REpitch", pitch);
				getConfig().set("REyaw", yaw);
				getConfig().set("REworld", p.getWorld().getName());
				saveConfig();
				
			}else {
				p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
			}
			
		}
		// With no argument or an unknown one, /1v1 shows the help. The setloc1, setloc2 and
		// setRespawn subcommands write the same keys as the standalone commands.
		if(cmd.getName().equalsIgnoreCase("1v1")) {
			if(args.length > 0 && args[0].equalsIgnoreCase("leave")){
				// Leaving frees only the caller's slot and teleports them to the respawn point. The
				// other slot is unchanged, and sta turns false once both slots are empty.
				if(p == p1) {
					
					p1.teleport(new Location(Bukkit.getWorld((String) getConfig().get("REworld")), getConfig().getDouble("REX"), getConfig().getDouble("REY"), getConfig().getDouble("REZ"), getConfig().getInt("REyaw"), getConfig().getInt("REpitch")));
					p1 = null;
				}else if(p == p2) {
					p2.teleport(new Location(Bukkit.getWorld((String) getConfig().get("REworld")), getConfig().getDouble("REX"), getConfig().getDouble("REY"), getConfig().getDouble("REZ"), getConfig().getInt("REyaw"), getConfig().getInt("REpitch")));
					p2 = null;
				}
				if(p1 == null && p2 == null) {
					sta = false;
				}
				
			}else if(args.length > 0 && args[0].equalsIgnoreCase("setloc1")) {
				if (p.hasPermission("N1v1.setloc")) {
					p.sendMessage(ChatColor.GOLD + "Set 1v1 spawn to player 1!");
					double X = p.getLocation().getBlockX();
					double Y = p.getLocation().getBlockY();
					double Z = p.getLocation().getBlockZ();
					double pitch = p.getLocation().getPitch();
					double yaw = p.getLocation().getYaw();
									
					getConfig().set("X1", X);
					getConfig().set("Y1", Y);
					getConfig().set("Z1", Z);
					getConfig().set("pitch1", pitch);
					getConfig().set("yaw1", yaw);
					getConfig().set("world", p.getWorld().getName());
					saveConfig();
				}else {
					p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
				}
			
			}else if(args.length > 0 && args[0].equalsIgnoreCase("setloc2")) {
				if (p.hasPermission("N1v1.setloc")) {
					p.sendMessage(ChatColor.GOLD + "Set 1v1 spawn to player 2!");
					
					double X = p.getLocation().getBlockX();
					double Y = p.getLocation().getBlockY();
					double Z = p.getLocation().getBlockZ();
					double pitch = p.getLocation().getPitch();
					double yaw = p.getLocation().getYaw();
									
					getConfig().set("X2", X);
					getConfig().set("Y2", Y);
					getConfig().set("Z2", Z);
					getConfig().set("pitch2", pitch);
					getConfig().set("yaw2", yaw);
					getConfig().set("world", p.getWorld().getName());
					saveConfig();
					
				}else {
					p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
				}
				
			}else if(args.length > 0 && args[0].equalsIgnoreCase("setRespawn")) {
				if (p.hasPermission("N1v1.setloc")) {
					p.sendMessage(ChatColor.GOLD + "Set 1v1 respawn to winner!");				
					
					double X = p.getLocation().getBlockX();
					double Y = p.getLocation().getBlockY();
					double Z = p.getLocation().getBlockZ();
					double pitch = p.getLocation().getPitch();
					double yaw = p.getLocation().getYaw();
									
					getConfig().set("REX", X);
					getConfig().set("REY", Y);
					getConfig().set("REZ", Z);
					getConfig().set("REpitch", pitch);
					getConfig().set("REyaw", yaw);
					getConfig().set("REworld", p.getWorld().getName());
					saveConfig();
					
				}else {
					p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
				}
			}else {
				// The admin lines are shown only to players holding the setloc permission.
				p.sendMessage(ChatColor.GREEN + "/1v1 - List of commands of 1v1!");
				p.sendMessage(ChatColor.GREEN + "/1v1 leave - Leave the 1v1!");
				if (p.hasPermission("n1v1.setloc")) {
					p.sendMessage(ChatColor.DARK_RED + "/1v1 setloc1 - Set 1v1 spawn to player 1!(Admin)");
					p.sendMessage(ChatColor.DARK_RED + "/1v1 setloc2 - Set 1v1 spawn to player 2!(Admin)");
					p.sendMessage(ChatColor.DARK_RED + "/1v1 setrespawn - Set 1v1 respawn to winner!(Admin)");
				}
			}
			
		}
		return true;
	}
}
