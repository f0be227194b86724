// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);

    public LivingEntity(UUID uniqueId, Location location) { super(uniqueId, location); }

    // SCALE, the one attribute here, has the base value 1.0.
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(1.0)); }
}
