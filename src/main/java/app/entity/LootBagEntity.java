/*
 * A living entity that serves as a timed item container. spawnFromContainer copies a container's
 * slots, plus any overflow stacks, into a new bag centred on a block, then empties the source. On
 * the server, each tick discards the bag once its slots are all empty or its synched
 * remaining-ticks value reaches zero, and otherwise lowers that value by one. Using it opens
 * LootBagMenu for a server player. Slot count, stacks and remaining ticks are saved together, and
 * rescaleConfiguredLifetime keeps the same fraction of life left when the configured lifetime
 * changes.
 */
package app.entity;

import menu.LootBagMenu;

import com.lorvolia.mod.config.RaidServerConfig;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class LootBagEntity extends LivingEntity implements Container, MenuProvider, IAnimatable {
    /**
     * Slot count until setContainerSize replaces it. It is also the fallback when saved data has
     * no "containerSize".
     */
    private static final int DEFAULT_CONTAINER_SIZE = 27;
    /**
     * 20 ticks per second times 60 seconds, so a lifetime of 5 minutes becomes 6000 ticks.
     */
    private static final int TICKS_PER_MINUTE = 20 * 60;
    private static final double HITBOX_WIDTH = 0.25D;
    private static final double HITBOX_DEPTH = 0.25D;
    private static final double HITBOX_HEIGHT = 0.35625D;
    /**
     * The remaining lifetime lives in the entity's synched data rather than a field. It is read
     * and written only through getRemainingTicks and setRemainingTicks.
     */
    private static final EntityDataAccessor<Integer> REMAINING_TICKS =
        SynchedEntityData.m_135353_(LootBagEntity.class, EntityDataSerializers.f_135028_);

    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
    /**
     * setContainerSize keeps this and the length of items equal. Slot methods index items
     * directly, so a slot at or past containerSize throws.
     */
    private int containerSize = DEFAULT_CONTAINER_SIZE;
    private NonNullList<ItemStack> items = NonNullList.m_122780_(DEFAULT_CONTAINER_SIZE, ItemStack.f_41583_);

    public LootBagEntity(EntityType<? extends LootBagEntity> entityType, Level level) {
        super(entityType, level);
        // m_8097_ has already defined the key with the same configured value during the super
        // constructor. m_7378_ may later overwrite it from saved data.
        setRemainingTicks(getConfiguredLifetimeTicks());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
            .m_22268_(Attributes.f_22276_, 1.0D)
            .m_22268_(Attributes.f_22279_, 0.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    @NotNull
    protected AABB m_142242_() {
        // The box is centred on x and z and rises from the entity's y. Its footprint is 0.25 by
        // 0.25 and it is 0.35625 tall.
        double halfWidth = HITBOX_WIDTH / 2.0D;
        double halfDepth = HITBOX_DEPTH / 2.0D;
        return new AABB(m_20185_() - halfWidth, m_20186_(), m_20189_() - halfDepth, m_20185_() + halfWidth, m_20186_() + HITBOX_HEIGHT, m_20189_() + halfDepth);
    }

    public static void spawnFromContainer(Level level, BlockPos pos, Direction direction, Container container) {
        spawnFromContainer(level, pos, direction, container, List.of());
    }

    public static void spawnFromContainer(Level level, BlockPos pos, Direction direction, Container container, List<ItemStack> overflowItems) {
        // Nothing spawns when the level's f_46443_ flag is set, or when every slot and every
        // overflow stack is empty.
        if (level.f_46443_ || isEmpty(container, overflowItems)) {
            return;
        }

        LootBagEntity lootBag = new LootBagEntity(ModEntities.LOOT_BAG.get(), level);
        float yRot = direction.m_122435_();
        // The bag sits at the horizontal centre of the block, facing yRot. For example, pos (10,
        // 64, -3) gives (10.5, 64, -2.5).
        lootBag.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
        lootBag.m_20242_(true);
        lootBag.m_20334_(0.0D, 0.0D, 0.0D);
        lootBag.f_20883_ = yRot;
        lootBag.f_20884_ = yRot;
        lootBag.f_20885_ = yRot;
        lootBag.f_20886_ = yRot;
        // For example, a 27-slot container with 3 overflow stacks gives 30 slots. copyFrom fills
        // slots 0 to 26, and the loop below puts overflow in 27, 28 and 29.
        lootBag.setContainerSize(container.m_6643_() + overflowItems.size());
        lootBag.copyFrom(container);
        for (int i = 0; i < overflowItems.size(); i++) {
            lootBag.m_6836_(container.m_6643_() + i, overflowItems.get(i).m_41777_());
        }

        // The source is emptied only if the level accepts the entity, so a failed add leaves the
        // items in place. A non-empty overflow list must be mutable, since it is cleared here.
        if (level.m_7967_(lootBag)) {
            container.m_6211_();
            if (!overflowItems.isEmpty()) {
                overflowItems.clear();
            }
        }
    }

    /**
     * Returns false at the first non-empty slot. Overflow is checked only after every slot is
     * empty, and an empty overflow list passes.
     */
    private static boolean isEmpty(Container container, List<ItemStack> overflowItems) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (!container.m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return overflowItems.stream().allMatch(ItemStack::m_41619_);
    }

    private void copyFrom(Container container) {
        // Copies up to the smaller of the two sizes, so source slots past the bag's size are
        // skipped.
        for (int i = 0; i < Math.min(m_6643_(), container.m_6643_()); i++) {
            m_6836_(i, container.m_8020_(i).m_41777_());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // An empty bag is discarded before the timer is checked. Otherwise the counter drops by
        // one per tick, so a 6000-tick lifetime ends after about 6000 server ticks.
        if (!f_19853_.f_46443_) {
            if (m_7983_()) {
                m_142687_(Entity.RemovalReason.DISCARDED);
                return;
            }

            int remainingTicks = getRemainingTicks();
            if (remainingTicks <= 0) {
                m_142687_(Entity.RemovalReason.DISCARDED);
                return;
            }
            setRemainingTicks(remainingTicks - 1);
        }

        Vec3 motion = m_20184_();
        // When f_19861_ is set, motion is not rising and m_165925_ of the motion is under 1.0E-6,
        // motion is zeroed and the tick ends before any movement.
        if (f_19861_ && motion.f_82480_ <= 0.0D && motion.m_165925_() < 1.0E-6D) {
            m_20256_(Vec3.f_82478_);
            return;
        }

        // Adds 0.04 downward per tick unless m_20068_ is true.
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }

        m_6478_(MoverType.SELF, m_20184_());
        // After the move, x and z are scaled by 0.7 when f_19861_ is set and by 0.98 otherwise,
        // and y always by 0.98. A horizontal speed of 0.1 becomes 0.07 or 0.098.
        double horizontalDrag = f_19861_ ? 0.7D : 0.98D;
        m_20256_(m_20184_().m_82542_(horizontalDrag, 0.98D, horizontalDrag));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The key starts at the full configured lifetime, so it is valid before the constructor
        // sets it again.
        f_19804_.m_135372_(REMAINING_TICKS, getConfiguredLifetimeTicks());
    }

    @Override
    public void m_7380_(@NotNull CompoundTag compoundTag) {
        super.m_7380_(compoundTag);
        compoundTag.m_128405_("containerSize", containerSize);
        ContainerHelper.m_18973_(compoundTag, items);
        compoundTag.m_128405_("remainingTicks", getRemainingTicks());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag compoundTag) {
        super.m_7378_(compoundTag);
        // The size is restored before the items so the list has room for every saved slot index.
        // setContainerSize keeps the old stacks, and loading then overwrites them.
        setContainerSize(compoundTag.m_128441_("containerSize") ? compoundTag.m_128451_("containerSize") : DEFAULT_CONTAINER_SIZE);
        ContainerHelper.m_18980_(compoundTag, items);
        // Without a saved value, the configured lifetime set in the constructor stays.
        if (compoundTag.m_128441_("remainingTicks")) {
            setRemainingTicks(compoundTag.m_128451_("remainingTicks"));
        }
    }

    @Override
    @NotNull
    public Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource damageSource, float amount) {
        // Returns false for every source and amount.
        return false;
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource damageSource) {
        return true;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * The empty body leaves the bag unchanged for any x, y and z.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    @NotNull
    public Iterable<ItemStack> m_6168_() {
        return Collections.emptyList();
    }

    @Override
    @NotNull
    public ItemStack m_6844_(@NotNull EquipmentSlot equipmentSlot) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8061_(@NotNull EquipmentSlot equipmentSlot, @NotNull ItemStack itemStack) {
    }

    @Override
    @NotNull
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    @NotNull
    public InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand interactionHand) {
        // Only a ServerPlayer gets a menu. The extra data holds two ints, m_142049_() then
        // m_6643_(), and whatever reads it must take them in that order.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openGui(serverPlayer, this, buffer -> {
                buffer.writeInt(m_142049_());
                buffer.writeInt(m_6643_());
            });
        }
        // The result depends only on the level's f_46443_ flag, not on whether a menu opened.
        return InteractionResult.m_19078_(f_19853_.f_46443_);
    }

    @Override
    public int m_6643_() {
        return containerSize;
    }

    @Override
    public boolean m_7983_() {
        // Empty means each of the containerSize slots is empty; no overflow list applies here.
        return isEmpty(this, List.of());
    }

    @Override
    @NotNull
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    @NotNull
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack itemStack = ContainerHelper.m_18969_(items, slot, amount);
        if (!itemStack.m_41619_()) {
            m_6596_();
        }
        return itemStack;
    }

    @Override
    @NotNull
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack itemStack) {
        items.set(slot, itemStack);
        // The stack is stored first and then trimmed in place, so the stored stack holds at most
        // m_6893_ items.
        if (itemStack.m_41613_() > m_6893_()) {
            itemStack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Requires m_6084_ to be true and m_20280_ to the player to be at most 64.0.
        return m_6084_() && player.m_20280_(this) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        // Every slot becomes f_41583_, while containerSize and the list length stay the same.
        Collections.fill(items, ItemStack.f_41583_);
    }

    @Override
    @NotNull
    public Component m_5446_() {
        // The translated name is followed by the remaining time, for example "<name> - 2:05".
        return new TextComponent(new TranslatableComponent("container.tcdeuaddons.loot_bag").getString()
            + " - " + getRemainingTimeText());
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new LootBagMenu(containerId, playerInventory, this);
    }

    @Override
    public void registerControllers(AnimationData animationData) {
    }

    @Override
    public AnimationFactory getFactory() {
        return factory;
    }

    private int getRemainingTicks() {
        return f_19804_.m_135370_(REMAINING_TICKS);
    }

    private void setRemainingTicks(int remainingTicks) {
        f_19804_.m_135381_(REMAINING_TICKS, Math.max(0, remainingTicks));
    }

    public void rescaleConfiguredLifetime(long oldLifetimeMillis, long newLifetimeMillis) {
        // Does nothing on a client or for a bag whose timer already reached zero.
        if (f_19853_.f_46443_ || getRemainingTicks() <= 0) {
            return;
        }

        // Milliseconds rounded up to whole ticks (50 ms each)
        long oldTicks = Math.max(1L, (oldLifetimeMillis + 49L) / 50L);
        // Example: old 600000 ms gives 12000 ticks and new 300000 ms gives 6000 ticks. With 3000
        // ticks left the ratio is 0.25, so 1500 remain. The ratio is capped at 1, and the result
        // is at least 1, so a rescale never expires a bag by itself.
        long newTicks = Math.max(1L, (newLifetimeMillis + 49L) / 50L);
        double remainingRatio = Math.min(1.0D, getRemainingTicks() / (double) oldTicks);
        setRemainingTicks((int) Math.max(1L, Math.round(newTicks * remainingRatio)));
    }

    private String getRemainingTimeText() {
        // Leftover ticks are dropped. For example, 2519 ticks gives 125 seconds, which reads
        // "2:05".
        int seconds = getRemainingTicks() / 20;
        int minutes = seconds / 60;
        int displaySeconds = seconds % 60;
        return "%d:%02d".formatted(minutes, displaySeconds);
    }

    private static int getConfiguredLifetimeTicks() {
        return RaidServerConfig.LOOT_BAG_LIFETIME_MINUTES.get() * TICKS_PER_MINUTE;
    }

    private void setContainerSize(int size) {
        // A size below 1 becomes 1. Growing keeps every stack in its slot, and shrinking drops the
        // stacks past the new end.
        containerSize = Math.max(1, size);
        NonNullList<ItemStack> oldItems = items;
        items = NonNullList.m_122780_(containerSize, ItemStack.f_41583_);
        for (int i = 0; i < Math.min(oldItems.size(), items.size()); i++) {
            items.set(i, oldItems.get(i));
        }
    }
}
