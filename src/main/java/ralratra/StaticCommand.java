/*
 * Registers a /static command with an "exit" child when commands are registered. Each branch needs
 * a player source and hands off to StaticZone.forceEnter or StaticZone.forceExit. It returns 1 on
 * success, or 0 after a failure message.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commands for entering and leaving the static.
 *
 *   /static        — force-enter the static.
 *   /static exit   — return immediately.
 */
public final class StaticCommand {

    private StaticCommand() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(StaticCommand::onRegister);
    }

    private static void onRegister(RegisterCommandsEvent event) {
        // The bare literal runs enter; the "exit" child runs exit.
        event.getDispatcher().register(
                Commands.literal("static")
                        .executes(ctx -> enter(ctx.getSource()))
                        .then(Commands.literal("exit").executes(ctx -> exit(ctx.getSource())))
        );
    }

    private static int enter(CommandSourceStack source) {
        var player = source.getPlayer();
        // getPlayer yields null for a non-player source such as the console; the command then
        // returns 0 with no message.
        if (player == null) return 0;

        // Checked before forceEnter so a second entry gets its own message instead of the
        // dimension error.
        if (StaticZone.isInStatic(player)) {
            source.sendFailure(Component.literal("You are already in the static."));
            return 0;
        }

        // A false result from forceEnter is always reported as the dimension not being loaded.
        if (!StaticZone.forceEnter(player)) {
            source.sendFailure(Component.literal(
                    "Could not enter — the static dimension is not loaded. "
                    + "Make sure the world was created/reloaded with this mod."));
            return 0;
        }
        return 1;
    }

    private static int exit(CommandSourceStack source) {
        var player = source.getPlayer();
        if (player == null) return 0;

        // A false result from forceExit is reported as the player not being in the static.
        if (!StaticZone.forceExit(player)) {
            source.sendFailure(Component.literal("You are not in the static."));
            return 0;
        }

        // Passing false means the success line is not broadcast to operators.
        source.sendSuccess(() -> Component.literal("...pulled back.").withStyle(ChatFormatting.DARK_GRAY), false);
        return 1;
    }
}
