package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class LoadingTest {

    /** Job 1: the loader builds the mod from its mods.toml; registries, payloads, commands and GUI layers are in place. */
    @Test
    void modLoadsWithItsRegistriesPayloadsCommandsAndLayers() {
        Main host = Game.host();
        assertEquals("ralratra", host.modId);
        for (String id : new String[]{"proszki", "bone_whistle", "salt", "tape_recorder", "cursed_locket", "exit_ritual",
                "ward_totem", "shadow", "null", "shambler", "mimic", "screamer", "phantom_footsteps", "phantom_chest"}) {
            assertNotNull(host.registered.get(ResourceLocation.fromNamespaceAndPath("ralratra", id)), id);
        }
        assertEquals(5, host.renderers.size());
        for (String c : new String[]{"question", "ask", "QW_config", "quit", "objectives", "escape", "static"}) {
            assertTrue(host.commands.getDispatcher().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals(c)), c);
        }
        var layers = Minecraft.getInstance().gui.getLayerManager();
        for (String id : new String[]{"sanity_hud", "noise_hud", "film_grain", "whisper_message", "low_sanity_overlay",
                "damage_overlay", "eating_overlay", "escape_overlay"}) {
            assertTrue(layers.indexOf(ResourceLocation.fromNamespaceAndPath("ralratra", id)) >= 0, id);
        }
        java.util.Map<?, ?> payloads = Game.get(NetworkRegistry.class, "CLIENTBOUND");
        assertEquals(14, payloads.size());
    }

    /** Job 2: each item joins its one creative tab as the loader builds the tabs. */
    @Test
    void creativeTabsHoldEachItemInItsTab() {
        Main host = Game.host();
        assertEquals(List.of(RalraTra.PROSZKI.get()), tab(host, CreativeModeTabs.FOOD_AND_DRINKS));
        assertEquals(List.of(RalraTra.BONE_WHISTLE.get(), RalraTra.TAPE_RECORDER.get(), RalraTra.CURSED_LOCKET.get(),
                RalraTra.EXIT_RITUAL.get()), tab(host, CreativeModeTabs.TOOLS_AND_UTILITIES));
        assertEquals(List.of(RalraTra.WARD_TOTEM_ITEM.get()), tab(host, CreativeModeTabs.FUNCTIONAL_BLOCKS));
        assertEquals(List.of(RalraTra.SALT.get()), tab(host, CreativeModeTabs.INGREDIENTS));
    }

    private static List<ItemLike> tab(Main host, net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
        return host.modBus.post(new BuildCreativeModeTabContentsEvent(key)).getEntries();
    }

    /** Job 3: the real GLFW window reads the mod's title, and a title set elsewhere is overwritten on the next tick. */
    @Test
    void windowTitleIsQuickWhispers() {
        Game.host();
        var window = Minecraft.getInstance().getWindow();
        assertEquals("QuickWhispers.exe", GLFW.glfwGetWindowTitle(window.getWindow()));
        window.setTitle("Minecraft* 1.21.1");
        Game.run("tick 1");
        assertEquals("QuickWhispers.exe", GLFW.glfwGetWindowTitle(window.getWindow()));
    }

    /** Job 4: the named chest tables gain the horror pool, which rolls only the mod's items; other tables stay untouched. */
    @Test
    void horrorLootJoinsTheNamedChestTables() throws Exception {
        Main host = Game.host();
        LootTable dungeon = host.lootTables.get(ResourceLocation.withDefaultNamespace("chests/simple_dungeon"));
        assertEquals(List.of("ralratra_horror_loot"), poolNames(dungeon));
        assertEquals(List.of("ralratra_horror_loot"), poolNames(host.lootTables.get(ResourceLocation.withDefaultNamespace("chests/trial_chambers/reward_rare"))));
        assertEquals(List.of(), poolNames(host.lootTables.get(ResourceLocation.withDefaultNamespace("chests/end_city_treasure"))));
        RandomSource random = RandomSource.create(7);
        java.util.Set<Object> found = new java.util.HashSet<>();
        int empty = 0;
        for (int i = 0; i < 400; i++) {
            List<ItemStack> items = dungeon.getRandomItems(random);
            if (items.isEmpty()) empty++;
            for (ItemStack s : items) found.add(s.getItem());
        }
        assertEquals(java.util.Set.of(RalraTra.SALT.get(), RalraTra.PROSZKI.get(), RalraTra.BONE_WHISTLE.get(),
                RalraTra.TAPE_RECORDER.get(), RalraTra.CURSED_LOCKET.get()), found);
        assertTrue(empty > 150 && empty < 290, "about 55% of chests get nothing: " + empty);
    }

    @SuppressWarnings("unchecked")
    private static List<String> poolNames(LootTable table) throws Exception {
        Field f = LootTable.class.getDeclaredField("pools");
        f.setAccessible(true);
        return ((List<LootPool>) f.get(table)).stream().map(LootPool::getName).toList();
    }
}
