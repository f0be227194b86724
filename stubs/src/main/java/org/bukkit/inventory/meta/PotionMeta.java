// Stand-in of the Bukkit API.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

/**
 * Also an interface in Bukkit.
 */
public class PotionMeta extends ItemMeta {
    private PotionType basePotionType;

    public PotionType getBasePotionType() { return basePotionType; }
    public void setBasePotionType(PotionType type) { basePotionType = type; }
}
