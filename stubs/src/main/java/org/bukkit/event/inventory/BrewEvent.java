// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

// The results list holds one item per bottle slot; what it holds after the event goes into the stand.
public class BrewEvent extends Event {
    private final BrewerInventory contents;
    private final List<ItemStack> results;

    public BrewEvent(BrewerInventory contents, List<ItemStack> results) { this.contents = contents; this.results = results; }
    public BrewerInventory getContents() { return contents; }
    public List<ItemStack> getResults() { return results; }
}
