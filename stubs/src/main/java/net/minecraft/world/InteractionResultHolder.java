// Stand-in for net.minecraft.world.InteractionResultHolder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /** The host reads nothing back: the mod's items change the held stack themselves. */
    public InteractionResultHolder(InteractionResult result, T object) { }

    public static <T> InteractionResultHolder<T> success(T object) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, object); }
    public static <T> InteractionResultHolder<T> consume(T object) { return new InteractionResultHolder<>(InteractionResult.CONSUME, object); }
    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }
    public static <T> InteractionResultHolder<T> fail(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }
}
