// Stand-in for net.neoforged.neoforge.registries.DeferredHolder: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    protected DeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() { return id; }

    /** Creates the value from its factory, once. */
    public synchronized void bind() {
        if (value == null) {
            value = factory.get();
            if (value == null) throw new IllegalStateException("Factory for " + id + " returned null");
        }
    }

    /** The bound value; binds it first if registration has not reached it yet. */
    @Override
    public T get() {
        // NeoForge throws here if unbound; this stub creates it instead.
        if (value == null) bind();
        return value;
    }

    @Override
    public String toString() { return "DeferredHolder{" + id + "}"; }
}
