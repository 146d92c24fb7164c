/*
 * Records, per server player and keyed by UUID in static maps, the last 12 broken blocks, how many
 * ticks were spent at each block Y, and how many ticks in a row the player stayed in one block. On
 * each player tick onTick updates the Y and stillness counters and then counts down a random
 * cooldown. When that cooldown reaches zero, the config flag is on and sanity is below 90, onTick
 * sends one dark gray italic line built from one of the three records and rolls a new cooldown.
 * The message builders fall back in a chain (breaks → Y level → stillness → a fixed line) when
 * their data is missing. Each message also drains 3 percent sanity.
 */
package ralratra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Session Memory.
 *
 * Tracks per-player block-break positions, y-level time, and idle time.
 * Every 10–20 minutes of gameplay, one whisper message referencing something
 * the player actually did is sent to them privately.
 *
 * Tracked data is kept in memory only and resets on server restart.
 */
public final class SessionMemory {

    /**
     * Private constructor: the class keeps only static state and static handlers.
     */
    private SessionMemory() {}

    // ── Break log ─────────────────────────────────────────────────────────────
    private static final int MAX_LOG = 12;
    /**
     * Oldest record sits at the head; onBreak keeps each deque at MAX_LOG entries or fewer.
     */
    private static final Map<UUID, Deque<BlockRecord>> BREAKS = new HashMap<>();

    /**
     * blockName is the description id with "block." and "minecraft." stripped, so
     * "block.minecraft.oak_log" is stored as "oak_log".
     */
    private record BlockRecord(BlockPos pos, String blockName) {}

    // ── Y-level tracking ──────────────────────────────────────────────────────
    // y level → ticks spent there
    private static final Map<UUID, Map<Integer, Integer>> Y_TIME = new HashMap<>();

    // ── Stand-still tracking ──────────────────────────────────────────────────
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();
    /**
     * Block position seen on the previous tick; the next tick compares against it to grow or reset
     * STILL_TICKS, and stillness messages quote it.
     */
    private static final Map<UUID, net.minecraft.core.BlockPos> LAST_POS = new HashMap<>();

    // ── Message cooldown ──────────────────────────────────────────────────────
    private static final Map<UUID, Integer> MSG_CD = new HashMap<>();
    /**
     * Bounds in ticks at 20 per second, 12000 and 24000; rollCd draws uniformly between them, both
     * ends included.
     */
    private static final int MSG_MIN = 20 * 60 * 10;  // 10 min
    private static final int MSG_MAX = 20 * 60 * 20;  // 20 min

    // ── Registration ──────────────────────────────────────────────────────────

    public static void register() {
        // Without this call neither handler runs, so nothing is tracked or sent.
        NeoForge.EVENT_BUS.addListener(SessionMemory::onBreak);
        NeoForge.EVENT_BUS.addListener(SessionMemory::onTick);
    }

    // ── Break tracking ────────────────────────────────────────────────────────

    private static void onBreak(BlockEvent.BreakEvent event) {
        // Only ServerPlayer breakers are logged; other break sources are ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        BlockState state = event.getState();
        // replace strips every occurrence, so a modded id such as "block.othermod.thing" becomes
        // "othermod.thing".
        String name = state.getBlock().getDescriptionId()
                .replace("block.", "").replace("minecraft.", "");
        BlockPos pos = event.getPos();

        Deque<BlockRecord> log = BREAKS.computeIfAbsent(id, k -> new ArrayDeque<>());
        // Evicts the oldest entry before appending, so a full log of 12 stays at 12.
        if (log.size() >= MAX_LOG) log.pollFirst();
        log.addLast(new BlockRecord(pos, name));
    }

    // ── Per-tick ──────────────────────────────────────────────────────────────

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dead or spectating players gain no Y or stillness ticks, and their message cooldown does
        // not count down.
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();

        // Y-level tracking
        int y = player.blockPosition().getY();
        Map<Integer, Integer> yMap = Y_TIME.computeIfAbsent(id, k -> new HashMap<>());
        // Adds one tick to the current Y; for example, 2400 ticks stored for y=-54 means two
        // minutes spent there.
        yMap.merge(y, 1, Integer::sum);

        // Stand-still tracking (block position unchanged since last tick)
        var currentBlockPos = player.blockPosition();
        var lastPos = LAST_POS.get(id);
        // The same block position as last tick extends the streak; a move, or a first tick with no
        // stored position, resets it to 0.
        if (lastPos != null && lastPos.equals(currentBlockPos)) {
            STILL_TICKS.merge(id, 1, Integer::sum);
        } else {
            STILL_TICKS.put(id, 0);
        }
        // Stored after the comparison, so the next tick measures against this tick's block.
        LAST_POS.put(id, currentBlockPos);

        // Message scheduler
        int cd = MSG_CD.getOrDefault(id, -1);
        // A missing entry reads as -1. The first tick only rolls a cooldown, so the earliest
        // message comes at least MSG_MIN ticks later.
        if (cd < 0) {
            MSG_CD.put(id, rollCd(player.getRandom()));
            return;
        }
        // Counts this player's ticks, not world time, so the early returns above pause the
        // countdown.
        if (cd > 0) { MSG_CD.put(id, cd - 1); return; }
        // When the feature is off, the expired slot is re-rolled instead of left at zero, so the
        // flag is checked only once per cooldown.
        if (!QWConfig.sessionMemory) { MSG_CD.put(id, rollCd(player.getRandom())); return; }

