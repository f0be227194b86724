/*
 * Checks the plugin's stature potions end to end on the stub server. Potions are brewed in a stub
 * brewing stand, then drunk or thrown as splash or lingering potions, and each test reads players'
 * scale or console output afterwards. Brewing goes through Server.brew, whose BrewEvent results
 * the plugin may rewrite. Throwing goes through World.throwPotion, which fires the splash events.
 */
package games.dmg.spigotheights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class PotionsTest extends PluginTest {
    /**
     * Returns slot 0 after Server.brew has copied the event's results back, so it is the input
     * bottle unless a BrewEvent handler replaced it.
     */
    private ItemStack brew(ItemStack bottle, Material ingredient) {
        var stand = new BrewerInventory();
        stand.setItem(0, bottle);
        stand.setIngredient(new ItemStack(ingredient));
        server.brew(stand);
        return stand.getItem(0);
    }

    /**
     * The meta has to be stored back, because the stub's getItemMeta builds a fresh PotionMeta
     * while none is set.
     */
    private static ItemStack water() {
        var water = new ItemStack(Material.POTION);
        var meta = (PotionMeta) water.getItemMeta();
        meta.setBasePotionType(PotionType.WATER);
        water.setItemMeta(meta);
        return water;
    }

    private void throwAt(Player player, ItemStack potion) {
        player.getWorld().throwPotion(potion, player.getLocation());
    }

    @Test
    void brewingMakesStaturePotions() {
        var recipes = new PotionRecipes(plugin);
        // Each brew feeds the last result into a new stand: red mushroom first, then gunpowder for
        // splash, then dragon's breath for lingering.
        var splash = brew(brew(water(), Material.RED_MUSHROOM), Material.GUNPOWDER);
        var lingering = brew(splash, Material.DRAGON_BREATH);
        assertEquals(List.of(Material.SPLASH_POTION, Material.LINGERING_POTION), List.of(splash.getType(), lingering.getType()));
        assertEquals(PotionRecipes.Kind.GROW, recipes.kind(lingering));
        assertEquals(PotionRecipes.Kind.SHRINK, recipes.kind(brew(water(), Material.BROWN_MUSHROOM)));
        assertNull(recipes.kind(brew(water(), Material.GUNPOWDER)));
        // A potion with no base type set gives no kind, even with the right ingredient.
        assertNull(recipes.kind(brew(new ItemStack(Material.POTION), Material.RED_MUSHROOM)));
    }

    @Test
    void drinkingStepsTheStoredHeightWithinBounds() {
        var alice = join("alice", 0, 1);
        var bob = join("bob", 0, 3);
        var grow = brew(water(), Material.RED_MUSHROOM);
        alice.consume(grow);
        alice.consume(water());
        bob.consume(grow);
        assertEquals(1.1, scale(alice), 1e-9);
        assertEquals("alice's height is 1.1.", console("heights player alice"));
        assertEquals(3.0, scale(bob));
    }

    @Test
    void splashGivesATemporaryStepUntilItExpiresOrThePluginStops() {
        var alice = join("alice", 0, 1);
        var bob = join("bob", 2, 1);
        var shrink = brew(brew(water(), Material.BROWN_MUSHROOM), Material.GUNPOWDER);
        throwAt(alice, shrink);
        assertEquals(0.9, scale(alice), 1e-9);
        assertEquals(0.9, scale(bob), 1e-9);
        // Twenty ticks make a second, and one extra second makes sure the step has expired.
        ticks(20 * BukkitStatureService.TEMPORARY_SECONDS + 20);
        assertEquals(1.0, scale(alice));
        throwAt(alice, shrink);
        // Disabling the plugin is expected to undo the step from the second splash at once.
        server.getPluginManager().disablePlugin(plugin);
        assertEquals(1.0, scale(alice));
    }

    @Test
    void cloudRaisesPlayersInsideUntilItIsGone() {
        var alice = join("alice", 0, 1);
        throwAt(alice, brew(brew(brew(water(), Material.RED_MUSHROOM), Material.GUNPOWDER), Material.DRAGON_BREATH));
        ticks(5);
        assertEquals(1.1, scale(alice), 1e-9);
        // 600 ticks is the stub cloud's duration, after which the cloud is removed.
        ticks(600);
        assertEquals(1.0, scale(alice));
    }
}
