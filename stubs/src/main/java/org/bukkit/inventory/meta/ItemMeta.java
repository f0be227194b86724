// Stand-in of the Bukkit API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Bukkit declares ItemMeta as an interface.
 */
public class ItemMeta {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private String displayName;

    public void setDisplayName(String name) { displayName = name; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
