/*
 * Works in two places while AddonsMod.isEnabled() is false. Item entities joining a world are
 * removed and their join cancelled when they carry a mod item. At the end of each player tick, the
 * m_142621_ stack and every slot of the player's f_36096_ menu are emptied of mod items.
 * ModItems2.isModItem alone decides what counts as a mod item.
 */
package app.events;

import addons2.AddonsMod;

import item.ModItems2;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Removes the addon's items from the world and from player containers while the addons are disabled.
@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class InventoryHandler {
    
    @SubscribeEvent
    public static void onEntityJoin(final EntityJoinWorldEvent event) {
        if (event.getWorld().m_5776_() || AddonsMod.isEnabled()) {
            return;
        }
        
        if (event.getEntity() instanceof final ItemEntity itemEntity) {
            final ItemStack item = itemEntity.m_32055_();
            if (ModItems2.isModItem(item)) {
                // The entity gets m_146870_, and the event is also cancelled so that Forge does
                // not add it to the world.
                itemEntity.m_146870_();
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent
    public static void onContainerTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) {
            return;
        }
        
        if (AddonsMod.isEnabled()) {
            return;
        }
        
        final AbstractContainerMenu container = event.player.f_36096_;
        // The |= below does not short-circuit, so every slot is still cleared after the first
        // match.
        boolean changed = clearStack(container.m_142621_());
        
        for (final Slot slot : container.f_38839_) {
            changed |= clearStack(slot.m_7993_());
        }
        
        // m_38946_ runs at most once per tick, and only when some stack was actually emptied.
        if (changed) {
            container.m_38946_();
        }
    }
    
    private static boolean clearStack(final ItemStack stack) {
        if (!ModItems2.isModItem(stack)) {
            return false;
        }
        // A count of 0 makes the stack empty in place, so the slot keeps the same ItemStack
        // object.
        stack.m_41764_(0);
        return true;
    }
}
