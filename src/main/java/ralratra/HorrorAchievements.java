/*
 * Grants this mod's advancements from code on the server. register() hooks a login listener that
 * grants the welcome advancement, and other code calls award() for one player or awardAll() for
 * everyone online, passing one of the ID constants below. award() looks the advancement up in the
 * ralratra namespace. It returns without effect if the player is missing or dead, the server or
 * advancement is absent, or the advancement is already done; otherwise it completes the single
 * criterion.
 */
package ralratra;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Используем критерий "impossible": advancement не выдаётся, пока код сам
 * не вызывает PlayerAdvancements#award.
 */
public final class HorrorAchievements {
    private HorrorAchievements() {}

    /**
     * Each ID is the path of an advancement in the "ralratra" namespace, so renaming a constant
     * requires renaming the matching advancement file too.
     */
    public static final String WELCOME         = "welcome";

    public static final String BEHIND_YOU      = "behind_you";
    public static final String DID_YOU_SEE     = "did_you_see";
    public static final String EYES_ON_YOU     = "eyes_on_you";
    public static final String BLOOD_MOON      = "blood_moon";
    public static final String HE_IS_HERE      = "he_is_here";
    public static final String JUMPSCARED      = "jumpscared";
    public static final String LOSING_IT       = "losing_it";
    public static final String PARANOIA        = "paranoia";

    public static final String ABANDONED       = "abandoned";
    public static final String NO_REST         = "no_rest";
    public static final String FIRST_DOSE      = "first_dose";
    public static final String MIMIC           = "mimic";

    public static final String FOOTSTEPS       = "footsteps";
    public static final String TALKING_VOID    = "talking_void";
    public static final String RED_DAWN        = "red_dawn";
    public static final String THE_EIGHTH      = "the_eighth";

    public static final String MARCUS_GRAVE    = "marcus_grave";
    public static final String SURVIVED_30     = "survived_30";
    public static final String THE_FILE        = "the_file";
    public static final String STATIC_ZONE     = "static_zone";

    /**
     * This must match the criterion name declared in every ralratra advancement, or award()
     * grants nothing.
     */
    private static final String CRITERION = "impossible";

    /**
     * Must run once during setup for the welcome grant on login to happen; award() and awardAll()
     * work without it.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(HorrorAchievements::onLogin);
    }

    /** При логине игрока выдаём welcome (уже полученный повторно не выдаётся). */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer carries server-side advancement data, so any other entity is
        // ignored.
        if (event.getEntity() instanceof ServerPlayer sp) {
            award(sp, WELCOME);
        }
    }

    public static void award(ServerPlayer player, String id) {
        // A dead player is skipped, not queued, so a grant triggered at that moment is lost until
        // the caller triggers it again.
        if (player == null || !player.isAlive()) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;

        ServerAdvancementManager manager = server.getAdvancements();
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("ralratra", id);
        AdvancementHolder holder = manager.get(rl);
        // An ID with no loaded advancement returns here silently, so a mismatched constant shows
        // up only as nothing being granted.
        if (holder == null) return;

        PlayerAdvancements advancements = player.getAdvancements();
        AdvancementProgress progress = advancements.getOrStartProgress(holder);
        // Repeat calls, such as the welcome grant on every login, return here once the advancement
        // is complete.
        if (progress.isDone()) return;

        advancements.award(holder, CRITERION);
    }

    public static void awardAll(MinecraftServer server, String id) {
        if (server == null) return;
        // Each online player goes through the same checks in award(), so dead players are skipped
        // and already-earned advancements are left alone.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            award(p, id);
        }
    }
}
