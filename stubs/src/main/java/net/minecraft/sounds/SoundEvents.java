// Stand-in for net.minecraft.sounds.SoundEvents: plain replacement of the members the mod calls (host not served here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the sounds listed here, each with a minecraft-namespace id; vanilla declares far
 * more.
 */
public class SoundEvents {
    public static final SoundEvent ALLAY_DEATH = register("entity.allay.death");
    public static final SoundEvent AMBIENT_UNDERWATER_LOOP = register("ambient.underwater.loop");
    public static final SoundEvent AMBIENT_UNDERWATER_LOOP_ADDITIONS_RARE = register("ambient.underwater.loop.additions.rare");
    public static final SoundEvent AMBIENT_UNDERWATER_LOOP_ADDITIONS_ULTRA_RARE = register("ambient.underwater.loop.additions.ultra_rare");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT = register("entity.elder_guardian.ambient");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT_LAND = register("entity.elder_guardian.ambient_land");
    public static final SoundEvent ENDERMAN_AMBIENT = register("entity.enderman.ambient");
    public static final SoundEvent ENDERMAN_SCREAM = register("entity.enderman.scream");
    public static final SoundEvent ENDERMAN_STARE = register("entity.enderman.stare");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent ENDER_DRAGON_AMBIENT = register("entity.ender_dragon.ambient");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("entity.ender_dragon.growl");
    public static final SoundEvent END_PORTAL_SPAWN = register("block.end_portal.spawn");
    public static final SoundEvent GHAST_AMBIENT = register("entity.ghast.ambient");
    public static final SoundEvent GHAST_DEATH = register("entity.ghast.death");
    public static final SoundEvent GHAST_HURT = register("entity.ghast.hurt");
    public static final SoundEvent GHAST_SCREAM = register("entity.ghast.scream");
    public static final SoundEvent GHAST_WARN = register("entity.ghast.warn");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent GOAT_SCREAMING_AMBIENT = register("entity.goat.screaming.ambient");
    public static final SoundEvent GOAT_SCREAMING_DEATH = register("entity.goat.screaming.death");
    public static final SoundEvent GRAVEL_BREAK = register("block.gravel.break");
    public static final SoundEvent IRON_GOLEM_STEP = register("entity.iron_golem.step");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent PIGLIN_BRUTE_DEATH = register("entity.piglin_brute.death");
    public static final SoundEvent PLAYER_DEATH = register("entity.player.death");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent PORTAL_AMBIENT = register("block.portal.ambient");
    public static final SoundEvent PORTAL_TRAVEL = register("block.portal.travel");
    public static final SoundEvent PORTAL_TRIGGER = register("block.portal.trigger");
    public static final SoundEvent RAVAGER_ROAR = register("entity.ravager.roar");
    public static final SoundEvent SAND_PLACE = register("block.sand.place");
    public static final SoundEvent SCULK_CLICKING = register("block.sculk_sensor.clicking");
    public static final SoundEvent SCULK_CLICKING_STOP = register("block.sculk_sensor.clicking_stop");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("block.sculk_shrieker.shriek");
    public static final SoundEvent SKELETON_AMBIENT = register("entity.skeleton.ambient");
    public static final SoundEvent SOUL_SAND_STEP = register("block.soul_sand.step");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent VILLAGER_HURT = register("entity.villager.hurt");
    public static final SoundEvent WARDEN_AGITATED = register("entity.warden.agitated");
    public static final SoundEvent WARDEN_AMBIENT = register("entity.warden.ambient");
    public static final SoundEvent WARDEN_ANGRY = register("entity.warden.angry");
    public static final SoundEvent WARDEN_DEATH = register("entity.warden.death");
    public static final SoundEvent WARDEN_EMERGE = register("entity.warden.emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = register("entity.warden.heartbeat");
    public static final SoundEvent WARDEN_HURT = register("entity.warden.hurt");
    public static final SoundEvent WARDEN_LISTENING = register("entity.warden.listening");
    public static final SoundEvent WARDEN_LISTENING_ANGRY = register("entity.warden.listening_angry");
    public static final SoundEvent WARDEN_NEARBY_CLOSE = register("entity.warden.nearby_close");
    public static final SoundEvent WARDEN_NEARBY_CLOSER = register("entity.warden.nearby_closer");
    public static final SoundEvent WARDEN_NEARBY_CLOSEST = register("entity.warden.nearby_closest");
    public static final SoundEvent WARDEN_ROAR = register("entity.warden.roar");
    public static final SoundEvent WARDEN_SNIFF = register("entity.warden.sniff");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("entity.warden.sonic_boom");
    public static final SoundEvent WITHER_AMBIENT = register("entity.wither.ambient");
    public static final SoundEvent WITHER_DEATH = register("entity.wither.death");
    public static final SoundEvent WITHER_HURT = register("entity.wither.hurt");
    public static final SoundEvent WITHER_SPAWN = register("entity.wither.spawn");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent WOOL_STEP = register("block.wool.step");
    public static final SoundEvent ZOMBIE_AMBIENT = register("entity.zombie.ambient");
    public static final SoundEvent ZOMBIE_STEP = register("entity.zombie.step");
    public static final SoundEvent ZOMBIE_VILLAGER_AMBIENT = register("entity.zombie_villager.ambient");
    public static final SoundEvent GRASS_STEP = register("block.grass.step");
    public static final SoundEvent WOOD_STEP = register("block.wood.step");
    public static final SoundEvent GLASS_STEP = register("block.glass.step");
    public static final SoundEvent LANTERN_STEP = register("block.lantern.step");
    public static final SoundEvent METAL_STEP = register("block.metal.step");
    public static final SoundEvent ANVIL_STEP = register("block.anvil.step");
    public static final SoundEvent BONE_BLOCK_STEP = register("block.bone_block.step");
    public static final SoundEvent NETHERRACK_STEP = register("block.netherrack.step");
    public static final SoundEvent SOUL_SOIL_STEP = register("block.soul_soil.step");
    public static final SoundEvent DEEPSLATE_STEP = register("block.deepslate.step");
    public static final SoundEvent BAMBOO_WOOD_STEP = register("block.bamboo_wood.step");
    public static final SoundEvent CHERRY_WOOD_STEP = register("block.cherry_wood.step");
    public static final SoundEvent NETHER_WOOD_STEP = register("block.nether_wood.step");
    public static final SoundEvent COBWEB_STEP = register("block.cobweb.step");
    public static final Holder.Reference<SoundEvent> AMBIENT_BASALT_DELTAS_ADDITIONS = holder("ambient.basalt_deltas.additions");
    public static final Holder.Reference<SoundEvent> AMBIENT_BASALT_DELTAS_LOOP = holder("ambient.basalt_deltas.loop");
    public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = holder("ambient.cave");
    public static final Holder.Reference<SoundEvent> AMBIENT_CRIMSON_FOREST_ADDITIONS = holder("ambient.crimson_forest.additions");
    public static final Holder.Reference<SoundEvent> AMBIENT_CRIMSON_FOREST_LOOP = holder("ambient.crimson_forest.loop");
    public static final Holder.Reference<SoundEvent> AMBIENT_NETHER_WASTES_ADDITIONS = holder("ambient.nether_wastes.additions");
    public static final Holder.Reference<SoundEvent> AMBIENT_NETHER_WASTES_LOOP = holder("ambient.nether_wastes.loop");
    public static final Holder.Reference<SoundEvent> AMBIENT_SOUL_SAND_VALLEY_ADDITIONS = holder("ambient.soul_sand_valley.additions");
    public static final Holder.Reference<SoundEvent> AMBIENT_SOUL_SAND_VALLEY_LOOP = holder("ambient.soul_sand_valley.loop");
    public static final Holder.Reference<SoundEvent> AMBIENT_WARPED_FOREST_ADDITIONS = holder("ambient.warped_forest.additions");
    public static final Holder.Reference<SoundEvent> AMBIENT_WARPED_FOREST_LOOP = holder("ambient.warped_forest.loop");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = holder("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = holder("particle.soul_escape");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");

    /**
     * Builds the event without registering it; vanilla's register also adds the event to the sound
     * event registry.
     */
    private static SoundEvent register(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }

    /**
     * Wraps the event in a reference keyed by its id with no registry behind it; vanilla gets the
     * reference by registering the event.
     */
    private static Holder.Reference<SoundEvent> holder(String id) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        return new Holder.Reference<>(rl, SoundEvent.createVariableRangeEvent(rl));
    }
}
