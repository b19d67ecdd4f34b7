/*
 * Exposes PlayerList's playerIo field as a PlayerDataStorage through a generated getter.
 */
package com.lorvolia.mod.mixin;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerList.class)
public interface PlayerListAccessor {

    @Accessor("playerIo")
    PlayerDataStorage getPlayerDataStorage();
}
