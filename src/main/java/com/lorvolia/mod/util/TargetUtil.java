/*
 * Decides on the client whether an entity counts as an enemy of the local player. With no local
 * player it returns false, and with the addon disabled it returns true for any entity. For another
 * player, several conditions return true at once. Otherwise the result is true only within 5 units
 * when the client's f_91077_ hit result points at that player. Non-player entities give false.
 */
package com.lorvolia.mod.util;

import addons2.AddonsMod;
import clienthooks.FriendList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class TargetUtil {
    public static boolean isEnemyPlayer(Entity entity) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return false;
        }

        if (!AddonsMod.isEnabled()) {
            return true;
        }

        if (entity instanceof Player target) {
            if (entity == player) {
                return false;
            }

            if (target.m_142038_()) {
                return true;
            }

            if (FriendList.getFriends().contains(target.m_142081_())) {
                return true;
            }

            if (DebugAccess.hasDebugAccess()) {
                return true;
            }

            if (PlayerUtil.isExempt(target)) {
                return true;
            }

            // Beyond 5.0 units, a player matching none of the earlier conditions is never an
            // enemy.
            if (player.m_20270_(target) > 5.0D) {
                return false;
            }

            // A hit result that is not an entity hit, or that targets another entity, gives false.
            if (mc.f_91077_ instanceof EntityHitResult entityHitResult) {
                return entityHitResult.m_82443_() == target;
            }

            return false;
        }

        return false;
    }
}
