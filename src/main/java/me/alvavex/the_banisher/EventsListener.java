/*
 * Cancels chat from muted players. On join it starts highlight handling for ops on a background
 * task and reminds a player whose name is in the vanish list. Both lists are static and keyed by
 * player name.
 */
package me.alvavex.the_banisher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.alvavex.the_banisher.highlight.HighlightManagerProxy;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class EventsListener implements Listener
{
    
    /**
     * Names checked on every chat message, which arrives off the main thread. Static so other
     * classes can add and remove entries.
     */
    public static List<String> mutedPlayers = new CopyOnWriteArrayList<>();
    
    @EventHandler
    public void onPlayerChat( AsyncPlayerChatEvent event )
    {
        
        Player player = event.getPlayer();
        
        if ( mutedPlayers.contains( player.getName() ) )
        {
            
            // Cancelling drops the message for every recipient; only the sender gets the notice.
            event.setCancelled( true );
            player.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.RED + "You are muted !" );
        }
        
    }
    
    @EventHandler
    public void onPlayerJoins( PlayerJoinEvent event )
    {
        
        final Player player = event.getPlayer();
        
        if ( player.isOp() )
        {
            
            // The proxy is constructed inside an asynchronous scheduler task, off the main server
            // thread.
            new BukkitRunnable()
            {
                
                public void run()
                {
                    new HighlightManagerProxy( player );
                }
            }.runTaskAsynchronously( TheBanisher.PLUGIN_INSTANCE );
        }
        
        // A name stays in the vanish list across reconnects, so a returning player is told they
        // are still vanished.
        if ( CommandsExecutor.invisiblePlayers.contains( player.getName() ) )
        {
            player.sendMessage( TheBanisher.CHAT_PREFIX + ChatColor.GOLD + "You are currently in " + ChatColor.GREEN + "vanish" + ChatColor.GOLD + " mode !" );
        }
        
    }
    
}
