// Stand-in of the Bukkit API.
package org.bukkit.inventory;

// Slots 0 to 2 hold the bottles, slot 3 the ingredient.
public class BrewerInventory {
    private final ItemStack[] items = new ItemStack[4];

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public ItemStack getIngredient() { return items[3]; }
    public void setIngredient(ItemStack item) { items[3] = item; }
}
