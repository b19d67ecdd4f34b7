/*
 * Writes the name and count of an item just above the screen centre. While spectating, it shows
 * the spectated player's held item from SpectatorState; otherwise it shows the dropped item entity
 * the local player is looking at. It has the same early exits as the crosshair. It also exits when
 * a spectator message is present or m_91104_ holds, or when a held gun rather than the parachute
 * effect applies.
 */
package render;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.scope.Scope;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ItemPickupUtil;

import clienthooks.SpectatorState;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import server.state.ServerKeyState;

public class ItemNameRenderer {

    public static void renderItemEntityName(PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player spectatedPlayer = SpectatorState.getSpectatedPlayer();
        Player clientPlayer = spectatedPlayer != null ? spectatedPlayer : minecraft.f_91074_;

        // Requires isFullyActive, unlike the crosshair, which checks isActive.
        if (!Configuration.SERVER_CONFIG.allowCustomPickup.get() || !ServerKeyState.isFullyActive())
            return;
        if (clientPlayer == null || clientPlayer.m_5833_())
            return;

        ItemStack mainHand = clientPlayer.m_21205_();
        if (mainHand.m_41720_() instanceof GunItem)
            return;

        LivingExtension livingExtension = LivingExtension.get(clientPlayer);
        if (livingExtension != null) {
            if (mainHand.getCapability(Scope.CAPABILITY)
                    .map(s -> s.isScoping(livingExtension))
                    .orElse(false))
                return;

            if (livingExtension instanceof PlayerExtension playerExtension) {
                if (playerExtension.isHandcuffed())
                    return;
                Optional<? extends ActionObserver> observer = playerExtension.getActionObserver();
                if (observer.map(o -> o.getProgressBar().isPresent()).orElse(false))
                    return;
                // This check sits inside the PlayerExtension branch, so a spectator message hides
                // the name only for a player with that extension.
                if (SpectatorState.getMessage() != null)
                    return;
            }
        }

        if (minecraft.m_91104_())
            return;

        ItemStack foundStack;
        // While spectating, the held item comes from the spectator data instead of a look-at
        // search.
        if (SpectatorState.getSpectatedPlayer() != null) {
            foundStack = SpectatorState.getHeldItem();
        } else {
            ItemEntity foundEntity = ItemPickupUtil.findLookedAtItem(clientPlayer, minecraft.m_91297_());
            // If no item is found, the empty stack is used, and the next check then returns.
            foundStack = foundEntity == null ? ItemStack.f_41583_ : foundEntity.m_32055_();
        }

        if (foundStack.m_41619_())
            return;

        String itemName = foundStack.m_41786_().getString();
        // A count above one is appended, so five apples read "Apple (5)".
        if (foundStack.m_41613_() > 1) {
            itemName += " (" + foundStack.m_41613_() + ")";
        }

        int textWidth = minecraft.f_91062_.m_92895_(itemName);
        // Centres the text; on a 427-wide window, a 60 px name starts at 213 - 30 = 183.
        // Vertically, 9 / 2 is 4 in integer division, so the text sits 14 px above the centre.
        int xCentered = minecraft.m_91268_().m_85445_() / 2 - textWidth / 2;
        // 9 is the font's line height
        int yCentered = minecraft.m_91268_().m_85446_() / 2 - 9 / 2 - 10;

        // Colour -1 is 0xFFFFFFFF, opaque white.
        minecraft.f_91062_.m_92889_(poseStack, new TextComponent(itemName), xCentered, yCentered, -1);
    }
}
