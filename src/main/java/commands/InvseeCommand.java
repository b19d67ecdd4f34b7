/*
 * Registers /invsee <player>, which opens a TargetEquipmentMenu for another player, read-only
 * unless the viewer holds INVSEE_EDITABLE. openInventorySee takes an online player by name when it
 * can. Otherwise it resolves a GameProfile, fills in skin textures from SkinCache or a profile
 * fetch, and loads the player's saved data through OfflinePlayers. Which menu constructor is used
 * depends on whether the resolved player is online.
 */
package commands;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import addons.core.SkinCache;
import menu.OfflinePlayers;
import menu.TargetEquipmentMenu;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;
import permissions.PermissionNodes;

public final class InvseeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("invsee")
                .requires(src -> CommandRegistry.checkPermission(src, PermissionNodes.INVSEE))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(ctx.getSource().m_81377_().m_6846_().m_11314_().stream()
                                .map(player -> player.m_36316_().getName())
                                .sorted(String.CASE_INSENSITIVE_ORDER), builder))
                        .executes(ctx -> {
                            ServerPlayer viewer = ctx.getSource().m_81375_();
                            return openInventorySee(viewer, StringArgumentType.getString(ctx, "player"));
                        })));
    }

    private static int openInventorySee(ServerPlayer viewer, String targetName) {
        ServerPlayer target = viewer.m_20194_().m_6846_().m_11255_(targetName);
        if (target == null) {
            // A name with no stored profile ends here with player_not_found.
            GameProfile profile = viewer.m_20194_().m_129927_().m_10996_(targetName).orElse(null);
            if (profile == null) {
                viewer.m_5661_(new TranslatableComponent("message.tcdeuaddons.storage.player_not_found"), false);
                return 0;
            }
            SkinCache skinCache = SkinCache.get(viewer.m_20194_());
            // Cached textures are applied first. Only when the profile still has none is a full
            // property fetch made, and its result is stored back in the cache.
            skinCache.apply(profile);
            if (profile.getProperties().get("textures").isEmpty()) {
                profile = viewer.m_20194_().m_129925_().fillProfileProperties(profile, true);
                skinCache.capture(profile);
            }
            target = OfflinePlayers.loadOfflinePlayer(viewer.m_20194_(), profile);
            // A null result from loading saved data is reported with player_data_not_found.
            if (target == null) {
                viewer.m_5661_(new TranslatableComponent("message.tcdeuaddons.storage.player_data_not_found"), false);
                return 0;
            }
        }

        // Copied into an effectively final local so the anonymous MenuProvider below can capture
        // it, since target is reassigned above.
        ServerPlayer inspectedPlayer = target;
        // Decided by id against the online list, so a player loaded from saved data counts as
        // offline and gets the PlayerExtension-based menu.
        boolean offline = viewer.m_20194_().m_6846_().m_11259_(target.m_142081_()) == null;
        boolean editable = PermissionNodes.hasPermission(viewer, PermissionNodes.INVSEE_EDITABLE);
        NetworkHooks.openGui(viewer, new MenuProvider() {
            @Override
            public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                // editable is inverted into a read-only flag, which is passed the same way to both
                // menu forms and to the opening data.
                return offline ? new TargetEquipmentMenu(containerId, playerInventory, PlayerExtension.getOrThrow(inspectedPlayer), null, !editable)
                        : new TargetEquipmentMenu(containerId, playerInventory, inspectedPlayer, !editable);
            }

            @Override
            public Component m_5446_() {
                return new TranslatableComponent("container.tcdeuaddons.invsee", inspectedPlayer.m_7755_());
            }
        }, (FriendlyByteBuf buf) -> TargetEquipmentMenu.writeOpeningData(buf, inspectedPlayer, !editable));
        return 1;
    }
}
