// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0.0, 0.0, 30.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
}
