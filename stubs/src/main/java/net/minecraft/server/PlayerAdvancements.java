// Stand-in for net.minecraft.server.PlayerAdvancements: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** One player's advancement progress. */
public class PlayerAdvancements {
    private final PlayerList playerList;
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private final List<AdvancementHolder> newlyDone = new ArrayList<>();

    public PlayerAdvancements(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.criteria()));
    }

    /** Completes a criterion; an advancement completed by it is queued for the client and maybe announced. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone()) {
            newlyDone.add(holder);
            // Sent as literal English and regardless of the announceAdvancements game rule;
            // Minecraft sends a translatable message and checks that rule.
            if (holder.announceToChat()) {
                playerList.broadcastSystemMessage(Component.literal(player.getName().getString() + " has made the advancement [")
                        .append(holder.title()).append("]"), false);
            }
        }
        return true;
    }

    /** The advancements completed since the last flush, in order (what the client shows as toasts). */
    public List<AdvancementHolder> flushDirty() {
        List<AdvancementHolder> out = List.copyOf(newlyDone);
        newlyDone.clear();
        return out;
    }
}
