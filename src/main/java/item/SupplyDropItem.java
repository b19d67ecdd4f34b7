/*
 * Item that calls in a loot crate. Used on a block or in the air, it spawns a LootDropEntity for
 * its loot table high above the target and registers it with SupplyDropManager. The smoke team
 * passed along is chosen from the loot table path, and the stack then gets m_41774_(1). The loot
 * table comes from SupplyDropProperties, whose setters return that subclass so one chain can mix
 * the table with the tab and stack-size calls.
 */
package item;

import supply.SupplyTeam;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import app.entity.LootDropEntity;
import com.lorvolia.mod.util.SupplyDropManager;

public class SupplyDropItem extends Item
{
    /**
     * Taken from the properties at construction and never changed. getSmokeType reads its path, so
     * setLootTable must be called before the item is built.
     */
    private final ResourceLocation lootTable;

    /**
     * Added to the target block's y: a target at y=64 spawns the drop at 99.0.
     */
    private static final double SPAWN_HEIGHT_OFFSET = 35.0;

    public SupplyDropItem(SupplyDropProperties properties)
    {
        super(properties);
        this.lootTable = properties.getLootTable();
    }

    public boolean m_5812_(ItemStack itemStack)
    {
        return true;
    }

    private void spawnSupplyDrop(Level level, BlockPos pos, ItemStack itemStack) {
        // x and z are the block's integer coordinates, and each drop draws a fresh seed from
        // level.f_46441_.
        LootDropEntity supplyDrop = new LootDropEntity(level, lootTable, level.f_46441_.nextLong(), pos.m_123341_(), pos.m_123342_() + SPAWN_HEIGHT_OFFSET, pos.m_123343_());
        // Tracking and the stack change happen only when m_7967_ accepts the entity and the level
        // is a ServerLevel. A rejected entity leaves the stack as it was.
        if (level.m_7967_(supplyDrop)) {
            if(level instanceof ServerLevel) {
                SupplyDropManager.trackDrop((ServerLevel) level, Vec3.m_82528_(pos), getSmokeType(), supplyDrop);
                if(!itemStack.m_41619_()) itemStack.m_41774_(1);
            }
        }
    }

    /**
     * Block use spawns above the clicked position from m_8083_. The result depends only on
     * level.f_46443_.
     */
    public InteractionResult m_6225_(UseOnContext context)
    {
        if (!context.m_43725_().f_46443_)
        {
            spawnSupplyDrop(context.m_43725_(), context.m_8083_(), context.m_43722_());
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack itemStack = player.m_21120_(hand);
        if (!level.f_46443_)
        {
            // Air use spawns above the player's own position from m_142538_().
            spawnSupplyDrop(level, player.m_142538_(), itemStack);
        }

        return InteractionResultHolder.m_19092_(itemStack, level.f_46443_);
    }

    private SupplyTeam getSmokeType()
    {
        // Only the ending of the path counts: "drops/military" gives GREEN, while "military"
        // without a slash, or any other ending, falls through to RED.
        String path = lootTable.m_135815_();
        if (path.endsWith("/military")) {
            return SupplyTeam.GREEN;
        }
        else if (path.endsWith("/armory")) {
            return SupplyTeam.ARMORY;
        }
        else if (path.endsWith("/builder")) {
            return SupplyTeam.BUILDER;
        }
        else if (path.endsWith("/civilian")) {
            return SupplyTeam.CIVILIAN;
        }
        else {
            return SupplyTeam.RED;
        }
    }

    public static class SupplyDropProperties extends Item.Properties
    {
        private ResourceLocation lootTable;

        public ResourceLocation getLootTable()
        {
            return this.lootTable;
        }

        public SupplyDropProperties setLootTable(ResourceLocation id)
        {
            this.lootTable = id;
            return this;
        }

        /**
         * This calls super rather than the overridden m_41487_, which would route straight back
         * into this method and never return.
         */
        public SupplyDropProperties stacksTo(int maxStackSize)
        {
            super.m_41487_(maxStackSize);
            return this;
        }

        /**
         * Like stacksTo, this goes to super so the override of m_41491_ below does not loop.
         */
        public SupplyDropProperties tab(CreativeModeTab category)
        {
            super.m_41491_(category);
            return this;
        }

        // Inherited builder calls are routed through the typed setters above
        @Override
        public Item.Properties m_41491_(CreativeModeTab category)
        {
            return tab(category);
        }

        /**
         * Keeps a chained call returning this same SupplyDropProperties object, even when it is
         * made through the Item.Properties type.
         */
        @Override
        public Item.Properties m_41487_(int maxStackSize)
        {
            return stacksTo(maxStackSize);
        }
    }
}