        // Only send once sanity has dropped below 90
        if (SanitySystem.getSanityPercent(player) >= 90) {
            // At 90 or above, a whole new cooldown must pass before sanity is checked again.
            MSG_CD.put(id, rollCd(player.getRandom()));
            return;
        }

        // Send one whisper message
        trySendMessage(player, id);
        MSG_CD.put(id, rollCd(player.getRandom()));
    }

    // ── Message builder ───────────────────────────────────────────────────────

    private static void trySendMessage(ServerPlayer player, UUID id) {
        var rnd = player.getRandom();
        // Each kind has a one-in-three chance; a kind without data falls back to the next builder.
        int pick = rnd.nextInt(3);
        switch (pick) {
            case 0 -> sendBreakMessage(player, id, rnd);
            case 1 -> sendYMessage(player, id, rnd);
            case 2 -> sendStillMessage(player, id);
        }
    }

    private static void sendBreakMessage(ServerPlayer player, UUID id, net.minecraft.util.RandomSource rnd) {
        Deque<BlockRecord> log = BREAKS.get(id);
        // No recorded breaks: uses the Y-level message instead.
        if (log == null || log.isEmpty()) { sendYMessage(player, id, rnd); return; }

        // Grab a random block from the log
        BlockRecord[] arr = log.toArray(new BlockRecord[0]);
        // Uniform over the logged entries, so a block broken several times recently is more likely
        // to be picked.
        BlockRecord rec = arr[rnd.nextInt(arr.length)];

        String[] templates = {
            "you broke " + rec.blockName() + " at y=" + rec.pos().getY() + ". we saw.",
            "we were there when you mined at " + fmtPos(rec.pos()) + ".",
            "that block at " + fmtPos(rec.pos()) + " is gone. just like you will be.",
            "digging at y=" + rec.pos().getY() + " won't save you.",
            "we counted every " + rec.blockName() + " you broke.",
        };
        send(player, templates[rnd.nextInt(templates.length)]);
    }

    private static void sendYMessage(ServerPlayer player, UUID id, net.minecraft.util.RandomSource rnd) {
        Map<Integer, Integer> yMap = Y_TIME.get(id);
        // No Y data yet: falls back to the stillness message.
        if (yMap == null || yMap.isEmpty()) { sendStillMessage(player, id); return; }

        // Find the level the player spent most time at
        int dominantY = yMap.entrySet().stream()
                .max(java.util.Map.Entry.comparingByValue())
                .map(java.util.Map.Entry::getKey)
                .orElse(64);
        // Integer division by 1200 ticks per minute, so 3000 ticks gives 2. Anything under 1200 is
        // raised to 1, so the text never says "0 minutes".
        int minutes = yMap.getOrDefault(dominantY, 0) / (20 * 60);
        if (minutes < 1) minutes = 1;

        String[] templates = {
            "you spent " + minutes + " minute" + (minutes > 1 ? "s" : "") + " at y=" + dominantY + ". we were right behind you.",
            "y=" + dominantY + ". that's your favorite spot. we know.",
            "we followed you at y=" + dominantY + " the whole time.",
            "you kept going back to y=" + dominantY + ". why.",
        };
        send(player, templates[rnd.nextInt(templates.length)]);
    }

    private static void sendStillMessage(ServerPlayer player, UUID id) {
        // onTick updates the counter just before sending, so this is the current unbroken streak.
        // Fewer than 10 seconds (200 ticks) of standing still, or no stored position, gives the
        // generic line.
        int stillSecs = STILL_TICKS.getOrDefault(id, 0) / 20;
        var pos = LAST_POS.get(id);
        if (stillSecs < 10 || pos == null) {
            send(player, "you think you're safe. you're not.");
            return;
        }
        String[] templates = {
            "you stood still at " + fmtPos(pos) + " for " + stillSecs + " seconds. we were watching.",
            "why did you stop moving at " + fmtPos(pos) + ".",
            "standing at " + fmtPos(pos) + " won't help. we're already there.",
        };
        var rnd = player.getRandom();
        send(player, templates[rnd.nextInt(templates.length)]);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Send a dark gray italic whisper to the player's chat. */
    private static void send(ServerPlayer player, String text) {
        // A system message sent to this player only, prefixed with "<Whisper> ".
        player.sendSystemMessage(Component.literal("<Whisper> " + text)
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // Slight sanity drain per message
        SanitySystem.drainSanityPercent(player, 3);
    }

    /**
     * Formats as "x,y,z", for example "12,-40,300".
     */
    private static String fmtPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private static int rollCd(net.minecraft.util.RandomSource rnd) {
        // The +1 makes MSG_MAX reachable: nextInt(12001) yields 0..12000, so the result is
        // 12000..24000 ticks.
        return MSG_MIN + rnd.nextInt(MSG_MAX - MSG_MIN + 1);
    }
}
