// Stand-in for net.minecraft.core.Holder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    class Reference<T> implements Holder<T> {
        private final ResourceLocation key;
        private final T value;

        public Reference(ResourceLocation key, T value) { this.key = key; this.value = value; }

        @Override public T value() { return value; }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
