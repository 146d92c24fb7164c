package ralratra;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Shows the player's escape objectives.
 *
 * /objectives  — or /escape
 */
public final class ObjectivesCommand {
    private ObjectivesCommand() {}

    /**
     * Call once during mod setup; the listener adds both literals every time the server builds its
     * command tree.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ObjectivesCommand::onRegister);
    }

    private static void onRegister(RegisterCommandsEvent event) {
        // /objectives and /escape both run show(), so the two print the same checklist.
        event.getDispatcher().register(Commands.literal("objectives")
                .executes(ctx -> show(ctx.getSource())));
        event.getDispatcher().register(Commands.literal("escape")
                .executes(ctx -> show(ctx.getSource())));
    }

    /**
     * Returns 0 when the source is not a player, such as the console or a command block, and 1
     * after the checklist is sent.
     */
    private static int show(CommandSourceStack source) {
        ServerPlayer p = source.getPlayer();
        if (p == null) return 0;

        boolean shrine = EscapeProgress.has(p, "ralratra_obj_shrine");
        boolean sanctuary = EscapeProgress.has(p, "ralratra_obj_sanctuary");
        boolean killedNull = EscapeProgress.has(p, "ralratra_obj_null");
        boolean hasItem = EscapeProgress.hasRitualItem(p);
        boolean escaped = EscapeProgress.hasEscaped(p);
        int day = EscapeProgress.currentDay(p);

        p.sendSystemMessage(Component.literal("§8§m                              "));
        p.sendSystemMessage(Component.literal("§4§lTHE WAY OUT  §7§o(how to escape the Whisper)"));
        p.sendSystemMessage(Component.literal(""));
        // Survive is always drawn as checked; only the day number changes.
        p.sendSystemMessage(item(true, "Survive", "§7you are on day §f" + day));
        p.sendSystemMessage(item(shrine, "Find a lore shrine", "§7learn the names of the eight"));
        p.sendSystemMessage(item(sanctuary, "Build a sanctuary", "§7craft & place Ward Totems"));
        p.sendSystemMessage(item(killedNull, "Defeat NULL", "§7he drops the Exit Ritual"));
        p.sendSystemMessage(item(hasItem, "Hold the Exit Ritual", "§7taken from NULL's body"));
        p.sendSystemMessage(item(escaped, "Perform the ritual", "§7use it in a sanctuary, at night"));
        p.sendSystemMessage(Component.literal(""));
        // Escaped wins over the "ready" hint. The hint needs both NULL killed and a sanctuary
        // built, and does not check the ritual item.
        if (escaped) {
            p.sendSystemMessage(Component.literal("§8§o...but did you really leave?"));
        } else if (killedNull && sanctuary) {
            p.sendSystemMessage(Component.literal("§c§oeverything is ready. wait for night. stand in the salt."));
        } else {
            p.sendSystemMessage(Component.literal("§8§othe file does not let go easily."));
        }
        p.sendSystemMessage(Component.literal("§8§m                              "));
        return 1;
    }

    /**
     * Builds one checklist line. With done=true, "Survive" becomes "§a[✔] §fSurvive  <detail>"; an
     * unfinished entry gets a red empty box and a grey name.
     */
    private static Component item(boolean done, String name, String detail) {
        String box = done ? "§a[✔]" : "§c[ ]";
        String nameCol = done ? "§f" : "§7";
        return Component.literal(box + " " + nameCol + name + "  " + detail);
    }
}
