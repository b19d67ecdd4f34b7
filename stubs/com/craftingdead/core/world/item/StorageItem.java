// Stand-in for CraftingDead's StorageItem: an item that stores other items (backpacks, vests) in rows of nine held by each stack.
package com.craftingdead.core.world.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class StorageItem extends Item {

    static {
        // Each stack of a storage item carries its storage as an item handler, saved with the stack.
        MinecraftForge.EVENT_BUS.addListener((AttachCapabilitiesEvent<?> event) -> {
            if (event.getObject() instanceof ItemStack stack && stack.m_41720_() instanceof StorageItem item) {
                ItemStackHandler storage = new ItemStackHandler(item.rows * 9);
                event.addCapability(new ResourceLocation("craftingdead", "storage"),
                        new ICapabilitySerializable<CompoundTag>() {
                            @Override
                            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                                return cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY
                                        ? LazyOptional.of(() -> storage).cast()
                                        : LazyOptional.empty();
                            }

                            @Override
                            public CompoundTag serializeNBT() {
                                return storage.serializeNBT();
                            }

                            @Override
                            public void deserializeNBT(CompoundTag tag) {
                                storage.deserializeNBT(tag);
                            }
                        });
            }
        });
    }

    private final int rows;

    public StorageItem(int rows, Properties properties) {
        super(properties);
        this.rows = rows;
    }
}
