/*
 * Runs a two-player arena match from Bukkit events. Right-clicking a sign whose first line is
 * [1V1] or [N1V1] fills the shared slots main.p1 and then main.p2, and teleports the player to
 * that slot's configured spawn. Filling the second slot schedules a countdown that gives both
 * players the kit from custom.yml and sets main.sta. While assigned, players are held on their
 * block until the start and may only send /1v1 commands. A death, quit or plug-in disable sends
 * players to the respawn point; death and quit also clear the slots and sta.
 */
package me.N1v1;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;

public class ex_ClickonSign implements Listener{
	/**
	 * Gives access to config.yml, which holds the spawn and respawn keys, and to the scheduler.
	 */
	public main plugin;
	/**
	 * Loaded once, when this class is first initialised. main.onEnable only constructs this
	 * listener after writing the defaults, so the first load sees them. Later edits to the file
	 * are not seen by this copy.
	 */
	static File customfile = new File("plugins/N1v1/custom.yml");
	static FileConfiguration custom = YamlConfiguration.loadConfiguration(customfile);
	
	
	public ex_ClickonSign(main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Replaces the player's whole inventory with the kit. It clears the inventory first so nothing
	 * old remains, resets health to 20, then adds armour and a sword whose item type ids come from
	 * custom.yml, followed by 40 mushroom soups.
	 */
	public static void pp1(Player p) {
		ItemStack soup = new ItemStack(Material.MUSHROOM_SOUP);
		p.getInventory().clear();
		p.setHealth(20);
		p.getInventory().setHelmet(new ItemStack(custom.getInt("Helmet")));
		
		p.getInventory().setChestplate(new ItemStack(custom.getInt("Chestplate")));
		
		p.getInventory().setLeggings(new ItemStack(custom.getInt("Leggings")));
		p.getInventory().setBoots(new ItemStack(custom.getInt("Boots")));
		
		p.getInventory().addItem(new ItemStack(custom.getInt("Sword")));
		
		for (int x = 0; x < 40; x++) {
			p.getInventory().addItem(new ItemStack(soup));
		}
	}
	/**
	 * Takes the same steps as pp1. The start task calls pp1 for main.p1 and pp2 for main.p2.
	 */
	public static void pp2(Player p) {
		
		ItemStack soup = new ItemStack(Material.MUSHROOM_SOUP);
		p.getInventory().clear();
		p.setHealth(20);
		p.getInventory().setHelmet(new ItemStack(custom.getInt("Helmet")));
		
		p.getInventory().setChestplate(new ItemStack(custom.getInt("Chestplate")));
		
		p.getInventory().setLeggings(new ItemStack(custom.getInt("Leggings")));
		p.getInventory().setBoots(new ItemStack(custom.getInt("Boots")));
		
		p.getInventory().addItem(new ItemStack(custom.getInt("Sword")));
		
		
		for (int x = 0; x < 40; x++) {
			p.getInventory().addItem(new ItemStack(soup));
		}
	}
	
	@EventHandler
	public void chatevent(PlayerChatEvent e) {
		Player p = e.getPlayer();
		// Only the two assigned players are stopped, with a warning. Anything starting with /1v1 passes.
		if(p == main.p1 || p == main.p2) {
			// Only messages that start with / are checked, so ordinary chat from assigned players
			// still goes through.
			if(e.getMessage().startsWith("/")) {
				if(!e.getMessage().startsWith("/1v1")) {
					p.sendMessage(ChatColor.DARK_RED + "You can't send commands while you are on 1v1!");
					p.sendMessage(ChatColor.DARK_RED + "Allowed commands on: /1v1");
					e.setCancelled(true);
				}
			}
		}
	}
	/**
	 * The config check runs before the sign text is read. If any of the fifteen keys is missing,
	 * every right-clicked sign reports the config error, whatever it says.
	 */
	@EventHandler
	public void Dam(PlayerInteractEvent e) {
		Action a = e.getAction();
		Player p = e.getPlayer();
		// getClickedBlock is only read for RIGHT_CLICK_BLOCK, where a block was clicked; the &&
		// stops before it for other actions.
		if (a == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getState() instanceof Sign) {
			Sign s = (Sign) e.getClickedBlock().getState();
			
			if(plugin.getConfig().contains("X1") && plugin.getConfig().contains("Y1") && plugin.getConfig().contains("Z1") && plugin.getConfig().contains("yaw1") 
					 && plugin.getConfig().contains("X2") && plugin.getConfig().contains("Y2") && plugin.getConfig().contains("Z2") && plugin.getConfig().contains("yaw2") 
					 && plugin.getConfig().contains("pitch1") && plugin.getConfig().contains("pitch2") 
					 && plugin.getConfig().contains("REX")  && plugin.getConfig().contains("REY") && plugin.getConfig().contains("REZ")
					 && plugin.getConfig().contains("REyaw") && plugin.getConfig().contains("REpitch")) {

				if (s.getLine(0).equalsIgnoreCase("[1V1]") || s.getLine(0).equalsIgnoreCase("[N1V1]")) {
					// Players can sign up only while no match runs; once sta is true, every sign
					// click is refused.
					if(main.sta == false) {
						// A player who already holds one slot cannot also take the other.
						if(!(p == main.p1 || p == main.p2)) {
							// Slot 1 fills first. When both slots are already full, the click
							// changes nothing and sends no message.
							if(main.p1 == null) {
								p.sendMessage(ChatColor.DARK_PURPLE + "Assigned as player 1");
								main.p1 = p;
								// Both spawns use the single world key. Yaw and pitch are read
								// back with getInt.
								p.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("world")), plugin.getConfig().getDouble("X1"), plugin.getConfig().getDouble("Y1"), plugin.getConfig().getDouble("Z1"), plugin.getConfig().getInt("yaw1"), plugin.getConfig().getInt("pitch1")));
							}else if(main.p2 == null) {
								main.p2 = p;
								p.sendMessage(ChatColor.DARK_PURPLE + "Assigned as player 2");
								p.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("world")), plugin.getConfig().getDouble("X2"), plugin.getConfig().getDouble("Y2"),plugin.getConfig().getDouble("Z2"), plugin.getConfig().getInt("yaw2"), plugin.getConfig().getInt("pitch2")));
								// The click that fills the second slot schedules the countdown at 20, 40
								// and 60 ticks (1, 2, 3 s), and the kit and start at 80 ticks (4 s). The
								// tasks read main.p1 and main.p2 when they run, not when they are scheduled,
								// and do nothing once the pair that this click completed no longer holds the
								// slots (after a death, quit or leave).
								Player first = main.p1;
								plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								
									@Override
									public void run() {
										// Comparing with the captured pair, not just with null,
										// also stops an old task from acting for a different pair
										// that signed up in the meantime.
										if(main.p1 != first || main.p2 != p) {
											return;
										}
										main.p1.sendMessage(ChatColor.DARK_RED + "Game Starts in: 3");
										main.p2.sendMessage(ChatColor.DARK_RED + "Game Starts in: 3");
									
									}
								
								},20L);
								plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								
									@Override
									public void run() {
										if(main.p1 != first || main.p2 != p) {
											return;
										}
										main.p1.sendMessage(ChatColor.RED + "Game Starts in: 2");
										main.p2.sendMessage(ChatColor.RED + "Game Starts in: 2");
									
									}
								
								},40L);
								plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								
									@Override
									public void run() {
										if(main.p1 != first || main.p2 != p) {
											return;
										}
										main.p1.sendMessage(ChatColor.GOLD + "Game Starts in: 1");
										main.p2.sendMessage(ChatColor.GOLD + "Game Starts in: 1");
									
									}
								
								},60L);
								plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								
									@Override
									public void run() {
										if(main.p1 != first || main.p2 != p) {
											return;
										}
										main.p1.sendMessage(ChatColor.GREEN + "Go Go Go!");
										main.p2.sendMessage(ChatColor.GREEN + "Go Go Go!");
										pp1(main.p1);
										pp2(main.p2);
										// sta turns true only here, after the kits are given.
										// Until then the move handler keeps both players on their
										// block.
										main.sta = true;
									
									}
								
								},80L);
							}
						}else {
							p.sendMessage(ChatColor.DARK_RED + "You are already assigned to the 1v1!");
						}
						
					}else if(main.sta == true) {
						e.getPlayer().sendMessage(ChatColor.RED + "Someone is already using the 1v1 arena!");
					}
					
				}
			}else {
				e.getPlayer().sendMessage(ChatColor.DARK_RED + "There's an error with the config!");
			}
		}
	}
	/**
	 * Ends the match when either assigned player dies. The other player is named winner in the
	 * death message and sent to the respawn point, then both slots and sta are reset. Deaths of
	 * anyone else change nothing.
	 */
	@EventHandler
	public void Dam(PlayerDeathEvent e) {
		// no full 1v1 pairing, nothing to resolve
		if(main.p1 == null || main.p2 == null) {
			return;
		}
		if(e.getEntity().getName() == main.p1.getName()) {
			e.setDeathMessage(ChatColor.GOLD + "[" + ChatColor.RED +  "1v1" + ChatColor.GOLD + "]" + ChatColor.AQUA + " The Player " + ChatColor.DARK_PURPLE + main.p2.getName() + ChatColor.AQUA +  " Won the 1v1!");
			// Uses REworld rather than world, so the respawn point can lie in a different world
			// from the arena.
			main.p2.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("REworld")), plugin.getConfig().getDouble("REX"), plugin.getConfig().getDouble("REY"), plugin.getConfig().getDouble("REZ"), plugin.getConfig().getInt("REyaw"), plugin.getConfig().getInt("REpitch")));
			main.sta = false;
			main.p1 = null;
			main.p2 = null;
		}else if(e.getEntity().getName() == main.p2.getName()) {
			e.setDeathMessage(ChatColor.GOLD + "[" + ChatColor.RED +  "1v1" + ChatColor.GOLD + "]" + ChatColor.AQUA + " The Player " + ChatColor.DARK_PURPLE + main.p1.getName() + ChatColor.AQUA +  " Won the 1v1!");
			main.p1.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("REworld")), plugin.getConfig().getDouble("REX"), plugin.getConfig().getDouble("REY"), plugin.getConfig().getDouble("REZ"), plugin.getConfig().getInt("REyaw"), plugin.getConfig().getInt("REpitch")));
			main.sta = false;
			main.p1 = null;
			main.p2 = null;
		}	
	}
	@EventHandler
	public void playerleave(PlayerQuitEvent e) {
		if(e.getPlayer() == main.p1 || e.getPlayer() == main.p2){
			// Killing the leaver fires the death event, which ends the match in the opponent's
			// favour when both slots are filled. A leaver alone in the arena is still assigned
			// after it, so the arena is freed here.
			e.getPlayer().setHealth(0);
			if(e.getPlayer() == main.p1 || e.getPlayer() == main.p2) {
				main.sta = false;
				main.p1 = null;
				main.p2 = null;
			}
		}
	}
	// keeps assigned players on their block until the game starts
	@EventHandler
	public void movebitch(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();
		double x = Math.floor(from.getX());
		double z = Math.floor(from.getZ());
		if(main.p1 == p || main.p2 == p) {
			if(main.sta == false) {
				// Only block columns are compared, so moving inside the same block, or up and
				// down, is allowed. Example: a move from x 10.7 to x 11.2 floors to 10 and 11, so
				// the player is put back at x 10.5, the centre of the old block. Y, yaw and pitch
				// are kept from the start point.
				if (Math.floor(to.getX()) != x || Math.floor(to.getZ()) != z) {
					x += .50;
					z += .50;
					e.getPlayer().teleport(new Location(from.getWorld(), x, from.getY(), z, from.getYaw(), from.getPitch()));
				
				}
			}
		}
	}
	@EventHandler
	public void plugdis(PluginDisableEvent e) {
		// When this plug-in is disabled, any assigned player is sent to the respawn point and told
		// why. The static state is not cleared here.
		if(e.getPlugin() == plugin && (main.sta == true || main.p1 != null || main.p2 != null)) {
			// Each slot is checked on its own, because one may still be empty before a match
			// starts.
			if(main.p1 != null) {
				main.p1.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("REworld")), plugin.getConfig().getDouble("REX"), plugin.getConfig().getDouble("REY"), plugin.getConfig().getDouble("REZ"), plugin.getConfig().getInt("REyaw"), plugin.getConfig().getInt("REpitch")));
				main.p1.sendMessage(ChatColor.RED + "Sorry but the server reload or shut down!");
			}
			if(main.p2 != null) {
				main.p2.teleport(new Location(Bukkit.getWorld((String) plugin.getConfig().get("REworld")), plugin.getConfig().getDouble("REX"), plugin.getConfig().getDouble("REY"), plugin.getConfig().getDouble("REZ"), plugin.getConfig().getInt("REyaw"), plugin.getConfig().getInt("REpitch")));
				main.p2.sendMessage(ChatColor.RED + "Sorry but the server reload or shut down!");
			}
		}
	}

}
