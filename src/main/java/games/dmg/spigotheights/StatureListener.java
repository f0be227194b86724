package games.dmg.spigotheights;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Drinking stature potions, and a player's stature on join and after respawn. */
public final class StatureListener implements Listener {
    private final PotionRecipes potions;
    private final BiConsumer<Player, PotionRecipes.Kind> drink;
    private final Consumer<Player> resume;
    private final Consumer<Runnable> nextTick;

    public StatureListener(PotionRecipes potions, BiConsumer<Player, PotionRecipes.Kind> drink,
            Consumer<Player> resume, Consumer<Runnable> nextTick) {
        this.potions = potions;
        this.drink = drink;
        this.resume = resume;
        this.nextTick = nextTick;
    }

    @EventHandler(ignoreCancelled = true)
    public void consume(PlayerItemConsumeEvent event) {
        var kind = potions.kind(event.getItem());
        if (kind != null) drink.accept(event.getPlayer(), kind);
    }

    @EventHandler
    public void join(PlayerJoinEvent event) {
        resume.accept(event.getPlayer());
    }

    /** The respawned player is not set up yet during the event, so the stature follows a tick later. */
    @EventHandler
    public void respawn(PlayerRespawnEvent event) {
        nextTick.accept(() -> resume.accept(event.getPlayer()));
    }
}
