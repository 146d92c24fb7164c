// Stand-in for net.minecraft.commands.CommandSourceStack: plain replacement of the members the mod calls (host not served here).
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[server] " + message.getString());
    }

    /**
     * allowLogging is ignored; Minecraft may also relay the message to other operators when it is
     * set.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
