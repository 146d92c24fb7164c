// Stand-in for net.minecraft.world.entity.decoration.ArmorStand: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    /** Arms and base plate only change how the stand is drawn; the host draws none. */
    public void setShowArms(boolean showArms) { }
    public void setNoBasePlate(boolean noBasePlate) { }
}
