// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final UUID uid = UUID.randomUUID();
    private long fullTime;

    public World(Server server) { this.server = server; }
    public Server getServer() { return server; }
    public UUID getUID() { return uid; }
    public long getFullTime() { return fullTime; }
    public void setFullTime(long time) { fullTime = time; }

    // A thrown potion landing: lingering ones leave a cloud, splash ones hit the players within 4 blocks.
    public ThrownPotion throwPotion(ItemStack item, Location at) {
        ThrownPotion potion = new ThrownPotion(item, at);
        if (item.getType() == Material.LINGERING_POTION) {
            server.getPluginManager().callEvent(new LingeringPotionSplashEvent(potion, new AreaEffectCloud(at)));
        } else {
            // Only players are checked here; Bukkit's splash event lists every living entity in
            // range.
            List<LivingEntity> hit = server.getOnlinePlayers().stream()
                    .filter(player -> player.getWorld() == this && player.getLocation().distanceSquared(at) <= 16)
                    .map(LivingEntity.class::cast).toList();
            server.getPluginManager().callEvent(new PotionSplashEvent(potion, hit));
        }
        potion.remove();
        return potion;
    }
}
