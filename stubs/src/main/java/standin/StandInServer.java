// Stand-in for a Bukkit server, which no registry here serves: it loads one plug-in, takes console
// and player lines, hands commands and chat to the plug-in, and keeps what each sender receives.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	public final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
	public final Console console = new Console();
	public JavaPlugin plugin;
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	/** A console or player: a server console is op, a player holds only the nodes it was given. */
	public abstract static class Sender implements CommandSender {
		public final List<String> received = new ArrayList<>();
		private final String name;
		private final Set<String> nodes;

		Sender(String name, Set<String> nodes) {
			this.name = name;
			this.nodes = nodes;
		}

		public void sendMessage(String message) {
			received.add(message);
			System.out.println(this instanceof Player ? message.replaceAll("(?m)^", "[" + name + "] ") : message);
		}

		public boolean hasPermission(String node) {
			return nodes == null || nodes.contains(node);
		}

		public String getName() {
			return name;
		}
	}

	public static class Console extends Sender implements ConsoleCommandSender {
		Console() {
			super("CONSOLE", null);
		}
	}

	public static class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name, Set<String> nodes) {
			super(name, nodes);
		}
	}

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this);
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, entry) -> {
			Command command = new Command(name) {
			};
			commands.put(name, command);
			for (Object alias : (List<?>) entry.getOrDefault("aliases", List.of())) {
				commands.put((String) alias, command);
			}
		});
		plugin.onEnable();
	}

	/** Takes one input line: "join NAME [NODE ...]", "NAME: TEXT", or else a console command. */
	public void type(String line) throws ReflectiveOperationException {
		String[] words = line.split(" ");
		int colon = line.indexOf(": ");
		if (words[0].equals("join") && words.length > 1) {
			players.put(words[1], new OnlinePlayer(words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length))));
		} else if (colon > 0 && players.containsKey(line.substring(0, colon))) {
			OnlinePlayer player = players.get(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				command(player, text.substring(1));
			} else {
				chat(player, text);
			}
		} else {
			command(console, line);
		}
	}

	void command(CommandSender sender, String text) {
		String[] words = text.split(" ");
		// The label is matched exactly here, whereas Bukkit's command map matches labels
		// case-insensitively.
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			// The boolean result is ignored; Bukkit shows the command's plugin.yml usage text when
			// onCommand returns false.
			plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	void chat(Player player, String text) throws ReflectiveOperationException {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		// Handlers run at once on the calling thread, in registration order; Bukkit fires player
		// chat off the main thread and orders handlers by EventPriority.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isAssignableFrom(AsyncPlayerChatEvent.class)) {
					method.invoke(listener, event);
				}
			}
		}
		if (!event.isCancelled()) {
			String line = "<" + player.getName() + "> " + event.getMessage();
			players.values().forEach(p -> p.sendMessage(line));
			console.sendMessage(line);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** args[0] is the plug-in's jar; then each line of standard input is typed, and at its end the plug-in is disabled. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			server.type(line);
		}
		server.plugin.onDisable();
	}
}
