/*
 * Adds one extra pool of the mod's items to selected vanilla chest loot tables as they load.
 * register() puts onLootLoad on the game event bus, and the mod constructor calls it. For each
 * loaded table whose id is in TARGETS, the handler reads the table's private pools list by
 * reflection and appends a freshly built pool. The reflected Field is cached in a static and
 * shared by all later calls. Any failure is caught and printed, and that table is left as it was.
 */
package ralratra;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/**
 * Injects horror items into vanilla loot tables (dungeons, jungle temples, etc.)
 * and provides a chance to find them (salt, proszki, bone_whistle, tape_recorder,
 * cursed_locket).
 *
 * Registers on {@link LootTableLoadEvent} with the NeoForge event bus from the
 * mod constructor.
 */
public final class HorrorLootInjector {

    private HorrorLootInjector() {}

    /**
     * Matching is an exact lookup on the full id, and every entry is in the minecraft namespace,
     * so tables from other namespaces or other vanilla paths are never touched. Set.of throws on a
     * duplicate element, so repeating an entry here would make class initialisation fail.
     */
    private static final Set<ResourceLocation> TARGETS = Set.of(
            rl("chests/abandoned_mineshaft"),
            rl("chests/simple_dungeon"),
            rl("chests/desert_pyramid"),
            rl("chests/jungle_temple"),
            rl("chests/jungle_temple_dispenser"),
            rl("chests/igloo_chest"),
            rl("chests/stronghold_corridor"),
            rl("chests/stronghold_crossing"),
            rl("chests/stronghold_library"),
            rl("chests/woodland_mansion"),
            rl("chests/buried_treasure"),
            rl("chests/shipwreck_supply"),
            rl("chests/shipwreck_treasure"),
            rl("chests/pillager_outpost"),
            rl("chests/ancient_city"),
            rl("chests/ruined_portal"),
            rl("chests/bastion_treasure"),
            rl("chests/nether_bridge"),
            rl("chests/trial_chambers/reward_common"),
            rl("chests/trial_chambers/reward_rare")
    );

    /**
     * Example: "chests/simple_dungeon" becomes minecraft:chests/simple_dungeon, the same form
     * event.getName() is compared against.
     */
    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /**
     * The listener goes on the game bus, not the mod bus. Calling this twice would register it
     * twice, and each target table would then get two horror pools.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(HorrorLootInjector::onLootLoad);
    }

    /**
     * Null until the first targeted table loads, then reused for every later table.
     */
    private static Field poolsField;

    private static void onLootLoad(LootTableLoadEvent event) {
        // Tables that are not targeted return here, before any reflection runs.
        if (!TARGETS.contains(event.getName())) return;

        LootTable table = event.getTable();
        try {
            // LootTable stores pools in a private field; reflect it once.
            if (poolsField == null) {
                // If no field named "pools" exists at runtime, this throws NoSuchFieldException.
                // The catch below reports it, and the field stays null, so the lookup is tried
                // again on the next table.
                poolsField = LootTable.class.getDeclaredField("pools");
                poolsField.setAccessible(true);
            }
            Object raw = poolsField.get(table);
            // A value that is not a List leaves the table unchanged and prints no message.
            if (!(raw instanceof List)) return;
            // This is an unchecked cast, and the element types are not verified.
            List<LootPool> pools = (List<LootPool>) raw;

            // Don't guarantee every chest has it - keep it rare but present.
            LootPool horrorPool = LootPool.lootPool()
                    .setRolls(UniformGenerator.between(1, 1))
                    .when(LootItemRandomChanceCondition.randomChance(0.45f))
                    .add(LootItem.lootTableItem(RalraTra.SALT.get())
                            .setWeight(3)
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(1, 3))))
                    .add(LootItem.lootTableItem(RalraTra.PROSZKI.get())
                            .setWeight(3)
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(1, 3))))
                    .add(LootItem.lootTableItem(RalraTra.BONE_WHISTLE.get())
                            .setWeight(2))
                    .add(LootItem.lootTableItem(RalraTra.TAPE_RECORDER.get())
                            .setWeight(2))
                    .add(LootItem.lootTableItem(RalraTra.CURSED_LOCKET.get())
                            .setWeight(1))
                    .name("ralratra_horror_loot")
                    .build();

            // The pool rolls once, and only with 45% chance; weights total 3+3+2+2+1=11. Salt
            // therefore lands in about 0.45*3/11, or 12.3% of chests, as 1–3 items. The locket
            // lands in about 0.45*1/11, or 4.1%. If the list rejects add, the exception is caught
            // below.
            pools.add(horrorPool);
        } catch (Throwable t) {
            // This reports to stderr, not the logger; getMessage() may be null, which prints as
            // "null".
            System.err.println("[ralratra] Failed to inject horror loot into "
                    + event.getName() + ": " + t.getMessage());
        }
    }
}
