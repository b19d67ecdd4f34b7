/*
 * Reads or clears a server player's equipment slots through that player's PlayerExtension.
 */
package equipment;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/*
 * Misc. utility methods to deal with the {@link Equipment} system.
 */
public final class EquipmentHelper {

    public static ItemStack getEquippedItem(ServerPlayer player, Equipment.Slot slot) {
        // getOrThrow makes this fail when the player has no extension, rather than returning a
        // stack.
        return PlayerExtension.getOrThrow(player).getItemInSlot(slot);
    }

    public static ItemStack getEquippedItemOrEmpty(ServerPlayer player, Equipment.Slot slot) {
        // A player without an extension yields ItemStack.f_41583_ instead of an error.
        return PlayerExtension.getOptional(player)
                .map(extension -> extension.getItemInSlot(slot))
                .orElse(ItemStack.f_41583_);
    }

    public static void clearSlot(ServerPlayer player, Equipment.Slot slot) {
        // Like getEquippedItem, needs the extension to exist.
        PlayerExtension.getOrThrow(player).clearSlot(slot);
    }
}
