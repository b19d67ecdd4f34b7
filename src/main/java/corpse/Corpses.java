/*
 * Spawns a corpse entity when a server player dies and ends corpses again, with every entry point
 * doing nothing while AddonsMod reports disabled. spawnCorpse builds the corpse at the victim's
 * position and copies the skin. Unless the keep-inventory rule is on, it fills the corpse from the
 * victim's equipment, inventory, armor, offhand and crafting grids. Only after the entity is added
 * does it record the deathpoint, clear the player and drop stacks that found no slot. killCorpse
 * and discardCorpse record the deathpoint's completion before emptying and removing the corpse.
 */
package corpse;

import addons.core.CorpseDeathpointData;

import addons2.AddonsMod;

import com.craftingdead.core.world.item.equipment.Equipment;
import com.mojang.authlib.properties.Property;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;

import equipment.EquipmentHelper;

import app.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

public final class Corpses {
    /**
     * Index i here is corpse slot i (0-5) in copyInventoryToCorpse, and clearPlayerInventory walks
     * the same slots, so reordering changes which item lands where.
     */
    private static final Equipment.Slot[] EQUIPMENT_SLOTS = new Equipment.Slot[]{Equipment.Slot.HAT, Equipment.Slot.CLOTHING, Equipment.Slot.VEST, Equipment.Slot.BACKPACK, Equipment.Slot.GUN, Equipment.Slot.MELEE};

