/*
 * An entity that falls slowly, settles on the ground, and holds a 54-slot container that players
 * can take from but not fill. Its contents stay as a loot table id and seed until the first menu
 * open, which rolls the table into the container a configured number of times and clears the id. A
 * wall-clock expiry fifteen minutes ahead clears the container and discards the entity. A removal
 * whose reason passes m_146965_ drops the remaining contents. Saved data holds either the pending
 * table id or the container items, not both.
 */
package app.entity;

import com.lorvolia.mod.config.Configuration;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LootDropEntity extends Entity implements MenuProvider {
    /**
     * 15 × 60 × 1000 = 900000 milliseconds.
     */
    private static final long DESPAWN_DELAY_MILLIS = 15L * 60L * 1000L;

    /**
     * 54 slots fill the six rows of nine that LootChestMenu lays out.
     */
    private SimpleContainer container = new LockedContainer(54);
    /**
     * -1 marks an unset expiry.
     */
    private long expireTime = -1L;
    /**
     * Set on the first tick that finds f_19861_ with no upward motion.
     */
    private boolean dropActive = false;

    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;

    public LootDropEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    public LootDropEntity(Level level, ResourceLocation lootTable, long seed, double x, double y, double z) {
        this(ModEntities.SUPPLY_DROP.get(), level);
        this.lootTable = lootTable;
        lootTableSeed = seed;
        m_6034_(x, y, z);
        m_20256_(Vec3.f_82478_);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        expireTime = System.currentTimeMillis() + DESPAWN_DELAY_MILLIS;
    }

    public boolean isDropActive() {
        return dropActive;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!f_19853_.f_46443_) {
            // Any value below 1_000_000_000_000 counts as unset. This covers the -1 default,
            // entities made with the two-argument constructor, and data without "ExpireTime". For
            // example, -1 becomes the current time plus 900000.
            if (expireTime < 1_000_000_000_000L) {
                expireTime = System.currentTimeMillis() + DESPAWN_DELAY_MILLIS;
            } else if (System.currentTimeMillis() >= expireTime) {
                // The container is emptied before removal, so the removal drop below finds nothing
                // to scatter.
                container.m_6211_();
                this.m_142687_(Entity.RemovalReason.DISCARDED);
                return;
            }
        }

        if (dropActive) {
            // Horizontal motion is dropped and only downward vertical motion is kept: (0.2, 0.1,
            // -0.3) becomes (0, 0, 0), while (0, -0.5, 0) stays.
            m_20334_(0., Math.min(m_20184_().f_82480_, 0.), 0.);
        }

        // Landing zeroes all motion and ends the tick before gravity or movement.
        if (f_19861_ && m_20184_().f_82480_ <= 0) {
            dropActive = true;
            m_20256_(Vec3.f_82478_);
            return;
        }

        if (!m_20068_()) {
            // Gravity here is 0.0025 per tick, a sixteenth of the 0.04 the loot bag uses.
            m_20256_(m_20184_().m_82520_(0., -0.0025, 0.));
        }
        this.m_6478_(MoverType.SELF, m_20184_());
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!f_19853_.f_46443_ && reason.m_146965_()) {
            Containers.m_18998_(f_19853_, this, container);
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // NBT type ids: 4 = long, 1 = byte, 8 = string
        expireTime = compound.m_128425_("ExpireTime", 4) ? compound.m_128454_("ExpireTime") : -1;
        if (compound.m_128425_("DropActive", 1)) {
            dropActive = compound.m_128471_("DropActive");
        }

        // A saved table id means the container was never filled, so no items are read. Otherwise
        // the saved stacks rebuild the container at its current size.
        if (compound.m_128425_("lootTable", 8)) {
            lootTable = new ResourceLocation(compound.m_128461_("lootTable"));
            lootTableSeed = compound.m_128454_("lootTableSeed");
        } else {
            NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
            ContainerHelper.m_18980_(compound, items);
            container = new LockedContainer(items.toArray(new ItemStack[0]));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128356_("ExpireTime", expireTime);
        compound.m_128379_("DropActive", dropActive);

        if (lootTable != null) {
            compound.m_128359_("lootTable", lootTable.toString());
            // A zero seed is not written.
            if (lootTableSeed != 0) {
                compound.m_128356_("lootTableSeed", lootTableSeed);
            }
        } else {
            NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
            for (int i = 0; i < container.m_6643_(); ++i) {
                items.set(i, container.m_8020_(i));
            }
            ContainerHelper.m_18973_(compound, items);
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public Packet<?> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public InteractionResult m_7111_(Player player, Vec3 vec, InteractionHand hand) {
        // Tries to open the menu for any player and always returns PASS.
        player.m_5893_(this);
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    private void unpackLootTable(ServerPlayer player) {
        // Does nothing once the table has been rolled, so the container is filled at most once.
        if (lootTable == null) return;

        LootTable loottable = f_19853_.m_142572_().m_129898_().m_79217_(lootTable);

        CriteriaTriggers.f_10563_.m_54597_(player, lootTable);
        // The id is cleared before rolling, so later opens and saves treat the container as
        // filled.
        lootTable = null;

        LootContext.Builder builder = new LootContext.Builder(player.m_183503_())
            .m_78972_(LootContextParams.f_81460_, this.m_20182_())
            .m_78965_(lootTableSeed)
            .m_78963_(player.m_36336_()).m_78972_(LootContextParams.f_81455_, player);

        LootContext lootcontext = builder.m_78975_(LootContextParamSets.f_81411_);

        // Each repetition rolls into the same container with the same context. A multiplier of 0
        // or less leaves it empty.
        int repetition = Configuration.SERVER_CONFIG.supplyDropLootMultiplier.get();
        while (repetition-- > 0) loottable.m_79123_(container, lootcontext);
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        // While the table is unrolled, a player for whom m_5833_ is true gets no menu and so
        // cannot trigger the fill. Any other player is cast to ServerPlayer.
        if (lootTable != null && pPlayer.m_5833_()) return null;
        unpackLootTable((ServerPlayer) pPlayer);
        return new LootChestMenu(pContainerId, pPlayerInventory, container);
    }

    public static final class LootChestMenu extends ChestMenu {
        private LootChestMenu(int containerId, Inventory playerInventory, SimpleContainer container) {
            super(MenuType.f_39962_, containerId, playerInventory, container, 6);
            for (int i = 0; i < container.m_6643_(); ++i) {
                // Nine slots per row at 18-pixel steps. For example, slot 11 lands at x 8 + 2×18 =
                // 44 and y 18 + 1×18 = 36.
                int x = 8 + (i % 9) * 18;
                int y = 18 + (i / 9) * 18;
                // Each container slot is replaced with one that refuses any stack placed into it.
                this.f_38839_.set(i, new Slot(container, i, x, y) {
                    @Override
                    public boolean m_5857_(ItemStack pStack) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * m_7013_ returns false for every slot and stack.
     */
    private static final class LockedContainer extends SimpleContainer {
        private LockedContainer(int size) { super(size); }
        private LockedContainer(ItemStack... items) { super(items); }
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            return false;
        }
    }
}
