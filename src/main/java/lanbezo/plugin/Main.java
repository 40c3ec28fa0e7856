package lanbezo.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Every reply starts with this. The § codes are Minecraft formatting codes.
	 */
	String prefix = "§3[§fJClearChat§3] ";
	//blank lines made of non-breaking spaces, used to push old messages out of view
	String clearString = "\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n\u00a0\n";
	String version = "V1.0";
	/**
	 * Field initializers run top to bottom, so prefix and version must be declared above this. The
	 * text is built once, and later changes to prefix do not reach it.
	 */
	String helpString = prefix+"§f"+version+" commands"
			+"\n"+"§b/jcc §fand §b/jcc help §f- display this text."
			+"\n"+"§b/jcc clear self §f- clear your own chat."
			+"\n"+"§b/jcc clear global §f- clear global chat."
			+"\n"+"§b/jcc clear <username> §f- clears the specified player's chat."
			+"\n"+"§b/jcc lock §f- locks global chat."
			+"\n"+"§b/jcc unlock §f- unlocks global chat.";
	/**
	 * Lock state lives only in memory, so every enable starts with chat unlocked. The flag is
	 * written by onCommand and read by playerChat on the async chat threads, hence volatile.
	 */
	volatile boolean chatLocked = false;
	public void onEnable(){
		// This same instance is registered as the listener, so playerChat reads this object's
		// chatLocked.
		getServer().getPluginManager().registerEvents(this, this);
	}
	public void onDisable(){

	}
	public void noPerm(CommandSender p){
		p.sendMessage(prefix+"§fYou don't have permission.");
	}
	/**
	 * The outer check admits anyone holding any jcc node. Each subcommand then checks its own
	 * rule: clear accepts jcc.clear.* or the matching clear node, and lock or unlock accept jcc.*
	 * or jcc.lockunlock.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		//command is jcc or lanbezo
		if(command.getName().equalsIgnoreCase("jcc") || command.getName().equalsIgnoreCase("lanbezo")){
			//if they have permission...
			if(sender.hasPermission("jcc.*") ||	sender.hasPermission("jcc.clear.*") || sender.hasPermission("jcc.clear.self") || sender.hasPermission("jcc.clear.global") || sender.hasPermission("jcc.clear.others") || sender.hasPermission("jcc.lockunlock")){
				//if command has arguments...
				if(args.length > 0){
					//if command 1st argument is "clear"...
					if(args[0].equalsIgnoreCase("clear")){
						//if command has 2 arguments...
						if(args.length > 1){
							//if command 2nd argument is "self"...
							if(args[1].equalsIgnoreCase("self")){
								//if player has either jcc.clear.* or jcc.clear.self...
								if(sender.hasPermission("jcc.clear.*") || sender.hasPermission("jcc.clear.self")){
									//if command sender is CONSOLE...
									if(sender.getName() == "CONSOLE"){
										// The console gets a refusal instead of the blank lines.
										sender.sendMessage(prefix+"§fCan't clear Console, nice try!");
									}else{
										//send message to sender
										sender.sendMessage(clearString+prefix+"§fPersonal chat cleared.");
										//send message to console
										getServer().getConsoleSender().sendMessage(prefix+"§b"+sender.getName()+"§f cleared their personal chat.");
									}
								}else{
									noPerm(sender);
								}
								//if command 2nd argument is "global"...
							}else if(args[1].equalsIgnoreCase("global")){
								//if player has either jcc.clear.* or jcc.clear.global...
								if(sender.hasPermission("jcc.clear.*") || sender.hasPermission("jcc.clear.global")){
									//for all players that are online...
									for (Player p : getServer().getOnlinePlayers()) {
										//if player is named CONSOLE, is the command sender or has jcc.clearimmune or jcc.*, and command sender is NOT CONSOLE...
										if ((p.getName()=="CONSOLE" || p.hasPermission("jcc.clearimmune") || p.hasPermission("jcc.*") || p.getName()==sender.getName()) && !(sender.getName().equalsIgnoreCase("CONSOLE"))) {
											//send message to player
											p.sendMessage(prefix+"§fGlobal chat has been cleared by §b"+sender.getName()+"§f.");
										}else{
											//send message to player
											p.sendMessage(clearString+prefix+"§fGlobal chat has been cleared.");
										}
									}
									//send message to console
									getServer().getConsoleSender().sendMessage(prefix+"§fGlobal chat has been cleared by §b"+sender.getName()+"§f.");
								}else{
									noPerm(sender);
								}
							}else{
								//if player has either jcc.clear.* or jcc.clear.others...
								if(sender.hasPermission("jcc.clear.*") || sender.hasPermission("jcc.clear.others")){
									//for all players that are online...
									for (Player p : getServer().getOnlinePlayers()) {
										//if 2nd argument is a player's name...
										if(args[1].equalsIgnoreCase(p.getName().toLowerCase())){
											//if player is named CONSOLE, is the command sender or has jcc.clearimmune or jcc.*, and command sender is NOT CONSOLE and DOESN'T target themself...
											if ((p.getName()=="CONSOLE" || p.hasPermission("jcc.clearimmune") || p.hasPermission("jcc.*") || p.getName()==sender.getName()) && !(sender.getName().equalsIgnoreCase("CONSOLE") || args[1].equalsIgnoreCase(sender.getName()))) {
												// The target is immune here, and the sender is
												// neither console nor naming themself.
												sender.sendMessage(prefix+"§fYou can't clear that person's chat.");
											}else{
												//send message to player
												p.sendMessage(clearString+prefix+"§fYour chat has been cleared.");
												//send message to console
												getServer().getConsoleSender().sendMessage(prefix+"§f"+p.getName()+"'s chat has been cleared by §b"+sender.getName()+"§f.");
											}
											//stop checking for other players
											return true;
										}
									}
									//if no player has been found by this point...
									sender.sendMessage(prefix+"§fInvalid target.  Please use specify §bself§f, §bglobal§f, or a player's §busername§f.");
								}else{
									noPerm(sender);
								}
							}
						}else{
							// Here "clear" was given with no second argument.
							sender.sendMessage(prefix+"§fPlease specify a target to clear.");
						}
						//if command 1st argument is "lock"...
					}else if(args[0].equalsIgnoreCase("lock")){
						//if player has either jcc.* or jcc.lockunlock...
						if(sender.hasPermission("jcc.*") || sender.hasPermission("jcc.lockunlock")){
							//if chat is not locked...
							if(!chatLocked){
								//for all players that are online...
								for (Player p : getServer().getOnlinePlayers()) {
									//if player is named CONSOLE, is the command sender or has jcc.lockunlock, jcc.* or jcc.lockimmune...
									if (p.getName()=="CONSOLE" || p.hasPermission("jcc.lockunlock") || p.hasPermission("jcc.*") || p.hasPermission("jcc.lockimmune") || p.getName()==sender.getName()) {
										//send message to player
										p.sendMessage(prefix+"§fGlobal chat has been §clocked §fby §b"+sender.getName()+"§f.");
									}else{
										//send message to player
										p.sendMessage(prefix+"§fGlobal chat has been §clocked§f.");
									}
								}
								//send message to console
								getServer().getConsoleSender().sendMessage(prefix+"§fGlobal chat has been §clocked §fby §b"+sender.getName()+"§f.");
								// The lock is set after the announcements go out. Plugin messages
								// are not chat events, so the lock never blocks them.
								chatLocked = true;
							}else{
								// command.getName() is the registered name, not the alias that was
								// typed, so the hint always names the main command.
								sender.sendMessage(prefix+"§fChat is already locked.  Use §b/"+command.getName()+" unlock §fto unlock it.");
							}
						}else{
							noPerm(sender);
						}
						//if command 1st argument is "unlock"...
					}else if(args[0].equalsIgnoreCase("unlock")){
						//if player has either jcc.* or jcc.lockunlock...
						if(sender.hasPermission("jcc.*") || sender.hasPermission("jcc.lockunlock")){
							//if chat is locked...
							if(chatLocked){
								//for all players that are online...
								for (Player p : getServer().getOnlinePlayers()) {
									//if player is named CONSOLE, is the command sender or has jcc.lockunlock, jcc.* or jcc.lockimmune...
									if (p.getName()=="CONSOLE" || p.hasPermission("jcc.lockunlock") || p.hasPermission("jcc.*") || p.hasPermission("jcc.lockimmune")  || p.getName()==sender.getName()) {
										//send message to player
										p.sendMessage(prefix+"§fGlobal chat was §aunlocked §fby §b"+sender.getName()+"§f.");
									}else{
										//send message to player
										p.sendMessage(prefix+"§fGlobal chat has been §aunlocked§f.");
									}
								}
								//send message to console
								getServer().getConsoleSender().sendMessage(prefix+"§fGlobal chat was §aunlocked §fby §b"+sender.getName()+"§f.");
								chatLocked = false;
							}else{
								// This uses the same registered-name hint as the lock branch.
								sender.sendMessage(prefix+"§fGlobal chat is already unlocked.  Use §b/"+command.getName()+" lock §fto lock it.");
							}
						}else{
							noPerm(sender);
						}
						//if command 1st argument is "help"
					}else if (args[0].equalsIgnoreCase("help")){
						sender.sendMessage(helpString);
					}else{

						// Any unknown first argument lands here, and nothing changes.
						sender.sendMessage(prefix+"§fInvalid argument.  Do §b/jcc help §for a list of commands.");
					}
				}else{
					// A bare /jcc shows the same help as /jcc help.
					sender.sendMessage(helpString);
				}
			}else{
				noPerm(sender);
			}
			//done
			return true;
		}else{
			// Returning false makes Bukkit show the plugin.yml usage text. Every jcc path returns
			// true, so that usage text never appears for jcc.
			return false;
		}
	}
	/**
	 * Bukkit finds this handler through the annotation. The method name does not matter.
	 */
	@EventHandler
	public void playerChat(AsyncPlayerChatEvent e){
		// A cancelled chat event is dropped for everyone, including the sender, and no notice is
		// sent back. Players with jcc.lockunlock, jcc.* or jcc.lockimmune can still talk while
		// chat is locked.
		Player p = e.getPlayer();
		//if chat is locked and Player DOESN'T have either jcc.* or jcc.lockunlock or jcc.lockimmune
		if(chatLocked && !(p.hasPermission("jcc.lockunlock") || p.hasPermission("jcc.*") || p.hasPermission("jcc.lockimmune") || p.getName()=="CONSOLE")){
			//cancel chat event
			e.setCancelled(true);
		}
	}
}
