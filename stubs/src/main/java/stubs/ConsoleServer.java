/*
 * Stand-in for the game server, which is not rebuilt here. It loads the plug-in that plugin.yml
 * names, as a server does, then carries out one typed action a line (see README.md) until stop or
 * the end of input. Messages to a player print as "[NAME] text", death and quit messages as
 * "* text", with colour codes removed.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, ConsolePlayer> players = new HashMap<String, ConsolePlayer>();
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;
	/** The server console, which holds every permission and has no place in a world. */
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println("[CONSOLE] " + strip(message));
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Reads plugin.yml from the classpath, creates the class that main: names and enables it. */
	public ConsoleServer(PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.init(this, (String) description.get("name"));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (!server.line(line)) {
				return;
			}
		}
		server.line("stop");
	}

	/** Carries out one typed line; false once the server has stopped. */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "join":
				players.put(words[1], new ConsolePlayer(words[1], spawn(getWorld(words.length > 2 ? words[2] : "world"))));
				break;
			case "op":
				player(words[1]).op = true;
				break;
			case "move":
				ConsolePlayer mover = player(words[1]);
				Location from = mover.location;
				Location to = new Location(from.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
						words.length > 6 ? Float.parseFloat(words[5]) : from.getYaw(), words.length > 6 ? Float.parseFloat(words[6]) : from.getPitch());
				pluginManager.callEvent(new PlayerMoveEvent(mover, from, to));
				// teleport stores a new Location, so the same object here means no handler moved the player.
				if (mover.location == from) {
					mover.location = to;
				}
				break;
			case "chat":
				ConsolePlayer chatter = player(words[1]);
				String text = line.trim().split(" +", 3)[2];
				PlayerChatEvent chat = new PlayerChatEvent(chatter, text);
				// Here a line starting with / also passes through the chat event, and cancelling
				// it stops the command; Bukkit fires PlayerCommandPreprocessEvent for commands,
				// not a chat event.
				pluginManager.callEvent(chat);
				if (text.startsWith("/") && !chat.isCancelled()) {
					command(chatter, text.substring(1).split(" +"));
				}
				break;
			case "console":
				command(console, line.trim().split(" +", 2)[1].split(" +"));
				break;
			case "sign":
				final String first = line.trim().split(" +", 3)[2];
				final Sign sign = i -> i == 0 ? first : "";
				pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, () -> sign));
				break;
			case "wait":
				for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
					scheduler.tick();
				}
				break;
			case "kill":
				player(words[1]).setHealth(0);
				break;
			case "quit":
				PlayerQuitEvent quit = new PlayerQuitEvent(player(words[1]), words[1] + " left the game");
				pluginManager.callEvent(quit);
				out.println("* " + strip(quit.getQuitMessage()));
				players.remove(words[1]);
				break;
			case "look":
				ConsolePlayer p = player(words[1]);
				Location l = p.location;
				out.println(p.name + " " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch() + " health " + p.health);
				PlayerInventory inv = p.inventory;
				out.println(p.name + " armour " + item(inv.getHelmet()) + " " + item(inv.getChestplate()) + " " + item(inv.getLeggings()) + " " + item(inv.getBoots()));
				StringBuilder items = new StringBuilder(p.name + " items");
				for (ItemStack stack : inv.getContents()) {
					if (stack != null) {
						items.append(' ').append(item(stack)).append('*').append(stack.getAmount());
					}
				}
				out.println(items);
				break;
			case "stop":
				pluginManager.callEvent(new PluginDisableEvent(plugin));
				plugin.onDisable();
				return false;
			case "":
				break;
			default:
				out.println("Unknown action: " + words[0]);
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
		return true;
	}

	/** Matches the first word, ignoring case, against plugin.yml's commands and runs onCommand. */
	private void command(CommandSender sender, String[] words) {
		for (String name : commands.keySet()) {
			if (name.equalsIgnoreCase(words[0])) {
				// The boolean onCommand returns is dropped and aliases are not matched; Bukkit
				// matches aliases and, on false, sends the usage text from plugin.yml.
				plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private ConsolePlayer player(String name) {
		ConsolePlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private static Location spawn(World world) {
		return new Location(world, 0.5, 64, 0.5, 0, 0);
	}

	private static String item(ItemStack stack) {
		if (stack == null) {
			return "-";
		}
		return stack.getType() != null ? stack.getType().name() : String.valueOf(stack.getTypeId());
	}

	private static String strip(String text) {
		return text.replaceAll("\u00A7.", "");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Worlds are made on first use. */
	public World getWorld(String name) {
		// An unknown name makes and keeps a new world, unlike Bukkit, whose getWorld returns null
		// for a world that is not loaded.
		World world = worlds.get(name);
		if (world == null) {
			world = () -> name;
			worlds.put(name, world);
		}
		return world;
	}

	private class ConsolePlayer implements Player {
		final String name;
		final PlayerInventory inventory = new PlayerInventory();
		Location location;
		double health = 20;
		boolean op;

		ConsolePlayer(String name, Location location) {
			this.name = name;
			this.location = location;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + strip(message));
		}

		/** An operator holds every permission, other players none. */
		public boolean hasPermission(String permission) {
			// Permission defaults are ignored; in Bukkit a permission declared with default true
			// is also held by players who are not operators.
			return op;
		}

		public Location getLocation() {
			return location.clone();
		}

		public World getWorld() {
			return location.getWorld();
		}

		public void teleport(Location location) {
			this.location = location.clone();
		}

		public PlayerInventory getInventory() {
			return inventory;
		}

		/** 0 kills: the death event, its message, then a respawn at the world's spawn. */
		public void setHealth(double health) {
			// Death is followed at once by a respawn at the world's spawn with health 20, unlike
			// Bukkit, where a dead player stays on the death screen until respawning.
			this.health = health;
			if (health <= 0) {
				PlayerDeathEvent death = new PlayerDeathEvent(this, name + " died");
				pluginManager.callEvent(death);
				out.println("* " + strip(death.getDeathMessage()));
				location = spawn(location.getWorld());
				this.health = 20;
				inventory.clear();
			}
		}
	}
}
