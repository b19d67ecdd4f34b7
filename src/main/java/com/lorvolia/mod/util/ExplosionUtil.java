/*
 * Runs a grenade explosion on the server that damages entities but leaves blocks intact, with its
 * own particles and sound. The `scattered` flag switches between a larger C4-style effect and a
 * smaller thrown-explosive effect. createGrenadeExplosion first posts the Forge explosion-start
 * event and does nothing more if the event is cancelled. Otherwise it spawns particles, plays the
 * sound, runs the explosion calls and sends motion packets to the players who were hit.
 * spawnParticles sends particles to each player in the level separately.
 */
package com.lorvolia.mod.util;

import grenade.GrenadeEntity;
import sound.ModSounds;
import supply.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.event.ForgeEventFactory;

public final class ExplosionUtil {

    public static void createGrenadeExplosion(GrenadeEntity grenadeEntity, float power, boolean scattered) {
        // The grenade must be in a server level; the cast throws on any other level type.
        ServerLevel serverLevel = (ServerLevel) grenadeEntity.f_19853_;
        double x = grenadeEntity.m_20185_();
        // The blast centre is raised by the grenade's m_20206_ value above its base position.
        double y = grenadeEntity.m_20186_() + grenadeEntity.m_20206_();
        double z = grenadeEntity.m_20189_();

        // The null damage calculator, fire set to false and BlockInteraction.NONE give damage and
        // knockback without fire or block destruction.
        Explosion explosion = new Explosion(
                serverLevel,
                grenadeEntity,
                grenadeEntity.createDamageSource(),
                null,
                x,
                y,
                z,
                power,
                false,
                Explosion.BlockInteraction.NONE);

        // A cancelled event skips everything after this point, so there are no particles, no sound
        // and no damage.
        if (ForgeEventFactory.onExplosionStart(serverLevel, explosion)) {
            return;
        }

        spawnExplosionParticles(serverLevel, x, y, z, scattered);
        // The sound is louder for scattered blasts (6 against 4). The pitch is a base plus up to
        // 0.08 of random: scattered pitch falls in [0.70, 0.78) and thrown pitch in [0.82, 0.90).
        serverLevel.m_6263_(null, x, y, z,
                ModSounds.EXPLOSIVE_GRENADE_EXPLOSION.get(), SoundSource.BLOCKS,
                scattered ? 6.0F : 4.0F,
                (scattered ? 0.7F : 0.82F) + serverLevel.f_46441_.nextFloat() * 0.08F);

        // These three calls run in this order before the loop below, so m_46078_ is read only
        // after the explosion has been processed.
        explosion.m_46061_();
        explosion.m_46075_(false);
        explosion.m_46080_();

        // Push the knockback to hit players right away
        for (Player player : explosion.m_46078_().keySet()) {
            if (player instanceof ServerPlayer serverPlayer) {
                // The motion packet sends the player's server-side velocity at once, so the client
                // shows the knockback without waiting for a later sync.
                serverPlayer.f_8906_.m_141995_(new ClientboundSetEntityMotionPacket(serverPlayer));
            }
        }
    }

    /**
     * Scattered blasts use the C4 particle types with more particles and wider spread: 7 flashes
     * and 20 smoke particles, against 5 and 12 for thrown explosives.
     */
    private static void spawnExplosionParticles(ServerLevel serverLevel, double x, double y, double z, boolean scattered) {
        var flash = scattered
                ? ModParticles.C4_EXPLOSION_FLASH.get()
                : ModParticles.THROWN_EXPLOSIVE_FLASH.get();
        var smoke = scattered
                ? ModParticles.C4_EXPLOSION_SMOKE.get()
                : ModParticles.THROWN_EXPLOSIVE_SMOKE.get();

        spawnParticles(serverLevel, flash, x, y, z,
                scattered ? 7 : 5,
                scattered ? 0.42D : 0.28D,
                scattered ? 0.32D : 0.22D,
                scattered ? 0.42D : 0.28D,
                scattered ? 0.18D : 0.12D);
        spawnParticles(serverLevel, smoke, x, y, z,
                scattered ? 20 : 12,
                scattered ? 0.70D : 0.48D,
                scattered ? 0.40D : 0.28D,
                scattered ? 0.70D : 0.48D,
                scattered ? 0.20D : 0.14D);
    }

    /**
     * Each player gets the particles through its own call with the force flag set to true. Count,
     * spread and speed are therefore applied once per player, and a level with no players gets
     * nothing.
     */
    public static <T extends ParticleOptions> void spawnParticles(ServerLevel serverLevel, T particle,
            double x, double y, double z,
            int count,
            double spreadX, double spreadY, double spreadZ,
            double speed) {
        for (ServerPlayer player : serverLevel.m_6907_()) {
            serverLevel.m_8624_(player, particle, true, x, y, z,
                    count, spreadX, spreadY, spreadZ, speed);
        }
    }
}
