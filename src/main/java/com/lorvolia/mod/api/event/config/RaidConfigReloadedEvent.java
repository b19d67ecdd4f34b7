package com.lorvolia.mod.api.event.config;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import net.minecraft.server.MinecraftServer;

/**
 * Fired when the raid configuration has been reloaded on the logical server.
 */
public final class RaidConfigReloadedEvent extends AddonsServerEvent {
    /**
     * Carries only the server; listeners re-read the raid settings themselves after this fires.
     */
    public RaidConfigReloadedEvent(MinecraftServer server) {
        super(server);
    }
}
