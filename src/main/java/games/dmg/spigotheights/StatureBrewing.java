package games.dmg.spigotheights;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;

/** Puts the brewed stature potion into each result slot whose bottle matches a registered mix. */
public final class StatureBrewing implements Listener {
    private final PotionRecipes potions;

    public StatureBrewing(PotionRecipes potions) {
        this.potions = potions;
    }

    @EventHandler(ignoreCancelled = true)
    public void brew(BrewEvent event) {
        var ingredient = event.getContents().getIngredient();
        for (int slot = 0; slot < 3; slot++) {
            var result = potions.brew(event.getContents().getItem(slot), ingredient);
            if (result != null) event.getResults().set(slot, result);
        }
    }
}
