/*
 * Turns thrown stature potions into temporary statures through the injected Temporary callback. A
 * splash potion of a known kind affects each player among the affected entities, with the thrown
 * potion's UUID as source. A lingering one only writes its kind name onto its cloud's persistent
 * data under cloudKind, and kind reads that mark back so StatureClouds can apply it later.
 * Non-player entities and unmarked potions are ignored.
 */
package games.dmg.spigotheights;

import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.persistence.PersistentDataType;

/** Splash stature potions, and the kind marked on the clouds of lingering ones. */
public final class ThrowableStatureListener implements Listener {
    private final PotionRecipes potions;
    private final NamespacedKey cloudKind;
    /**
     * Receives every stature this listener gives, from splashes and, through affect, from clouds.
     */
    private final Temporary temporary;

    public ThrowableStatureListener(PotionRecipes potions, NamespacedKey cloudKind,
            Temporary temporary) {
        this.potions = potions;
        this.cloudKind = cloudKind;
        this.temporary = temporary;
    }

    @EventHandler(ignoreCancelled = true)
    public void splash(PotionSplashEvent event) {
        var kind = potions.kind(event.getPotion().getItem());
        if (kind == null) return;
        for (LivingEntity entity : event.getAffectedEntities()) {
            // Each splash has its own source, the UUID of the thrown potion entity.
            if (entity instanceof Player player) affect(player, kind, event.getPotion().getUniqueId());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void linger(LingeringPotionSplashEvent event) {
        var kind = potions.kind(event.getEntity().getItem());
        // Stored by enum name so kind can rebuild it with valueOf.
        if (kind != null) event.getAreaEffectCloud().getPersistentDataContainer()
                .set(cloudKind, PersistentDataType.STRING, kind.name());
    }

    /** The kind a cloud was marked with, or null for any other cloud. */
    public PotionRecipes.Kind kind(Entity cloud) {
        var name = cloud.getPersistentDataContainer().get(cloudKind, PersistentDataType.STRING);
        // A missing mark gives null; a stored text that is not a Kind name makes valueOf throw
        // IllegalArgumentException.
        return name == null ? null : PotionRecipes.Kind.valueOf(name);
    }

    /**
     * Public so StatureClouds applies cloud statures through the same callback.
     */
    public void affect(Player player, PotionRecipes.Kind kind, UUID source) {
        temporary.apply(player, kind, source);
    }

    /** Gives a player a temporary stature from a source entity. */
    @FunctionalInterface
    public interface Temporary {
        void apply(Player player, PotionRecipes.Kind kind, UUID source);
    }
}
