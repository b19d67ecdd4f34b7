// Stand-in for Minecraft's EntitySelector: a parsed player target (@a, @s, @p or a name).
package net.minecraft.commands.arguments.selector;

import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String target) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.m_81377_().m_6846_().m_11314_();
        switch (target) {
            case "@a":
                return List.copyOf(online);
            case "@s":
            // @p gives the source's own player here; the game picks the player nearest the
            // source's position. @r and @e are looked up as player names.
            case "@p":
                return source.m_81373_() instanceof ServerPlayer self ? List.of(self) : List.of();
            default:
                ServerPlayer named = source.m_81377_().m_6846_().m_11255_(target);
                return named == null ? List.of() : List.of(named);
        }
    }
}
