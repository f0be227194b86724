// Stand-in of the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public class LingeringPotionSplashEvent extends Event {
    private final ThrownPotion potion;
    private final AreaEffectCloud cloud;

    public LingeringPotionSplashEvent(ThrownPotion potion, AreaEffectCloud cloud) { this.potion = potion; this.cloud = cloud; }
    public ThrownPotion getEntity() { return potion; }
    public AreaEffectCloud getAreaEffectCloud() { return cloud; }
}
