// Stand-in for Minecraft's CommandSourceStack: who runs a command, on which server, with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    // entity is null for the server console.
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToOps is ignored in this stub, and the message always goes to the source; the game
     * also relays success messages to other operators when it is true.
     */
    public void m_81354_(Component message, boolean broadcastToOps) {
        send(message);
    }

    public void m_81352_(Component message) {
        send(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    // Players get the message in chat; the console (the server) prints it.
    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.m_9146_(message, ChatType.SYSTEM, Util.f_137441_);
        else if (entity == null) server.m_6352_(message, Util.f_137441_);
    }
}
