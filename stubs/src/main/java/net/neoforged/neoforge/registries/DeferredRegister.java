// Stand-in for net.neoforged.neoforge.registries.DeferredRegister: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/** Keeps named entries of one registry for a mod and creates their values when the mod bus posts RegisterEvent. */
public class DeferredRegister<T> {
    private final String namespace;
    private final Map<ResourceLocation, DeferredHolder<T, ? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredToBus;

    protected DeferredRegister(String namespace) { this.namespace = namespace; }

    /** The registry is told by the values' type; the loader enters each value where it belongs. */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        // The registry key is ignored here, while NeoForge's DeferredRegister uses it so that its
        // listener fills only that registry.
        return new DeferredRegister<>(namespace);
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(id, factory);
        // NeoForge refuses entries added after RegisterEvent has fired, but this stub accepts
        // them, and such entries bind only when first read.
        if (entries.putIfAbsent(id, holder) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceLocation id, Supplier<? extends I> factory) {
        return new DeferredHolder<>(id, factory);
    }

    public void register(IEventBus bus) {
        if (registeredToBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredToBus = true;
        // Every RegisterEvent binds all entries here, while NeoForge registers them only for the
        // event of the matching registry.
        bus.addListener(RegisterEvent.class, event -> entries.values().forEach(DeferredHolder::bind));
    }

    /** The holders of this register, in registration order. */
    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        return Collections.unmodifiableCollection(new ArrayList<>(entries.values()));
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(namespace); }

        @SuppressWarnings("unchecked")
        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            return (DeferredItem<I>) super.register(name, factory);
        }

        @Override
        protected <I extends Item> DeferredItem<I> createHolder(ResourceLocation id, Supplier<? extends I> factory) {
            return new DeferredItem<>(id, factory);
        }

        /** A plain BlockItem for the block, under the given name. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, DeferredHolder<Block, ? extends Block> block) {
            return register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) { super(namespace); }

        @SuppressWarnings("unchecked")
        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> factory) {
            return (DeferredBlock<B>) super.register(name, factory);
        }

        @Override
        protected <B extends Block> DeferredBlock<B> createHolder(ResourceLocation id, Supplier<? extends B> factory) {
            return new DeferredBlock<>(id, factory);
        }

        public DeferredBlock<Block> registerSimpleBlock(String name, BlockBehaviour.Properties properties) {
            return register(name, () -> new Block(properties));
        }
    }
}
