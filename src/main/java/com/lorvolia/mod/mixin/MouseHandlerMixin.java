/*
 * Intercepts client mouse presses before MouseHandler's onPress runs, and either cancels them or
 * turns them into packets for the server. A middle click on a base door, with AddonsMod enabled,
 * sends a ChestEventPacket. A middle click while using BinocularsItem shows a safe-zone message or
 * calls sendAimedHit. sendAimedHit traces the view ray for blocks and living entities and sends a
 * packet for whichever is nearer. The remaining checks cancel presses on key bindings that the
 * parachute effect or server config currently blocks.
 */
package com.lorvolia.mod.mixin;

import network.NetworkChannel2;

import network2.ChestEventPacket;
import network2.PacketFactory;

import addons2.AddonsMod;

import addons.core.AutoCloseDoors;

import effects.ModMobEffects2;

import server.state.ServerKeyState;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.BinocularsItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.PlayerUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The handler runs at the head of onPress, so cancelling its CallbackInfo stops vanilla from
 * handling that press at all.
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    // Upper limit for the aimed-hit range, in blocks
    private static final double maxRange = 256.0;

    /**
     * Only GLFW_RELEASE is skipped, so both press and repeat actions reach the checks. Each branch
     * that cancels also returns, so one press triggers at most one rule. The order matters: a
     * middle click on a door is sent as a door event even while binoculars are in use.
     */
    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void onMousePress(long window, int button, int action, int mods, CallbackInfo ci) {
        // Only handle press actions, not release
        if (action == GLFW.GLFW_RELEASE) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        // In both of these cases the press falls through to vanilla untouched.
        if (client.f_91074_ == null || client.f_91080_ != null) {
            return;
        }

        PlayerExtension playerExt = PlayerExtension.get(client.f_91074_);
        // With no extension for the player, no rule applies and vanilla handles the press.
        if (playerExt == null) {
            return;
        }
        LocalPlayer player = (LocalPlayer) playerExt.entity();

        if (AddonsMod.isEnabled() && button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE
                && client.f_91077_ instanceof BlockHitResult blockHit && client.f_91073_ != null
                && AutoCloseDoors.isBaseDoor(
                        client.f_91073_.m_8055_(blockHit.m_82425_()))) {
            NetworkChannel2.PLAY.getSimpleChannel()
                    .sendToServer(new ChestEventPacket(blockHit.m_82425_(), (byte) -1));
            // Cancelling keeps vanilla middle-click handling from also acting on the same click.
            ci.cancel();
            return;
        }

        // This branch needs m_6117_ to be true and the item from m_21211_ to be BinocularsItem.
        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE && player.m_6117_()
                && player.m_21211_().m_41720_() instanceof BinocularsItem) {
            // Inside a safe zone nothing goes to the server and the player sees the red bold
            // message instead. The click is still cancelled.
            if (PlayerUtil.isInSafeZone(player)) {
                player.m_5661_(
                        new TranslatableComponent("message.tcdeuaddons.fly.tracking_safezone_blocked")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                        true);
                ci.cancel();
                return;
            }
            sendAimedHit(client);
            ci.cancel();
            return;
        }

        // The button is converted to an InputConstants key so it can be compared with key bindings
        // that are mapped to mouse buttons.
        InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping parachuteKey = client.f_91066_.f_92090_;

        // Block this key while the effect is active
        if (key.equals(parachuteKey.getKey()) && player.m_21023_(ModMobEffects2.PARACHUTE.get())) {
            ci.cancel();
            return;
        }

        // The f_92093_ binding is blocked only when allowOffhandSwap is false and AddonsMod is
        // enabled.
        if (key.equals(client.f_91066_.f_92093_.getKey())
                && !Configuration.SERVER_CONFIG.allowOffhandSwap.get() && AddonsMod.isEnabled()) {
            ci.cancel();
            return;
        }

        // The f_92103_ binding is blocked only when allowTogglePerspective is false,
        // ServerKeyState is active and the player is outside a safe zone.
        if (key.equals(client.f_91066_.f_92103_.getKey())
                && !Configuration.SERVER_CONFIG.allowTogglePerspective.get() && ServerKeyState.isActive()) {
            if (!PlayerUtil.isInSafeZone(player)) {
                ci.cancel();
            }
        }
    }

    /**
     * Sends at most one packet, for a living entity or a block on the view ray. Distances are
     * compared squared throughout.
     */
    private static void sendAimedHit(Minecraft client) {
        Entity entity = client.m_91288_();
        if (entity == null || client.f_91073_ == null) {
            return;
        }

        float renderDistance = RenderSystem.m_157199_();
        // The range is the render-system value clamped to [0, maxRange], and a non-finite value
        // falls back to maxRange. For example, 512 gives 256, 96 gives 96, and a negative value
        // gives 0, which ends the method.
        double range = Double.isFinite(renderDistance)
                ? Math.max(0.0D, Math.min(maxRange, renderDistance))
                : maxRange;
        if (range <= 0.0D) {
            return;
        }

        Vec3 start = entity.m_20299_(1.0F);
        Vec3 look = entity.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(range));
        HitResult blockHit = entity.m_19907_(range, 1.0F, false);
        // Without a BLOCK hit, the block distance becomes range squared, so any entity found
        // within range wins.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.BLOCK
                ? start.m_82557_(blockHit.m_82450_())
                : range * range;

        // The search box is built from the entity's box and the ray, grown by 1.0. The filter
        // admits only living entities that pass m_6087_ and are not the viewer itself.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(entity, start, end,
                entity.m_142469_().m_82369_(end.m_82546_(start)).m_82400_(1.0D),
                target -> target instanceof LivingEntity && target.m_6087_() && target != entity,
                range * range);

        // The entity must be strictly nearer than the block, so ties send the block. For example,
        // a block at squared distance 100 and an entity at 64 send the entity's m_142081_ value.
        if (entityHit != null && start.m_82557_(entityHit.m_82450_()) < blockDistance) {
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                    PacketFactory.forEntity(entityHit.m_82443_().m_142081_()));
            return;
        }

        // Reached when no entity is nearer than the block distance; the packet carries
        // blockHitResult's position.
        if (blockHit instanceof BlockHitResult blockHitResult) {
            NetworkChannel2.PLAY.getSimpleChannel()
                    .sendToServer(PacketFactory.forBlock(blockHitResult.m_82425_()));
        }
    }
}
