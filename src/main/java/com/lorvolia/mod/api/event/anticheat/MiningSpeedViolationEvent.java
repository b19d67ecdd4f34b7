/*
 * Carries one mining-speed check result for a player and a block, each measured both in ticks and
 * in milliseconds: the amount required against the amount taken. Because the class is @Cancelable,
 * a listener may cancel it, and since the dispatcher returns the same event, the code that posted
 * it can read isCanceled() afterwards.
 */
package com.lorvolia.mod.api.event.anticheat;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public final class MiningSpeedViolationEvent extends AddonsServerEvent {
    private final ServerPlayer player;
    private final BlockPos pos;
    private final BlockState state;
    private final int requiredTicks;
    private final int elapsedTicks;
    private final long minimumMillis;
    private final long elapsedMillis;

    public MiningSpeedViolationEvent(ServerPlayer player, BlockPos pos, BlockState state, int requiredTicks, int elapsedTicks, long minimumMillis, long elapsedMillis) {
        // The server is taken from the player through m_20194_, so a null player throws
        // NullPointerException before any field is set.
        super(player.m_20194_());
        this.player = player;
        // Keeps what m_7949_ returns for the position instead of the argument itself.
        this.pos = pos.m_7949_();
        this.state = state;
        this.requiredTicks = requiredTicks;
        this.elapsedTicks = elapsedTicks;
        this.minimumMillis = minimumMillis;
        this.elapsedMillis = elapsedMillis;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public BlockState getState() {
        return this.state;
    }

    public int getRequiredTicks() {
        return this.requiredTicks;
    }

    public int getElapsedTicks() {
        return this.elapsedTicks;
    }

    public long getMinimumMillis() {
        return this.minimumMillis;
    }

    public long getElapsedMillis() {
        return this.elapsedMillis;
    }
}
