/*
 * Registers a player-only "/quit" command on the NeoForge event bus. Running it sends a
 * QuitGamePacket back to the player who ran it, so register() must be called once during setup.
 */
package ralratra;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class QuitCommand {
    private QuitCommand() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(QuitCommand::onRegister);
    }

    private static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("quit").executes(ctx -> run(ctx.getSource())));
    }

    private static int run(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        // Sources with no player behind them, such as the server console, get result 0 and nothing
        // is sent. Player sources get 1.
        if (player == null) return 0;
        PacketDistributor.sendToPlayer(player, new QuitGamePacket());
        return 1;
    }
}
