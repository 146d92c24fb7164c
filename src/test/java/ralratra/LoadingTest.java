/*
 * Checks what the mod sets up at load: registry entries, entity renderers, commands, GUI layers
 * and clientbound payloads; the contents of the creative tabs; the window title; and the loot
 * added to chest tables. Every check reads the one booted host, either through its fields or by
 * posting the tab-building event on its mod bus. The loot test rolls a table 400 times to estimate
 * how often chests come up empty.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class LoadingTest {

    /** The loader builds the mod from its mods.toml; registries, payloads, commands and GUI layers are in place. */
    @Test
    void modLoadsWithItsRegistriesPayloadsCommandsAndLayers() {
        Main host = Game.host();
        assertEquals("ralratra", host.modId);
        for (String id : new String[]{"proszki", "bone_whistle", "salt", "tape_recorder", "cursed_locket", "exit_ritual",
                "ward_totem", "shadow", "null", "shambler", "mimic", "screamer", "phantom_footsteps", "phantom_chest"}) {
            assertNotNull(host.registered.get(ResourceLocation.fromNamespaceAndPath("ralratra", id)), id);
        }
        // Exactly five renderers are registered.
        assertEquals(5, host.renderers.size());
        for (String c : new String[]{"question", "ask", "QW_config", "quit", "objectives", "escape", "static"}) {
            assertTrue(host.commands.getDispatcher().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals(c)), c);
        }
        var layers = Minecraft.getInstance().gui.getLayerManager();
        for (String id : new String[]{"sanity_hud", "noise_hud", "film_grain", "whisper_message", "low_sanity_overlay",
                "damage_overlay", "eating_overlay", "escape_overlay"}) {
            assertTrue(layers.indexOf(ResourceLocation.fromNamespaceAndPath("ralratra", id)) >= 0, id);
        }
        // The registry's private map of clientbound payloads, read through reflection; it must
        // hold 14 entries.
        java.util.Map<?, ?> payloads = Game.get(NetworkRegistry.class, "CLIENTBOUND");
        assertEquals(14, payloads.size());
    }

    /** Each item joins its one creative tab as the loader builds the tabs. */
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
        // Posts a fresh event for the tab key on the mod bus and returns the entries its listeners
        // added.
        return host.modBus.post(new BuildCreativeModeTabContentsEvent(key)).getEntries();
    }

    /** The real GLFW window reads the mod's title, and a title set elsewhere is overwritten on the next tick. */
    @Test
    void windowTitleIsQuickWhispers() {
        Game.host();
        var window = Minecraft.getInstance().getWindow();
        assertEquals("QuickWhispers.exe", GLFW.glfwGetWindowTitle(window.getWindow()));
        // A title set from outside must be replaced by the mod's title within one tick.
        window.setTitle("Minecraft* 1.21.1");
        Game.run("tick 1");
        assertEquals("QuickWhispers.exe", GLFW.glfwGetWindowTitle(window.getWindow()));
    }

    /** A chest of a named table rolls the horror pool, only the mod's items, in about 45% of chests; other tables stay untouched. */
    @Test
    void horrorLootJoinsTheNamedChestTables() {
        java.util.Set<String> found = new java.util.HashSet<>();
        int empty = 0;
        // 400 rolls; at 55% empty about 220 should be empty, and the bounds 150 to 290 leave room
        // for chance.
        for (int i = 0; i < 400; i++) {
            for (String line : Game.run("loot simple_dungeon")) {
                if (line.equals("[loot] nothing")) empty++;
                else if (line.startsWith("[loot] ")) found.add(line.replaceFirst("\\[loot\\] \\d+ ", ""));
            }
        }
        assertEquals(java.util.Set.of("ralratra:salt", "ralratra:proszki", "ralratra:bone_whistle", "ralratra:tape_recorder",
                "ralratra:cursed_locket"), found);
        assertTrue(empty > 150 && empty < 290, "about 55% of chests get nothing: " + empty);
        // The end city table never gets the pool, so 20 rolls all print nothing.
        for (int i = 0; i < 20; i++) assertTrue(Game.run("loot end_city_treasure").contains("[loot] nothing"));
    }
}
