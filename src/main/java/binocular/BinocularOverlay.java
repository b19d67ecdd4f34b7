/*
 * Draws a two-line binocular readout in the lower-left of the HUD for the block the viewer is
 * looking at. Drawing only proceeds when the addon is enabled and binoculars are in use. It then
 * traces from the camera up to 256 blocks. A decaying block entity gets its own health line.
 * Otherwise the hit must lie in land owned by a base whose center block entity matches that owner,
 * and the base's status plus the block's raid hit points are drawn.
 */
package binocular;

import addons2.AddonsMod;
import app.base2.BaseCenterBlockEntity;
import app.base2.DecayingBlockEntity;
import base.BaseLandOwner;
import base.LandOwner;
import base.LevelExtension;
import blocks.ChestBlock;
import clienthooks.SpectatorState;

import com.craftingdead.core.world.item.BinocularsItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class BinocularOverlay
{
    /**
     * Maximum distance in blocks for the camera trace; blocks farther away produce no readout.
     */
    private static final double BINOCULAR_TRACE_RANGE = 256D;
    private static final int LEFT_MARGIN = 8;
    private static final int BOTTOM_MARGIN = 30;
    /**
     * Vertical gap between the status line and the health line below it; with the bottom margin of
     * 30 and a screen height of 240, the lines land at y 210 and 220.
     */
    private static final int LINE_HEIGHT = 10;

    public static void render(PoseStack stack,
                              ItemStack itemStack,
                              int width,
                              int height,
                              float partialTicks)
    {
        if (!AddonsMod.isEnabled())
        {
            return;
        }

        var minecraft = Minecraft.m_91087_();
        var spectatedPlayer = SpectatorState.getSpectatedPlayer();
        // While spectating, the spectated player replaces the local player, so the readout follows
        // whoever is being watched.
        var player = spectatedPlayer != null
            ? spectatedPlayer
            : minecraft.f_91074_;
        var level = minecraft.f_91073_;
        var camera = minecraft.m_91288_();

        // Every dependency must be present, and binoculars must be both the stack being rendered
        // and the item the player is using; any miss draws nothing.
        if (player == null
            || level == null
            || camera == null
            || !(itemStack.m_41720_() instanceof BinocularsItem)
            || !player.m_6117_()
            || !(player.m_21211_().m_41720_() instanceof BinocularsItem))
        {
            return;
        }

        HitResult hitResult = camera.m_19907_(BINOCULAR_TRACE_RANGE, partialTicks, false);
        if (hitResult.m_6662_() != HitResult.Type.BLOCK)
        {
            return;
        }

        var hitPos = ((BlockHitResult) hitResult).m_82425_();
        var state = level.m_8055_(hitPos);

        // Decaying block entities carry their own health and take priority, skipping base
        // ownership and status entirely.
        if (level.m_7702_(hitPos) instanceof DecayingBlockEntity decayingBlockEntity)
        {
            renderHealthLine(stack, minecraft, state.m_60734_().m_49954_(),
                decayingBlockEntity.getHealth(), decayingBlockEntity.getMaxHealth(), height);
            return;
        }

        var landOwnerLevel = LevelExtension.find(level);
        if (landOwnerLevel == null)
        {
            return;
        }

        LandOwner landOwner = landOwnerLevel.getOwnerStorage().getOwnerAt(hitPos).orElse(null);
        if (!(landOwner instanceof BaseLandOwner baseLandOwner))
        {
            return;
        }

        // The owner's recorded position must still hold a base center whose id matches the owner;
        // a missing or replaced center draws nothing.
        if (!(level.m_7702_(baseLandOwner.getBlockPos()) instanceof BaseCenterBlockEntity centerBlockEntity))
        {
            return;
        }
        if (!baseLandOwner.getId().equals(centerBlockEntity.getBaseId()))
        {
            return;
        }

        // Multi-block blocks are reduced to one chosen part, so both halves of a door, bed or
        // double chest look up the same hit points.
        var healthPos = resolveHealthPosition(state, hitPos, level);
        var baseRaidHitpoints = centerBlockEntity.getRaidHitPointsText(healthPos);
        if (baseRaidHitpoints == null)
        {
            return;
        }

        var separatorIndex = baseRaidHitpoints.indexOf('/');
        // Requires text of the form "a/b" with both sides non-empty: "120/300" splits at index 3
        // into "120" and "300", while "/300", "120/" or text with no slash draw nothing.
        if (separatorIndex <= 0 || separatorIndex >= baseRaidHitpoints.length() - 1)
        {
            return;
        }

        var status = getStatus(centerBlockEntity);
        var statusText = new TranslatableComponent("hud.tcdeuaddons.binocular.status",
            new TranslatableComponent(status.translationKey));
        var blockName = state.m_60734_().m_49954_();
        var blockHealthText = new TranslatableComponent("hud.tcdeuaddons.binocular.block_hp",
            blockName,
            fullNumber(baseRaidHitpoints.substring(0, separatorIndex)),
            fullNumber(baseRaidHitpoints.substring(separatorIndex + 1)));

        // Status goes on the upper line and block health one line below it, in white.
        int statusLineY = height - BOTTOM_MARGIN;
        minecraft.f_91062_.m_92763_(stack,
            statusText,
            (float) LEFT_MARGIN,
            (float) (statusLineY),
            status.color);
        minecraft.f_91062_.m_92763_(stack,
            blockHealthText,
            (float) LEFT_MARGIN,
            (float) (statusLineY + LINE_HEIGHT),
            ChatFormatting.WHITE.m_126665_());
    }

    private static void renderHealthLine(PoseStack stack,
                                         Minecraft minecraft,
                                         Component blockName,
                                         double health,
                                         double maxHealth,
                                         int height)
    {
        // A zero or negative maximum leaves nothing meaningful to show, so no line is drawn.
        if (maxHealth <= 0D)
        {
            return;
        }

        var text = new TranslatableComponent("hud.tcdeuaddons.binocular.block_hp",
            blockName,
            Long.toString(Math.round(health)),
            Long.toString(Math.round(maxHealth)));
        // Uses the y of the second line of the base readout, leaving the status line's slot empty;
        // health 12.5 is shown as 13.
        minecraft.f_91062_.m_92763_(stack,
            text,
            (float) LEFT_MARGIN,
            (float) (height - BOTTOM_MARGIN + LINE_HEIGHT),
            ChatFormatting.WHITE.m_126665_());
    }

    /**
     * Rounds numeric text to a whole number, so "12.6" becomes "13" and "1.5E3" becomes "1500";
     * text that fails to parse is shown unchanged.
     */
    private static String fullNumber(String value)
    {
        try
        {
            return Long.toString(Math.round(Double.parseDouble(value)));
        }
        catch (NumberFormatException ignored)
        {
            return value;
        }
    }

    private static BlockPos resolveHealthPosition(
        BlockState state,
        BlockPos hitPos,
        Level level)
    {
        // The upper door half maps to the block directly below it.
        if (state.m_60734_() instanceof DoorBlock
            && state.m_61138_(DoorBlock.f_52730_)
            && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
        {
            return hitPos.m_7495_();
        }

        // A bed head steps opposite its facing to reach the foot, because facing points from the
        // foot toward the head.
        if (state.m_60734_() instanceof BedBlock
            && state.m_61138_(BedBlock.f_49440_)
            && state.m_61138_(BedBlock.f_54117_)
            && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD)
        {
            var footDirection = state.m_61143_(BedBlock.f_54117_).m_122424_();
            return hitPos.m_142300_(footDirection);
        }

        // For a double chest, the neighbor must be the same block with the opposite type; the LEFT
        // half is then chosen, so hitting a RIGHT half returns its neighbor. A mismatched neighbor
        // falls back to the hit position.
        if (state.m_60734_() instanceof ChestBlock
            && state.m_61138_(ChestBlock.TYPE)
            && state.m_61143_(ChestBlock.TYPE) != ChestType.SINGLE)
        {
            var connectedDirection = ChestBlock.getConnectedDirection(state);
            var connectedPos = hitPos.m_142300_(connectedDirection);
            var connectedState = level.m_8055_(connectedPos);
            if (connectedState.m_60734_() == state.m_60734_()
                && connectedState.m_61138_(ChestBlock.TYPE)
                && connectedState.m_61143_(ChestBlock.TYPE) == state.m_61143_(ChestBlock.TYPE).m_61486_())
            {
                return state.m_61143_(ChestBlock.TYPE) == ChestType.LEFT ? hitPos : connectedPos;
            }
        }

        return hitPos;
    }

    /**
     * Checks run in priority order: an active shield hides a siege, and a siege hides recovery.
     */
    private static Status getStatus(BaseCenterBlockEntity centerBlockEntity)
    {
        if (centerBlockEntity.isShieldActive())
        {
            return Status.PROTECTION;
        }
        if (centerBlockEntity.isSiege())
        {
            return Status.UNDER_SIEGE;
        }
        if (centerBlockEntity.isRecovering())
        {
            return Status.RECOVERING;
        }
        return Status.SECURE;
    }

    /**
     * Pairs each base status with the translation key and text color used for the status line.
     */
    private enum Status
    {
        PROTECTION("hud.tcdeuaddons.binocular.protection", ChatFormatting.GOLD.m_126665_()),
        UNDER_SIEGE("hud.tcdeuaddons.binocular.under_siege", ChatFormatting.RED.m_126665_()),
        RECOVERING("hud.tcdeuaddons.binocular.recovering", ChatFormatting.AQUA.m_126665_()),
        SECURE("hud.tcdeuaddons.binocular.secure", ChatFormatting.GREEN.m_126665_());

        private final String translationKey;
        private final int color;

        Status(String translationKey, int color)
        {
            this.translationKey = translationKey;
            this.color = color;
        }
    }
}
