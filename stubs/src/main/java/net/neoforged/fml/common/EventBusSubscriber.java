// Stand-in for net.neoforged.fml.common.EventBusSubscriber: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/** Marks a class whose static @SubscribeEvent methods are registered on the chosen bus when the mod loads. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides on which the class is registered. */
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus {
        /** NeoForge.EVENT_BUS. */
        GAME,
        /** The mod's own bus. */
        MOD
    }
}
