/*
 * Builds a red kill-feed line for a dead player and sends it to every online player whose kill
 * feed is enabled, then writes it to the log. broadcastKillFeed tests the cases in a fixed order:
 * kamikaze C4, grenade source, explosion by a player, kill by another player, and finally the
 * damage id. Unmatched ids fall back to an entity, suicide or unknown message. Helpers build
 * translation keys, some with random variants, and format the attacker's distance. A player found
 * on the essentials suicide list gets no message at all.
 */
package com.lorvolia.mod.util;

import com.craftingdead.core.world.entity.grenade.Grenade;
import addons.core.DiscordAccountManager;
import addons2.AddonsMod;
import grenade.C4Entity;
import grenade.GrenadeEntity;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public final class KillFeedUtil {

    public static void broadcastKillFeed(ServerPlayer victim, DamageSource source) {
        if (victim == null || source == null) {
            return;
        }
        // A listed suicide ends the method before any message is built or logged.
        if (isSuicidePlayer(victim.m_142081_())) {
            return;
        }

        // The stack is non-empty only when the direct entity is a grenade; see getSourceStack.
        ItemStack sourceStack = getSourceStack(source);
        Component component;

        // The kamikaze case is tested first, so it takes precedence over every other case,
        // including the grenade message.
        if (isKamikazeDamage(source)) {
            component = new TranslatableComponent("message.killfeed.kamikaze_fly", victim.m_5446_());
        } else if (!sourceStack.m_41619_()) {
            component = grenadeKillMessage(victim, source.m_7639_(), sourceStack);
        } else if (isExplosionDamage(source) && source.m_7639_() instanceof ServerPlayer player) {
            // Attacker and victim are compared by UUID, not by object identity.
            if (player.m_142081_().equals(victim.m_142081_())) {
                component = new TranslatableComponent("message.killfeed.explosion_self", victim.m_5446_());
            } else {
                String distance = formatDistance(player, victim);
                component = new TranslatableComponent("message.killfeed.explosion_kill", 
                    player.m_5446_(), victim.m_5446_(), distance);
            }
        } else if (source.m_7639_() instanceof ServerPlayer attacker && !attacker.m_142081_().equals(victim.m_142081_())) {
            ItemStack weapon = getWeaponStack(source, attacker);
            // The key combines weapon type and verb; an empty weapon with nextBoolean true gives
            // "message.killfeed.player_hand_slain".
            String verb = ThreadLocalRandom.current().nextBoolean() ? "slain" : "killed";
            String weaponType = weapon.m_41619_() ? "hand" : "item";
            String distance = formatDistance(attacker, victim);

            // Hand keys take three arguments (attacker, victim, distance). Item keys take four,
            // with the weapon name third, so translations must follow that order.
            if (weapon.m_41619_()) {
                component = new TranslatableComponent("message.killfeed.player_" + weaponType + "_" + verb,
                        attacker.m_5446_(), victim.m_5446_(), distance);
            } else {
                component = new TranslatableComponent("message.killfeed.player_" + weaponType + "_" + verb,
                        attacker.m_5446_(), victim.m_5446_(), weapon.m_41786_(), distance);
            }
        } else {
            component = environmentalKillMessage(victim, source);
        }

        MutableComponent styledComponent = component.m_6881_().m_130940_(ChatFormatting.RED);
        // All recipients get the same message UUID.
        UUID messageUUID = UUID.randomUUID();
        // Each online player is filtered through isKillFeedEnabled, but the log line below is
        // written no matter how many players received it.
        victim.m_20194_().m_6846_().m_11314_().stream()
                .filter(DiscordAccountManager::isKillFeedEnabled)
                .forEach(player -> player.m_9146_(styledComponent, ChatType.SYSTEM, messageUUID));

        AddonsMod.LOGGER.info(styledComponent.getString());
    }

    /**
     * Chooses among three random variants (0 to 2) when the source is a player, with separate self
     * and kill keys. A non-player source uses grenade_entity, and a null source uses
     * grenade_unknown.
     */
    private static Component grenadeKillMessage(ServerPlayer victim, Entity source, ItemStack stack) {
        if (source instanceof ServerPlayer attacker) {
            int variant = ThreadLocalRandom.current().nextInt(3);
            if (attacker.m_142081_().equals(victim.m_142081_())) {
                return new TranslatableComponent("message.killfeed.grenade_self_" + variant,
                        victim.m_5446_(), stack.m_41786_());
            }
            return new TranslatableComponent("message.killfeed.grenade_kill_" + variant,
                    attacker.m_5446_(), victim.m_5446_(), stack.m_41786_(), formatDistance(attacker, victim));
        }

        if (source != null) {
            return new TranslatableComponent("message.killfeed.grenade_entity",
                    source.m_5446_(), victim.m_5446_(), stack.m_41786_());
        }

        return new TranslatableComponent("message.killfeed.grenade_unknown", victim.m_5446_(), stack.m_41786_());
    }

    /**
     * Maps the damage id to a key, with several ids sharing one key. Fall picks fall_0 or fall_1
     * at random, and any id not listed goes to entityKillMessage.
     */
    private static Component environmentalKillMessage(ServerPlayer victim, DamageSource source) {
        Component name = victim.m_5446_();
        String damageId = source.m_19385_();

        return switch (damageId) {
            case "fall" ->
                    new TranslatableComponent("message.killfeed.fall_" + ThreadLocalRandom.current().nextInt(2), name);
            case "dehydration" -> new TranslatableComponent("message.killfeed.dehydration", name);
            case "hunger", "starve" -> new TranslatableComponent("message.killfeed.hunger", name);
            case "bleeding" -> new TranslatableComponent("message.killfeed.bleeding", name);
            case "infection" -> new TranslatableComponent("message.killfeed.infection", name);
            case "poison" -> new TranslatableComponent("message.killfeed.poison", name);
            case "inFire", "onFire", "hotFloor" -> new TranslatableComponent("message.killfeed.fire", name);
            case "lava" -> new TranslatableComponent("message.killfeed.lava", name);
            case "drown" -> new TranslatableComponent("message.killfeed.drowning", name);
            case "lightningBolt" -> new TranslatableComponent("message.killfeed.lightning", name);
            case "inWall" -> new TranslatableComponent("message.killfeed.suffocation", name);
            case "cramming" -> new TranslatableComponent("message.killfeed.cramming", name);
            case "outOfWorld" -> new TranslatableComponent("message.killfeed.void", name);
            case "freeze" -> new TranslatableComponent("message.killfeed.freezing", name);
            case "cactus" -> new TranslatableComponent("message.killfeed.cactus", name);
            case "sweetBerryBush" -> new TranslatableComponent("message.killfeed.berry_bush", name);
            case "flyIntoWall" -> new TranslatableComponent("message.killfeed.wall", name);
            case "anvil" -> new TranslatableComponent("message.killfeed.anvil", name);
            case "fallingBlock", "fallingStalactite" -> new TranslatableComponent("message.killfeed.falling_object", name);
            case "stalagmite" -> new TranslatableComponent("message.killfeed.stalagmite", name);
            case "dryout" -> new TranslatableComponent("message.killfeed.dryout", name);
            case "wither" -> new TranslatableComponent("message.killfeed.wither", name);
            case "magic", "indirectMagic", "dragonBreath" -> new TranslatableComponent("message.killfeed.magic", name);
            case "wired_block" -> new TranslatableComponent("message.killfeed.wire", name);
            case "fireworks" -> new TranslatableComponent("message.killfeed.fireworks", name);
            // Explosion ids reach this case only when the causing entity is not a ServerPlayer and
            // there was no grenade source stack.
            case "explosion", "explosion.player", "badRespawnPoint" ->
                    new TranslatableComponent("message.killfeed.explosion", name);
            default -> entityKillMessage(victim, source);
        };
    }

    /**
     * A causing entity other than the victim gives the projectile or plain entity key, depending
     * on m_19360_. The victim as its own cause gives the suicide key, and no causing entity gives
     * the unknown key.
     */
    private static Component entityKillMessage(ServerPlayer victim, DamageSource source) {
        Entity entity = source.m_7639_();
        if (entity != null && !entity.m_142081_().equals(victim.m_142081_())) {
            return new TranslatableComponent(source.m_19360_() ? "message.killfeed.projectile_entity" : "message.killfeed.entity",
                    entity.m_5446_(), victim.m_5446_());
        }
        if (entity != null) {
            return new TranslatableComponent("message.killfeed.suicide", victim.m_5446_());
        }
        return new TranslatableComponent("message.killfeed.unknown", victim.m_5446_());
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot; a distance of 12.345 becomes "12.3".
     */
    private static String formatDistance(Entity attacker, ServerPlayer victim) {
        return String.format(Locale.ROOT, "%.1f", attacker.m_20270_(victim));
    }

    /**
     * Also counts "fireworks" as an explosion, so fireworks set off by a player produce the player
     * explosion message rather than the fireworks key.
     */
    private static boolean isExplosionDamage(DamageSource source) {
        return switch (source.m_19385_()) {
            case "explosion", "explosion.player", "badRespawnPoint", "fireworks" -> true;
            default -> false;
        };
    }

    /**
     * True only when the direct entity is a C4Entity that reports isAttachedToFly.
     */
    private static boolean isKamikazeDamage(DamageSource source) {
        return source.m_7640_() instanceof C4Entity entity && entity.isAttachedToFly();
    }

    // Looks up the suicide list of the optional Bukkit essentials plugin via reflection
    private static boolean isSuicidePlayer(UUID playerId) {
        // All lookups go through reflection, so Bukkit and the plugin are needed only at run time.
        // Any reflective or linkage failure, such as Bukkit being absent, counts as not listed.
        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
            Object essentialsPlugin = Class.forName("org.bukkit.plugin.PluginManager")
                    .getMethod("getPlugin", String.class)
                    .invoke(pluginManager, "TCD.EU-Essentials");
            if (essentialsPlugin == null) {
                return false;
            }

            // The class is resolved through the plugin's own class loader with initialize set to
            // false.
            Class<?> suicideCommandClass = Class.forName(
                    "com.lorvolia.essentials.commands.SuicideCommand",
                    false,
                    essentialsPlugin.getClass().getClassLoader());
            Object suicidePlayers = suicideCommandClass.getField("SUICIDE_PLAYERS").get(null);
            // The field must hold a Set that contains the player's UUID; any other value counts as
            // not listed.
            return suicidePlayers instanceof Set<?> players && players.contains(playerId);
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    /**
     * Prefers the grenade source stack. Otherwise it uses the main-hand item, but only if it
     * qualifies as a weapon, and returns the empty stack when nothing does.
     */
    private static ItemStack getWeaponStack(DamageSource source, ServerPlayer attacker) {
        ItemStack sourceStack = getSourceStack(source);
        if (!sourceStack.m_41619_()) {
            return sourceStack;
        }

        ItemStack mainHand = attacker.m_21205_();
        return isWeapon(mainHand) ? mainHand : ItemStack.f_41583_;
    }

    /**
     * GrenadeEntity is checked before the other Grenade type; either match gives a new one-item
     * stack of the grenade's item.
     */
    private static ItemStack getSourceStack(DamageSource source) {
        if (source.m_7640_() instanceof GrenadeEntity grenade) {
            return new ItemStack(grenade.asItem());
        }
        if (source.m_7640_() instanceof Grenade grenade) {
            return new ItemStack(grenade.asItem());
        }
        return ItemStack.f_41583_;
    }

    /**
     * Counts projectile weapon items and any item whose MAINHAND attribute modifiers include
     * Attributes.f_22281_.
     */
    private static boolean isWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }
}
