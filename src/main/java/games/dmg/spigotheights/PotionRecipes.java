package games.dmg.spigotheights;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionType;

/** The stature potions, marked with their kind, and the brewing mixes that make them. */
public final class PotionRecipes {
    /** A stature potion makes its drinker one adjustment step taller or smaller. */
    public enum Kind { GROW, SHRINK }

    /** A bottle of kind {@code from} (null: a water bottle) brewed with an ingredient. */
    private record Mix(Material bottle, Kind from, Material ingredient, Material result, Kind to) {}

    private static final Set<Material> FORMS = Set.of(Material.POTION, Material.SPLASH_POTION, Material.LINGERING_POTION);
    private final NamespacedKey key;
    private final List<Mix> mixes = new ArrayList<>();

    public PotionRecipes(JavaPlugin plugin) {
        this.key = new NamespacedKey(plugin, "stature_kind");
    }

    /** Water + red mushroom grows, + brown mushroom shrinks; gunpowder makes it splash, dragon's breath linger. */
    public void register() {
        for (Kind kind : Kind.values()) {
            mixes.add(new Mix(Material.POTION, null,
                    kind == Kind.GROW ? Material.RED_MUSHROOM : Material.BROWN_MUSHROOM, Material.POTION, kind));
            mixes.add(new Mix(Material.POTION, kind, Material.GUNPOWDER, Material.SPLASH_POTION, kind));
            mixes.add(new Mix(Material.SPLASH_POTION, kind, Material.DRAGON_BREATH, Material.LINGERING_POTION, kind));
        }
    }

    public void unregisterBrewing() {
        mixes.clear();
    }

    /** The kind of a stature potion, or null for any other item. */
    public Kind kind(ItemStack item) {
        if (item == null || !FORMS.contains(item.getType())) return null;
        var name = item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        return name == null ? null : Kind.valueOf(name);
    }

    /** The stature potion a registered mix brews from the bottle and ingredient, or null. */
    public ItemStack brew(ItemStack bottle, ItemStack ingredient) {
        if (bottle == null || ingredient == null) return null;
        var from = kind(bottle);
        for (Mix mix : mixes) {
            if (mix.bottle() == bottle.getType() && mix.ingredient() == ingredient.getType() && mix.from() == from
                    && (from != null || isWater(bottle))) return potion(mix.result(), mix.to());
        }
        return null;
    }

    private static boolean isWater(ItemStack bottle) {
        return bottle.getItemMeta() instanceof PotionMeta meta && meta.getBasePotionType() == PotionType.WATER;
    }

    private ItemStack potion(Material form, Kind kind) {
        var potion = new ItemStack(form);
        var meta = potion.getItemMeta();
        meta.setDisplayName(kind == Kind.GROW ? "Potion of Growing" : "Potion of Shrinking");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, kind.name());
        potion.setItemMeta(meta);
        return potion;
    }
}