    public static void spawnCorpse(ServerPlayer victim) {
        if (!AddonsMod.isEnabled()) return;
        if (!(victim.f_19853_ instanceof ServerLevel)) return;
        ServerLevel level = (ServerLevel)victim.f_19853_;
        // A null result from create ends the method with nothing changed.
        CorpseEntity corpse = ModEntities.PLAYER_CORPSE.get().m_20615_(level);
        if (corpse == null) return;
        // Read once and handed to initialize, so the corpse and its despawn timestamp share one
        // time of death.
        long timeOfDeath = System.currentTimeMillis();
        corpse.m_7678_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), victim.m_146908_(), 0.0F);
        corpse.f_20883_ = victim.f_20883_;
        corpse.f_20884_ = victim.f_20884_;
        corpse.initialize(victim.m_142081_(), victim.m_36316_().getName(), timeOfDeath, victim.m_150109_().f_35977_);
        // Uses the first "textures" property of the victim's profile; with none, no skin is set
        // and the corpse keeps its default.
        Property skinProperty = victim.m_36316_().getProperties().get("textures").stream().findFirst().orElse(null);
        if (skinProperty != null) corpse.setSkinProperty(skinProperty.getValue(), skinProperty.getSignature());
        // With keep inventory on, the corpse is spawned and tracked but gets no items and the
        // player is not cleared.
        boolean keepInventory = level.m_46469_().m_46207_(GameRules.f_46133_);
        // Collects stacks that fit in no corpse slot; they are dropped only after the corpse is in
        // the world.
        List<ItemStack> overflow = new ArrayList<>();
        if (!keepInventory) copyInventoryToCorpse(victim, corpse, overflow);
        // Returning here skips clearing the player, so a corpse that fails to spawn takes no items
        // and the gathered overflow is simply dropped from memory.
        if (!level.m_7967_(corpse)) return;
        CorpseDeathpointData.track(victim.m_20194_(), corpse.getCorpseId(), victim.m_142081_(), level.m_46472_().m_135782_(), corpse.getDeathPosition(), corpse.getDespawnTimestamp());
        if (keepInventory) return;
        clearPlayerInventory(victim);
        // Overflow is dropped at the corpse's position, not the player's.
        for (ItemStack stack : overflow)
            Containers.m_18992_(level, corpse.m_20185_(), corpse.m_20186_(), corpse.m_20189_(), stack);
    }

    // Corpse layout: 0-5 equipment, 6-8 spare, 9-35 main inventory, 36-44 hotbar
    private static void copyInventoryToCorpse(ServerPlayer victim, CorpseEntity corpse, List<ItemStack> overflow) {
        // Fixed-slot items are written straight to their slots first; armor, offhand and grid
        // items are merged afterwards into whatever space remains.
        for (int i = 0; i < EQUIPMENT_SLOTS.length; i++)
            corpse.m_6836_(i, EquipmentHelper.getEquippedItem(victim, EQUIPMENT_SLOTS[i]).m_41777_());
        NonNullList<ItemStack> mainInventory = victim.m_150109_().f_35974_;
        // Player slots 9-35 go, in order, to 27 corpse slots starting at NORMAL_INVENTORY_START.
        for (int corpseSlot = CorpseEntity.NORMAL_INVENTORY_START, playerSlot = 9; playerSlot < 36; playerSlot++, corpseSlot++)
            corpse.m_6836_(corpseSlot, mainInventory.get(playerSlot).m_41777_());
        // Player hotbar slots 0-8 go to corpse slots from HOTBAR_START, nine in total.
        for (int playerSlot = 0, corpseSlot = CorpseEntity.HOTBAR_START; playerSlot < 9; corpseSlot++, playerSlot++)
            corpse.m_6836_(corpseSlot, mainInventory.get(playerSlot).m_41777_());
        for (ItemStack armor : victim.m_150109_().f_35975_)
            moveStackToCorpse(corpse, armor.m_41777_(), overflow);
        // The offhand is recorded as the first corpse slot that took any of it; -1 (empty stack or
        // all of it overflowed) leaves the offhand slot unset.
        int offhandSlot = moveStackToCorpse(corpse, victim.m_150109_().f_35976_.get(0).m_41777_(), overflow);
        if (offhandSlot >= 0) corpse.setOffHandSlot(offhandSlot);
        CraftingContainer inventoryCraftSlots = victim.f_36095_.m_39730_();
        for (int i = 0; i < inventoryCraftSlots.m_6643_(); i++) {
            ItemStack stack = inventoryCraftSlots.m_8020_(i).m_41777_();
            moveStackToCorpse(corpse, stack, overflow);
        }
        // A menu that does not implement the accessor contributes nothing and is not cleared
        // later.
        if (victim.f_36096_ instanceof CraftingMenuAccessor) {
            CraftingContainer craftingContainer = ((CraftingMenuAccessor)victim.f_36096_).tcdeuaddons$getCraftingGrid();
            for (int i = 0; i < craftingContainer.m_6643_(); i++) {
                ItemStack stack = craftingContainer.m_8020_(i).m_41777_();
                moveStackToCorpse(corpse, stack, overflow);
            }
        }
    }

    /**
     * Three passes: merge into matching partial stacks in NORMAL_INVENTORY_START up to
     * HOTBAR_START, then the first empty slot in that range, then empty spare slots 6-8, and any
     * rest goes to overflow. Hotbar slots never take stacks here. It returns the first slot
     * touched, or -1. For example, 40 arrows with slot 10 holding 50 of 64 move 14 there, then the
     * other 26 go to the first empty slot, and 10 is returned.
     */
    private static int moveStackToCorpse(CorpseEntity corpse, ItemStack stack, List<ItemStack> overflow) {
        if (stack.m_41619_()) return -1;
        int firstSlot = -1;
        for (int slot = CorpseEntity.NORMAL_INVENTORY_START; slot < CorpseEntity.HOTBAR_START && !stack.m_41619_(); slot++) {
            ItemStack target = corpse.m_8020_(slot);
            if (target.m_41619_() || !ItemStack.m_150942_(target, stack))
                continue;
            int moved = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
            // Skips targets that are already full.
            if (moved <= 0) continue;
            target.m_41769_(moved);
            stack.m_41774_(moved);
            if (firstSlot < 0) firstSlot = slot;
            // The target was changed in place rather than through a slot setter, so the corpse is
            // marked changed by hand.
            corpse.m_6596_();
        }
        for (int slot = CorpseEntity.NORMAL_INVENTORY_START; slot < CorpseEntity.HOTBAR_START && !stack.m_41619_(); slot++) {
            ItemStack target = corpse.m_8020_(slot);
            if (!target.m_41619_())
                continue;
            corpse.m_6836_(slot, stack.m_41777_());
            if (firstSlot < 0) firstSlot = slot;
            // Zeroing the count empties the stack, which ends this pass and the ones after it.
            stack.m_41764_(0);
        }
        for (int slot = 6; slot <= 8 && !stack.m_41619_(); slot++) {
            ItemStack target = corpse.m_8020_(slot);
            if (!target.m_41619_())
                continue;
            corpse.m_6836_(slot, stack.m_41777_());
            if (firstSlot < 0) firstSlot = slot;
            stack.m_41764_(0);
        }
        if (!stack.m_41619_()) overflow.add(stack.m_41777_());
        return firstSlot;
    }

    /**
     * Called only after the corpse was added, so items are never removed without a holder.
     */
    private static void clearPlayerInventory(ServerPlayer victim) {
        victim.m_150109_().m_6211_();
        for (Equipment.Slot slot : EQUIPMENT_SLOTS)
            EquipmentHelper.clearSlot(victim, slot);
        victim.f_36095_.m_6650_();
        // Empties the same open-menu grid that copyInventoryToCorpse read from.
        if (victim.f_36096_ instanceof CraftingMenuAccessor)
            ((CraftingMenuAccessor)victim.f_36096_).tcdeuaddons$getCraftingGrid().m_6211_();
        victim.f_36095_.m_38946_();
    }

    public static void killCorpse(CorpseEntity corpse) {
        if (!AddonsMod.isEnabled()) return;
        // Runs on the server side only; client calls leave the corpse alone.
        if (corpse.f_19853_.f_46443_) return;
        // The completion is recorded before the corpse is emptied and removed.
        recordCorpse(corpse);
        corpse.m_6211_();
        corpse.m_142687_(Entity.RemovalReason.KILLED);
    }

    /**
     * Same as killCorpse except for the removal reason passed on.
     */
    public static void discardCorpse(CorpseEntity corpse) {
        if (!AddonsMod.isEnabled()) return;
        if (corpse.f_19853_.f_46443_) return;
        recordCorpse(corpse);
        corpse.m_6211_();
        corpse.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    private static void recordCorpse(CorpseEntity corpse) {
        UUID deadPlayerUuid = corpse.getDeadPlayerUuid();
        // Skipped when the corpse has no dead-player UUID or the level has no server.
        if (deadPlayerUuid != null && corpse.f_19853_.m_142572_() != null)
            CorpseDeathpointData.complete(corpse.f_19853_.m_142572_(), corpse.getCorpseId(), deadPlayerUuid, corpse.f_19853_.m_46472_().m_135782_(), corpse.getDeathPosition());
    }
}
