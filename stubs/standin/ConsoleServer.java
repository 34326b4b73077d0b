/*
 * Stands in for the host, a Bukkit server: loads the plug-in that plugin.yml on the class path
 * names, enables it, and plays players, events, commands and delayed tasks from console lines
 * (see README.md). Console lines and tasks take turns, one at a time.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
	private final File folder;
	private final PrintStream out;
	private final World world = new World() {
	};
	private final Map<String, ConsolePlayer> online = new LinkedHashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private final List<ScheduledFuture<?>> tasks = new ArrayList<>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final CommandSender console = new CommandSender() {
		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { out.println(message); }
		public boolean hasPermission(String name) { return true; }
	};
	private PluginDescriptionFile description;
	public JavaPlugin plugin;

	/** A server whose plug-ins keep their data under folder/plugins, printing to out. */
	public ConsoleServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	/** Starts in the folder the first argument names, reading lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "."), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		synchronized (server) {
			server.disablePlugin(server.plugin);
		}
		server.timer.shutdownNow();
	}

	/** Creates the plug-in's main class, hands it what the host gives a plug-in, and enables it. */
	public synchronized void start() throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { out.println("[" + description.getName() + "] " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger);
		enablePlugin(plugin);
	}

	/** Carries out one console line. */
	public synchronized void run(String line) {
		String[] words = line.trim().split(" +");
		ConsolePlayer player = words.length > 1 ? online.get(words[1].toLowerCase()) : null;
		switch (words[0]) {
		case "join" -> {
			player = new ConsolePlayer(words[1], Arrays.asList(words).subList(2, words.length));
			online.put(words[1].toLowerCase(), player);
			fire(new PlayerJoinEvent(player));
		}
		case "quit" -> quit(player);
		case "chat" -> {
			String text = line.trim().split(" +", 3)[2];
			if (text.startsWith("/")) {
				command(player, text.substring(1));
			} else if (!fire(new PlayerChatEvent(player, text)).isCancelled()) {
				for (ConsolePlayer to : new ArrayList<>(online.values())) {
					to.sendMessage("<" + player.getName() + "> " + text);
				}
			}
		}
		case "move" -> {
			Location from = player.location;
			Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
					from.getYaw(), from.getPitch());
			fire(new PlayerMoveEvent(player, from, to));
			if (player.location == from) {
				player.location = to;
			}
			out.println(player.getName() + " stands at " + player.location.getX() + " " + player.location.getY() + " " + player.location.getZ());
		}
		case "hit" -> out.println(words[1] + " hits " + words[2] + ": "
				+ (fire(new EntityDamageByEntityEvent(entity(words[1]), entity(words[2]))).isCancelled() ? "cancelled" : "landed"));
		case "drop" -> report(words, fire(new PlayerDropItemEvent(player)));
		case "break" -> report(words, fire(new BlockBreakEvent(player)));
		case "place" -> report(words, fire(new BlockPlaceEvent(player)));
		default -> command(console, line.trim());
		}
	}

	private void report(String[] words, Event event) {
		out.println(words[1] + " " + words[0] + ": " + (event.isCancelled() ? "cancelled" : "happened"));
	}

	/** An online player by that name, else a non-player entity such as a mob. */
	private Entity entity(String name) {
		Player player = getPlayerExact(name);
		return player != null ? player : new Entity() {
		};
	}

	/** Hands the command to the executor set for the command plugin.yml declares. */
	private void command(CommandSender sender, String text) {
		String[] words = text.split(" +");
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void quit(ConsolePlayer player) {
		fire(new PlayerQuitEvent(player));
		online.remove(player.getName().toLowerCase());
	}

	/** Calls every registered @EventHandler method that takes this event. */
	private <E extends Event> E fire(E event) {
		for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}

	@Override
	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	@Override
	public Player getPlayerExact(String name) {
		return online.get(name.toLowerCase());
	}

	@Override
	public Player getPlayer(String name) {
		// Unlike Bukkit's getPlayer, which also matches a name by its start, this stub only finds
		// the exact name, ignoring case.
		return getPlayerExact(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		// The owner argument is ignored here, unlike Bukkit, which records which plug-in each
		// listener belongs to.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	/** Runs onDisable, then drops the plug-in's listeners and cancels its pending tasks. */
	@Override
	public void disablePlugin(Plugin owner) {
		owner.onDisable();
		// All handlers and tasks are dropped whatever the owner, unlike Bukkit, which removes only
		// that plug-in's listeners and tasks. With the single plug-in this server loads, the
		// effect is the same.
		handlers.clear();
		tasks.forEach(task -> task.cancel(false));
		tasks.clear();
	}

	@Override
	public void enablePlugin(Plugin owner) {
		owner.onEnable();
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin owner, Runnable task, long delay) {
		// A delay of 20 ticks becomes 1000 ms. The task runs on the timer thread while holding the
		// server's lock, not on a main thread as in Bukkit.
		tasks.add(timer.schedule(() -> {
			synchronized (this) {
				task.run();
			}
		}, delay * 50, TimeUnit.MILLISECONDS));
		// The returned id is the number of tasks scheduled since the last disable, not an id
		// Bukkit would assign.
		return tasks.size();
	}

	/** A player typed on the console; what they receive is printed with their name. */
	private class ConsolePlayer implements Player {
		private final String name;
		private final List<String> permissions;
		private Location location = new Location(world, 0.5, 64, 0.5, 0, 0);

		ConsolePlayer(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + " <- " + message.replaceAll("\u00A7.", ""));
		}

		/** Granted, else as plugin.yml's default says; an undeclared permission is for operators. */
		@Override
		public boolean hasPermission(String permission) {
			if (permissions.stream().anyMatch(permission::equalsIgnoreCase)) {
				return true;
			}
			Object given = "op";
			for (Map.Entry<String, Map<String, Object>> declared : description.get("permissions").entrySet()) {
				if (declared.getKey().equalsIgnoreCase(permission)) {
					given = declared.getValue().getOrDefault("default", "op");
				}
			}
			return given.equals(true) || permissions.contains("op") && given.equals("op");
		}

		@Override
		public boolean teleport(Location to) {
			location = to;
			return true;
		}

		@Override
		public void kickPlayer(String reason) {
			out.println(name + " is kicked: " + reason);
			quit(this);
		}
	}
}
