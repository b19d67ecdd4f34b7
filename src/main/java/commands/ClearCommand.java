/*
 * Provides three aliases, clear, clearinventory and ci, each built by clearBuilder, that empty a
 * player's inventory, the listed equipment slots and the contents of their menus. Without an
 * argument the sender is the target. With a name, clearOther decides whether the sender may clear
 * someone else. getPlayerSuggestions offers names according to the same CLEAR_INVENTORY_OTHERS
 * permission.
 */
package commands;

import com.craftingdead.core.world.item.equipment.Equipment;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;

import java.util.ArrayList;

import equipment.EquipmentHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import permissions.PermissionNodes;

public final class ClearCommand {

    /**
     * Equipment slots handed to EquipmentHelper.clearSlot after the main inventory; slots not in
     * this array are left alone.
     */
    private static final Equipment.Slot[] CLEAR_SLOTS = {
            Equipment.Slot.HAT,
            Equipment.Slot.CLOTHING,
            Equipment.Slot.VEST,
            Equipment.Slot.BACKPACK,
            Equipment.Slot.GUN,
            Equipment.Slot.MELEE
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All three literals get an identical tree, so a change in clearBuilder applies to every
        // alias.
        dispatcher.register(clearBuilder("clear"));
        dispatcher.register(clearBuilder("clearinventory"));
        dispatcher.register(clearBuilder("ci"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> clearBuilder(String name) {
        return Commands.m_82127_(name)
                .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.CLEAR_INVENTORY))
                .executes(ctx -> clearPlayerInventory(
                        ctx.getSource().m_81375_(),
                        ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                getPlayerSuggestions(ctx.getSource().m_81375_()), builder))
                        .executes(ctx -> clearOther(
                                ctx.getSource().m_81375_(),
                                StringArgumentType.getString(ctx, "player"))));
    }

    private static int clearOther(ServerPlayer source, String targetName) {
        var targetPlayer = source.m_20194_().m_6846_().m_11255_(targetName);
        // Naming oneself takes the self-clear path without the CLEAR_INVENTORY_OTHERS check.
        if (targetPlayer != null && targetPlayer.m_142081_().equals(source.m_142081_())) {
            return clearPlayerInventory(source, source);
        }

        // The permission is checked before the target lookup, so a sender without it gets
        // no_permission even for a name that matches nobody online.
        if (!PermissionNodes.hasPermission(source, PermissionNodes.CLEAR_INVENTORY_OTHERS)) {
            sendError(source, "message.tcdeuaddons.storage.no_permission");
            return 0;
        }
        if (targetPlayer == null) {
            sendError(source, "message.tcdeuaddons.storage.player_not_found");
            return 0;
        }
        return clearPlayerInventory(source, targetPlayer);
    }

    private static int clearPlayerInventory(ServerPlayer source, ServerPlayer target) {
        target.m_150109_().m_6211_();
        for (var slot : CLEAR_SLOTS) {
            EquipmentHelper.clearSlot(target, slot);
        }
        target.f_36095_.m_6650_();
        target.f_36095_.m_142503_(ItemStack.f_41583_);
        // Only an open menu implementing CraftingMenuAccessor has its crafting grid emptied; other
        // menus skip this step.
        if (target.f_36096_ instanceof CraftingMenuAccessor craftingMenu) {
            craftingMenu.tcdeuaddons$getCraftingGrid().m_6211_();
        }
        target.f_36096_.m_142503_(ItemStack.f_41583_);
        target.f_36095_.m_38946_();
        // When f_36096_ and f_36095_ are the same object, m_38946_ runs once rather than twice.
        if (target.f_36096_ != target.f_36095_) {
            target.f_36096_.m_38946_();
        }
        // The confirmation goes to the sender, not the target, and names the target.
        source.m_5661_(new TranslatableComponent("message.tcdeuaddons.clear_inventory.success", target.m_7755_())
                .m_130940_(ChatFormatting.GRAY), false);
        return 1;
    }

    private static Iterable<String> getPlayerSuggestions(ServerPlayer source) {
        var names = new ArrayList<String>();
        // The sender's own name always comes first. Other online players follow, sorted
        // case-insensitively, only when the sender has CLEAR_INVENTORY_OTHERS. The sender is
        // filtered out of that list so the name is not offered twice.
        names.add(source.m_7755_().getString());
        if (PermissionNodes.hasPermission(source, PermissionNodes.CLEAR_INVENTORY_OTHERS)) {
            source.m_20194_().m_6846_().m_11314_().stream()
                    .filter(player -> !player.m_142081_().equals(source.m_142081_()))
                    .map(player -> player.m_7755_().getString())
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        }
        return names;
    }

    private static void sendError(ServerPlayer player, String key) {
        player.m_5661_(new TranslatableComponent(key).m_130940_(ChatFormatting.RED), false);
    }
}
