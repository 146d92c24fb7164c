/*
 * Builds the QW_config command tree, limited to permission level 2. Its handlers read and write
 * QWConfig's static fields and reply to the caller. The bare command asks the calling player's
 * client to open a config screen, or prints the listing when there is no player. Toggle branches
 * take on/off, intensity takes low/medium/high, and sanity and jumpscare_now act on the calling
 * player.
 */
package ralratra;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Debug/horror-master control command: {@code /QW_config }.
 * OP-only. Tunes runtime horror systems.
 */
public final class QWConfigCommand {

    private QWConfigCommand() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(QWConfigCommand::onRegister);
    }

    private static void onRegister(RegisterCommandsEvent event) {
        // The requirement on the root is checked before any branch is reached, so permission level
        // 2 covers every subcommand.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("QW_config")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> openGui(ctx.getSource()));

        root.then(Commands.literal("list")
                .executes(ctx -> list(ctx.getSource())));

        // Toggle branches take one word. Suggestions offer on and off, and any other word still
        // reaches setBool, which rejects it. The name passed to setBool must match a case in its
        // switch, or no field changes.
        root.then(Commands.literal("jumpscares")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "jumpscares",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("events")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "events",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("spawns")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "spawns",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("whispers")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "whispers",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("screen_effects")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "screen_effects",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("blood_moon")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "blood_moon",
                                StringArgumentType.getString(ctx, "value")))));

        root.then(Commands.literal("session_memory")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("on"); b.suggest("off"); return b.buildFuture(); })
                        .executes(ctx -> setBool(ctx.getSource(), "session_memory",
                                StringArgumentType.getString(ctx, "value")))));

        // setIntensity lowercases the word, so HIGH and high both match.
        root.then(Commands.literal("intensity")
                .then(Commands.argument("value", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            b.suggest("low"); b.suggest("medium"); b.suggest("high");
                            return b.buildFuture();
                        })
                        .executes(ctx -> setIntensity(ctx.getSource(),
                                StringArgumentType.getString(ctx, "value")))));

        // The 0 to 100 bounds are enforced while parsing, so out-of-range numbers fail before the
        // lambda runs; the command changes only the sender's own sanity.
        root.then(Commands.literal("sanity")
                .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> {
                            // getPlayer is null for the console and command blocks, which are
                            // refused here with result 0.
                            ServerPlayer p = ctx.getSource().getPlayer();
                            if (p == null) {
                                ctx.getSource().sendFailure(Component.literal("Tylko gracz."));
                                return 0;
                            }
                            int v = IntegerArgumentType.getInteger(ctx, "value");
                            SanitySystem.setSanityPercent(p, v);
                            // false keeps this reply to the sender only, without the admin
                            // broadcast and log.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("[QW] sanity = " + v + "%")
                                            .withStyle(ChatFormatting.DARK_RED), false);
                            return 1;
                        })));

        root.then(Commands.literal("jumpscare_now")
                .executes(ctx -> forceJumpscare(ctx.getSource())));

        // Every branch must already be attached to root, because this call registers the finished
        // tree with the dispatcher.
        event.getDispatcher().register(root);
    }

    /**
     * Sends the jumpscare packet to the calling player only, without reading QWConfig.jumpscares.
     */
    private static int forceJumpscare(CommandSourceStack src) {
        ServerPlayer player = src.getPlayer();
        if (player == null) {
            src.sendFailure(Component.literal("Tylko gracz może wymusić jumpscare."));
            return 0;
        }
        PacketDistributor.sendToPlayer(player, new JumpscarePacket());
        src.sendSuccess(() -> Component.literal("[QW] Jumpscare wymuszony.")
                .withStyle(ChatFormatting.DARK_RED), false);
        return 1;
    }

    /**
     * A non-player source has no client to open the screen on, so it gets the text listing
     * instead.
     */
    private static int openGui(CommandSourceStack src) {
        ServerPlayer player = src.getPlayer();
        if (player == null) return list(src);
        PacketDistributor.sendToPlayer(player, new OpenConfigScreenPacket());
        return 1;
    }

    /**
     * Prints a header, one line per toggle through sendSetting, then intensity in lowercase. Every
     * line passes false, so the listing goes only to the caller.
     */
    private static int list(CommandSourceStack src) {
        src.sendSuccess(() ->
                Component.literal("=== QuickWhispers.exe Config ===")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
        sendSetting(src, "jumpscares", QWConfig.jumpscares);
        sendSetting(src, "events", QWConfig.events);
        sendSetting(src, "spawns", QWConfig.spawns);
        sendSetting(src, "whispers", QWConfig.whispers);
        sendSetting(src, "screen_effects", QWConfig.screenEffects);
        sendSetting(src, "blood_moon", QWConfig.bloodMoon);
        sendSetting(src, "session_memory", QWConfig.sessionMemory);
        src.sendSuccess(() -> Component.literal("  intensity: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(QWConfig.intensity.name().toLowerCase())
                        .withStyle(ChatFormatting.YELLOW)), false);
        return 1;
    }

    private static void sendSetting(CommandSourceStack src, String name, boolean value) {
        src.sendSuccess(() -> Component.literal("  " + name + ": ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value ? "ON" : "OFF")
                        .withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
    }

    /**
     * Parses the word before any field is touched, so an invalid value returns 0 and changes
     * nothing. The reply echoes the setting name as given.
     */
    private static int setBool(CommandSourceStack src, String setting, String value) {
        boolean enabled;
        if (value.equalsIgnoreCase("on")) {
            enabled = true;
        } else if (value.equalsIgnoreCase("off")) {
            enabled = false;
        } else {
            src.sendFailure(Component.literal("Use 'on' or 'off'."));
            return 0;
        }

        switch (setting) {
            case "jumpscares" -> QWConfig.jumpscares = enabled;
            case "events" -> QWConfig.events = enabled;
            case "spawns" -> QWConfig.spawns = enabled;
            case "whispers" -> QWConfig.whispers = enabled;
            case "screen_effects" -> QWConfig.screenEffects = enabled;
            case "blood_moon" -> QWConfig.bloodMoon = enabled;
            case "session_memory" -> QWConfig.sessionMemory = enabled;
        }

        String display = enabled ? "ON" : "OFF";
        // true marks the change for the admin broadcast and server log, unlike the listing lines.
        src.sendSuccess(() -> Component.literal("[QW] " + setting + " set to ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(display).withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED)), true);
        return 1;
    }

    private static int setIntensity(CommandSourceStack src, String value) {
        // Unknown words map to null and are rejected before QWConfig.intensity is written.
        QWConfig.Intensity parsed = switch (value.toLowerCase()) {
            case "low" -> QWConfig.Intensity.LOW;
            case "medium" -> QWConfig.Intensity.MEDIUM;
            case "high" -> QWConfig.Intensity.HIGH;
            default -> null;
        };
        if (parsed == null) {
            src.sendFailure(Component.literal("Use 'low', 'medium', or 'high'."));
            return 0;
        }
        QWConfig.intensity = parsed;
        src.sendSuccess(() -> Component.literal("[QW] intensity set to ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(value.toLowerCase()).withStyle(ChatFormatting.YELLOW)), true);
        return 1;
    }
}
