/*
 * Runs a single two-player arena through static state on main: the two player slots p1 and p2 and
 * the sta flag, which is true while a game runs. Right-clicking a sign headed [1V1] or [N1V1]
 * fills the first free slot and teleports that player to the matching spawn from the config. The
 * click that fills the second slot schedules a countdown that ends by equipping both players and
 * setting sta. Until then, assigned players are held on their block and may only send /1v1
 * commands. A death or quit of either player sends both to the return point and empties every
 * slot, and disabling the plugin also sends assigned players there.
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
import org.bukkit.enchantments.Enchantment;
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

public class CopyOfex_ClickonSign implements Listener {
	public static main plugin;
	/**
	 * Field initializers run at construction, so the static plugin must be assigned before this
	 * listener is created.
	 */
	File customfile = new File(plugin.getDataFolder(), "Custom.yml");
	FileConfiguration custom = YamlConfiguration.loadConfiguration(customfile);

	public static void pp1(Player p) {

		final ItemStack soup = new ItemStack(Material.MUSHROOM_SOUP);
		ItemStack is = new ItemStack(Material.IRON_SWORD);
		is.addEnchantment(Enchantment.DAMAGE_ALL, 1);

		p.getInventory().clear();
		p.setHealth(20.0);
		p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
		p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
		p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
		p.getInventory().addItem(new ItemStack(is));

		for (int x = 0; x < 40; x++) {
			p.getInventory().addItem(new ItemStack(soup));
		}
	}

	/**
	 * Builds the same kit as pp1. The countdown gives this one to the second slot.
	 */
	public static void pp2(Player p) {

		
		ItemStack is=new ItemStack(Material.IRON_SWORD);
		ItemStack soup= new ItemStack(Material.MUSHROOM_SOUP);
		is.addEnchantment(Enchantment.DAMAGE_ALL, 1);

		p.getInventory().clear();
		p.setHealth(20.0);
		p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
		p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
		p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
		p.getInventory().addItem(new ItemStack(is));

		for (int x = 0; x < 40; x++) {
			p.getInventory().addItem(new ItemStack(soup));
		}
	}

	@EventHandler
	public void chatevent(PlayerChatEvent e) {
		Player p = e.getPlayer();

		// Player references are compared by identity against the two slots. A player in neither
		// slot is never filtered.
		if (p == main.p1 || p == main.p2) {
			// A chat line beginning with "/" counts as a command. Any line with the prefix "/1v1",
			// such as "/1v1leave", still passes.
			if (e.getMessage().startsWith("/") && !e.getMessage().startsWith(
					"/1v1")) {
				p.sendMessage(ChatColor.DARK_RED
						+ "You can't send commands while you are on 1v1!");
				p.sendMessage(ChatColor.DARK_RED + "Allowed commands on: /1v1");
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void Dam(PlayerInteractEvent e) {

		Action a = e.getAction();
		Player p = e.getPlayer();

		if (a == Action.RIGHT_CLICK_BLOCK) {

			if (e.getClickedBlock().getState() instanceof Sign) {

				Sign s = (Sign) e.getClickedBlock().getState();

				// All fifteen coordinate and angle keys for both spawns and the return point must
				// exist before a sign does anything. Otherwise every sign click reports a config
				// error, even on signs not headed [1V1].
				if (plugin.getConfig().contains("X1")
						&& plugin.getConfig().contains("Y1")
						&& plugin.getConfig().contains("Z1")
						&& plugin.getConfig().contains("yaw1")
						&& plugin.getConfig().contains("X2")
						&& plugin.getConfig().contains("Y2")
						&& plugin.getConfig().contains("Z2")
						&& plugin.getConfig().contains("yaw2")
						&& plugin.getConfig().contains("pitch1")
						&& plugin.getConfig().contains("pitch2")
						&& plugin.getConfig().contains("REX")
						&& plugin.getConfig().contains("REY")
						&& plugin.getConfig().contains("REZ")
						&& plugin.getConfig().contains("REyaw")
						&& plugin.getConfig().contains("REpitch")) {

					// Only the sign's top line is tested, ignoring case.
					if (s.getLine(0).equalsIgnoreCase("[1V1]")
							|| s.getLine(0).equalsIgnoreCase("[N1V1]")) {

						if (main.sta == false) {

							// A player already in a slot cannot take the other slot as well.
							if (p != main.p1 && p != main.p2) {

								if (main.p1 == null) {

									p.sendMessage(ChatColor.DARK_PURPLE
											+ "Assigned as player 1");
									main.p1 = p;
									// Yaw and pitch are read with getInt, so the spawn faces whole
									// degrees only.
									p.teleport(new Location(Bukkit
											.getWorld((String) plugin
													.getConfig().get("world")),
											plugin.getConfig().getDouble("X1"),
											plugin.getConfig().getDouble("Y1"),
											plugin.getConfig().getDouble("Z1"),
											plugin.getConfig().getInt("yaw1"),
											plugin.getConfig().getInt("pitch1")));

								} else if (main.p2 == null) {

									main.p2 = p;
									p.sendMessage(ChatColor.DARK_PURPLE
											+ "Assigned as player 2");

									p.teleport(new Location(Bukkit
											.getWorld((String) plugin
													.getConfig().get("world")),
											plugin.getConfig().getDouble("X2"),
											plugin.getConfig().getDouble("Y2"),
											plugin.getConfig().getDouble("Z2"),
											plugin.getConfig().getInt("yaw2"),
											plugin.getConfig().getInt("pitch2")));

								} else {
									// Both slots are full and the clicker holds neither, as
									// happens during a countdown. The click is ignored without a
									// message.
									return;
								}
							} else {
								p.sendMessage(ChatColor.DARK_RED
										+ "You are already assigned to the 1v1!");
								return;
							}
							// Only a click that fills a slot gets here, so the countdown is scheduled
							// by the click that completes the pair.
							if (main.p1 != null && main.p2 != null) {

								// Delays are in server ticks. At the normal 20 ticks per second,
								// the messages come at 1, 2 and 3 seconds and the game starts at 4
								// seconds.
								plugin.getServer()
										.getScheduler()
										.scheduleSyncDelayedTask(
												plugin,
												new Runnable() {
													public void run() {
														// A death or quit during the countdown empties the
														// slots. Each task therefore rechecks them and stops
														// if either is null.
														if (main.p1 == null || main.p2 == null) {
															return;
														}
														main.p1.sendMessage(ChatColor.DARK_RED
																+ "Game Starts in: 3");
														main.p2.sendMessage(ChatColor.DARK_RED
																+ "Game Starts in: 3");
													}
												}, 20L);
								plugin.getServer()
										.getScheduler()
										.scheduleSyncDelayedTask(
												plugin,
												new Runnable() {
													public void run() {
														if (main.p1 == null || main.p2 == null) {
															return;
														}
														main.p1.sendMessage(ChatColor.RED
																+ "Game Starts in: 2");
														main.p2.sendMessage(ChatColor.RED
																+ "Game Starts in: 2");
													}
												}, 40L);
								plugin.getServer()
										.getScheduler()
										.scheduleSyncDelayedTask(
												plugin,
												new Runnable() {
													public void run() {
														if (main.p1 == null || main.p2 == null) {
															return;
														}
														main.p1.sendMessage(ChatColor.GOLD
																+ "Game Starts in: 1");
														main.p2.sendMessage(ChatColor.GOLD
																+ "Game Starts in: 1");
													}
												}, 60L);
								plugin.getServer()
										.getScheduler()
										.scheduleSyncDelayedTask(
												plugin,
												new Runnable() {
													public void run() {
														if (main.p1 == null || main.p2 == null) {
															return;
														}
														main.p1.sendMessage(ChatColor.GREEN
																+ "Go Go Go!");
														main.p2.sendMessage(ChatColor.GREEN
																+ "Go Go Go!");
														// Kits are handed out only now, after both players
														// have waited at their spawns.
														pp1(main.p1);
														pp2(main.p2);
														// Setting sta ends the movement hold and makes
														// further sign clicks report that the arena is busy.
														main.sta = true;
													}
												}, 80L);

							}
						} else if (main.sta == true) {
							e.getPlayer().sendMessage(
									ChatColor.RED
											+ "Someone is already using the 1v1 arena!");
						}
					}
				} else {
					e.getPlayer().sendMessage(
							ChatColor.DARK_RED + "There's an error with the config!");

				}

			}
		}
	}

	/**
	 * Bukkit dispatches by parameter type, so this overload sees deaths while the other sees
	 * interactions.
	 */
	@EventHandler
	public void Dam(PlayerDeathEvent e) {

		// Deaths outside a full 1v1 are none of our business
		if (main.p1 == null || main.p2 == null) {
			return;
		}

		// Players are matched by name. The slot that did not die is announced as the winner.
		if (e.getEntity().getName().equals(main.p1.getName())) {
			e.setDeathMessage(ChatColor.GOLD + "[" + ChatColor.RED + "1v1"
					+ ChatColor.GOLD + "]" + ChatColor.AQUA + " The Player "
					+ ChatColor.DARK_PURPLE + main.p2.getName()
					+ ChatColor.AQUA + " Won the 1v1!");

			// Both players are healed and stripped before teleporting, so neither keeps the arena
			// kit.
			main.p1.setHealth(20.0);
			main.p2.setHealth(20.0);
			main.p1.getInventory().clear();
			main.p2.getInventory().clear();
			// Both players go to the return point from the REworld, REX, REY, REZ, REyaw and
			// REpitch keys.
			main.p2.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			main.p1.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			// The slots are cleared last because the teleports above still read main.p1 and
			// main.p2. Once cleared, the next pair can join from a sign.
			main.sta=false;
			main.p1=null;
			main.p2=null;
		} else if (e.getEntity().getName().equals(main.p2.getName())) {
			e.setDeathMessage(ChatColor.GOLD + "[" + ChatColor.RED + "1v1"
					+ ChatColor.GOLD + "]" + ChatColor.AQUA + " The Player "
					+ ChatColor.DARK_PURPLE + main.p1.getName() + ChatColor.AQUA
					+ " Won the 1v1!");

			main.p1.setHealth(20.0);
			main.p2.setHealth(20.0);
			main.p1.getInventory().clear();
			main.p2.getInventory().clear();
			main.p2.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			main.p1.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			main.sta=false;
			main.p1=null;
			main.p2=null;
		}
	}
	@EventHandler
	public void playerleave(PlayerQuitEvent e) {
		// This branch runs only when the quitting player holds a slot.
		if (e.getPlayer()==main.p1||e.getPlayer()==main.p2)
		{
			// Alone in the arena there is no winner, so the leaver's slot is just freed.
			if (main.p1 == null || main.p2 == null) {
				main.sta=false;
				main.p1=null;
				main.p2=null;
				return;
			}
			// The player who stays is the winner
			Player winner = e.getPlayer() == main.p1 ? main.p2 : main.p1;
			e.setQuitMessage(ChatColor.GOLD + "[" + ChatColor.RED + "1v1"
					+ ChatColor.GOLD + "]" + ChatColor.AQUA + " The Player "
					+ ChatColor.DARK_PURPLE + winner.getName() + ChatColor.AQUA
					+ " Won the 1v1!");
			// The cleanup matches the death handler, with the winner announced in the quit
			// message.
			main.p1.setHealth(20.0);
			main.p2.setHealth(20.0);
			main.p1.getInventory().clear();
			main.p2.getInventory().clear();
			main.p2.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			main.p1.teleport(new Location(Bukkit.getWorld((String) plugin
					.getConfig().get("REworld")), plugin.getConfig().getDouble(
					"REX"), plugin.getConfig().getDouble("REY"), plugin
					.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
					"REyaw"), plugin.getConfig().getInt("REpitch")));
			main.sta=false;
			main.p1=null;
			main.p2=null;
		}
	}
	@EventHandler
	public void movebitch(PlayerMoveEvent e)
	{
		Player p=e.getPlayer();
		Location from=e.getFrom();
		Location to=e.getTo();
		
		// Assigned players are held on their block until the game starts
		double x = Math.floor(from.getX());
		  double z = Math.floor(from.getZ());
				// The hold applies from assignment until sta becomes true, so it covers the whole
				// countdown.
				if ((main.p1==p||main.p2==p)&&main.sta==false)
				{
				  // Only X and Z are compared, so jumping, falling and turning within the block
				  // are not stopped.
				  if ((Math.floor(to.getX()) != x) || (Math.floor(to.getZ()) != z))
				  {
				    x += 0.5D;
				    z += 0.5D;
				    // The pull-back keeps the starting height and the starting facing.
				    e.getPlayer().teleport(new Location(from.getWorld(), x, from.getY(), z, from.getYaw(), from.getPitch()));
				  }
				
		    }
	}
	@EventHandler
	public void plugdis(PluginDisableEvent e)
	{
		// PluginDisableEvent fires for every plugin that is disabled, so the handler checks that
		// the event is for this one.
		if (e.getPlugin()==plugin&&(main.sta==true||main.p1!=null||main.p2!=null))
		{
			// When this plug-in is disabled, assigned players are sent to the return point so they
			// are not left in the arena.
			if (main.p1!=null)
			{
				main.p1.teleport(new Location(Bukkit.getWorld((String) plugin
						.getConfig().get("REworld")), plugin.getConfig().getDouble(
						"REX"), plugin.getConfig().getDouble("REY"), plugin
						.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
						"REyaw"), plugin.getConfig().getInt("REpitch")));
				// Slots, sta and inventories are not reset here. Only the position is moved and
				// the player is told why.
				main.p1.sendMessage(ChatColor.RED+"Sorry but the server reload or shut down!");
			}
			if (main.p2!=null)
			{
				main.p2.teleport(new Location(Bukkit.getWorld((String) plugin
						.getConfig().get("REworld")), plugin.getConfig().getDouble(
						"REX"), plugin.getConfig().getDouble("REY"), plugin
						.getConfig().getDouble("REZ"), plugin.getConfig().getInt(
						"REyaw"), plugin.getConfig().getInt("REpitch")));
				main.p2.sendMessage(ChatColor.RED+"Sorry but the server reload or shut down!");
			}
		}
	}
}
