/*
 * Represents a dead player's body as a living entity that also serves as a 45-slot item container
 * and menu provider, with a fixed ten-minute lifetime. After creation, initialize records the
 * owner's UUID, name, death time, death position and main-hand slot, and setSkinProperty and
 * setOffHandSlot add the rest. Every inventory change goes through m_6596_, which rewrites the
 * eight synced item keys, so the renderer and getEquipmentSnapshot read synced data rather than
 * the inventory itself. Hits from players step the LimbDamage state until DESTROYED hands the
 * entity to Corpses.killCorpse. Ticks and interactions both compare the clock with
 * despawnTimestamp and pass expired corpses to Corpses.discardCorpse.
 */
package corpse;

import addons2.AddonsMod;
import menu.CorpseMenu;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.time.Duration;
import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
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

/**
 * Several overrides below return fixed answers or are left empty, so the corpse ignores inherited
 * pushing, knockback-style motion and equipment setting.
 */
public class CorpseEntity extends LivingEntity implements Container, MenuProvider {
    /**
     * Slots 0 to 5 have named roles and are mirrored into the synced keys HAT through MELEE. Slots
     * 6 to 8 have no name here, 9 to 35 form the normal grid, and 36 to 44 are the nine hotbar
     * slots up to SIZE.
     */
    public static final int SLOT_HAT = 0;
    public static final int SLOT_CLOTHING = 1;
    public static final int SLOT_VEST = 2;
    public static final int SLOT_BACKPACK = 3;
    public static final int SLOT_GUN = 4;
    public static final int SLOT_MELEE = 5;
    public static final int NORMAL_INVENTORY_START = 9;
    public static final int HOTBAR_START = 36;
    public static final int SIZE = 45;
    /**
     * Ten minutes, which is 600000 ms, added to the death time to get despawnTimestamp.
     */
    public static final long LIFETIME_MILLIS = Duration.ofMinutes(10).toMillis();

    /**
     * Sizes of the lying body in blocks, used only by recalculateBoundingBox.
     */
    private static final double BODY_LENGTH = 1.8D;
    private static final double BODY_WIDTH = 0.6D;
    private static final double BODY_HEIGHT = 0.6D;

    /**
     * Synced keys carry identity, skin and body state so both sides of the game can read them
     * through f_19804_.
     */
    private static final EntityDataAccessor<Optional<UUID>> DEAD_PLAYER_UUID = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> BODY_STATE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> SKIN_VALUE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> SKIN_SIGNATURE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> PLAYER_NAME = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Each call to stackData registers a separate key, so these eight are distinct slots of synced
     * data holding display items.
     */
    private static final EntityDataAccessor<ItemStack> HAT = stackData();
    private static final EntityDataAccessor<ItemStack> CLOTHING = stackData();
    private static final EntityDataAccessor<ItemStack> VEST = stackData();
    private static final EntityDataAccessor<ItemStack> BACKPACK = stackData();
    private static final EntityDataAccessor<ItemStack> GUN = stackData();
    private static final EntityDataAccessor<ItemStack> MELEE = stackData();
    private static final EntityDataAccessor<ItemStack> MAIN_HAND = stackData();
    private static final EntityDataAccessor<ItemStack> OFF_HAND = stackData();

    /**
     * A fresh random id for each instance; m_7378_ replaces it when a saved id exists.
     */
    private UUID corpseId = UUID.randomUUID();
    /**
     * A local copy of the name; getLatestPlayerName falls back to it while the synced PLAYER_NAME
     * is empty.
     */
    private String latestPlayerName = "";
    private long deathTimestamp = System.currentTimeMillis();
    /**
     * Before initialize runs, the corpse expires ten minutes after construction.
     */
    private long despawnTimestamp = deathTimestamp + LIFETIME_MILLIS;
    private BlockPos deathPosition = BlockPos.f_121853_;
    /**
     * -1 marks "no hand item"; validSlot rejects it, so the matching synced hand key becomes
     * empty.
     */
    private int mainHandSlot = -1;
    private int offHandSlot = -1;
    /**
     * Starts at 0, so the first accepted hit always passes the 125 ms throttle in m_6469_.
     */
    private long lastAttackTimestamp;
    /**
     * Fixed-size list of SIZE stacks that starts all empty; it is never resized, only cleared or
     * refilled.
     */
    private final NonNullList<ItemStack> inventory = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    public CorpseEntity(EntityType<? extends CorpseEntity> type, Level level) {
        super(type, level);
    }

    private static EntityDataAccessor<ItemStack> stackData() {
        return SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135033_);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Gives every synced key declared above its starting value: no owner, LimbDamage.FULL, empty
     * strings and empty stacks.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DEAD_PLAYER_UUID, Optional.empty());
        this.f_19804_.m_135372_(BODY_STATE, LimbDamage.FULL.ordinal());
        this.f_19804_.m_135372_(SKIN_VALUE, "");
        this.f_19804_.m_135372_(SKIN_SIGNATURE, "");
        this.f_19804_.m_135372_(PLAYER_NAME, "");
        for(EntityDataAccessor<ItemStack> accessor : new EntityDataAccessor[]{HAT, CLOTHING, VEST, BACKPACK, GUN, MELEE, MAIN_HAND, OFF_HAND}) {
            this.f_19804_.m_135372_(accessor, ItemStack.f_41583_);
        }
    }

    /**
     * Reads the entity's current coordinates, so it must run after the corpse has been positioned.
     * mainHandSlot is a hotbar index: for example, 3 becomes 36 + 3 = 39.
     */
    public void initialize(UUID deadPlayerUuid, String playerName, long timestamp, int mainHandSlot) {
        this.f_19804_.m_135381_(DEAD_PLAYER_UUID, Optional.of(deadPlayerUuid));
        this.latestPlayerName = playerName;
        this.f_19804_.m_135381_(PLAYER_NAME, playerName);
        this.deathTimestamp = timestamp;
        this.despawnTimestamp = timestamp + LIFETIME_MILLIS;
        // The Y value is raised to at least m_141937_() + 2. For example, if that call returns
        // -64, a death at Y = -70 is recorded at Y = -62.
        this.deathPosition = new BlockPos(m_20185_(), Math.max(m_20186_(), this.f_19853_.m_141937_() + 2), m_20189_());
        this.mainHandSlot = HOTBAR_START + mainHandSlot;
        refreshVisualSnapshot();
    }

    /**
     * Null values are stored as empty strings, because the synced string keys and
     * createSkinProfile work with emptiness rather than null.
     */
    public void setSkinProperty(String value, String signature) {
        this.f_19804_.m_135381_(SKIN_VALUE, value == null ? "" : value);
        this.f_19804_.m_135381_(SKIN_SIGNATURE, signature == null ? "" : signature);
    }

    /**
     * Returns null when there is no owner UUID or no skin value. A missing signature still yields
     * a profile, using the unsigned "textures" property.
     */
    public GameProfile createSkinProfile() {
        UUID deadUuid = getDeadPlayerUuid();
        if(deadUuid == null || this.f_19804_.m_135370_(SKIN_VALUE).isEmpty()) {
            return null;
        }
        GameProfile profile = new GameProfile(deadUuid, getLatestPlayerName());
        String signature = this.f_19804_.m_135370_(SKIN_SIGNATURE);
        profile.getProperties().put("textures", signature.isEmpty() ? new Property("textures", this.f_19804_.m_135370_(SKIN_VALUE)) : new Property("textures", this.f_19804_.m_135370_(SKIN_VALUE), signature));
        return profile;
    }

    public UUID getDeadPlayerUuid() {
        return this.f_19804_.m_135370_(DEAD_PLAYER_UUID).orElse(null);
    }

    public UUID getCorpseId() {
        return this.corpseId;
    }

    public long getDespawnTimestamp() {
        return this.despawnTimestamp;
    }

    public BlockPos getDeathPosition() {
        return this.deathPosition;
    }

    /**
     * Prefers the synced name so that either side can read it, and falls back to the local field
     * when it is empty.
     */
    public String getLatestPlayerName() {
        String syncedName = this.f_19804_.m_135370_(PLAYER_NAME);
        return syncedName.isEmpty() ? this.latestPlayerName : syncedName;
    }

    public LimbDamage getBodyState() {
        int ordinal = this.f_19804_.m_135370_(BODY_STATE);
        // Clamps the stored ordinal between 0 and DESTROYED's ordinal, so an out-of-range value
        // loaded from a tag cannot index past values().
        return LimbDamage.values()[Math.max(0, Math.min(ordinal, LimbDamage.DESTROYED.ordinal()))];
    }

    /**
     * Unlike initialize, the index is stored as given without the HOTBAR_START offset, and the
     * display keys are refreshed right away.
     */
    public void setOffHandSlot(int offHandSlot) {
        this.offHandSlot = offHandSlot;
        refreshVisualSnapshot();
    }

    /**
     * Built from synced keys rather than the inventory, so it reflects whatever
     * refreshVisualSnapshot last published.
     */
    public EquipmentSnapshot getEquipmentSnapshot() {
        return new EquipmentSnapshot(this.f_19804_.m_135370_(HAT), this.f_19804_.m_135370_(CLOTHING), this.f_19804_.m_135370_(VEST), this.f_19804_.m_135370_(BACKPACK), this.f_19804_.m_135370_(GUN), this.f_19804_.m_135370_(MELEE), this.f_19804_.m_135370_(MAIN_HAND), this.f_19804_.m_135370_(OFF_HAND));
    }

    /**
     * Order matters: the expiry check runs first, so an expired corpse is discarded before it
     * moves. While AddonsMod is disabled, only the inherited tick runs.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if(!AddonsMod.isEnabled()) {
            return;
        }
        if(!this.f_19853_.f_46443_ && System.currentTimeMillis() >= this.despawnTimestamp) {
            Corpses.discardCorpse(this);
            return;
        }

        // Resting on the ground: stop all motion
        Vec3 motion = m_20184_();
        // When the entity rests (f_19861_ set, m_20069_ false, not rising, and m_165925_ of the
        // motion below 1.0E-6), motion is zeroed and the tick ends, so the rest of the movement
        // code is skipped.
        if(this.f_19861_ && !m_20069_() && motion.f_82480_ <= 0.0D && motion.m_165925_() < 1.0E-6D) {
            m_20256_(Vec3.f_82478_);
            return;
        }

        if(!m_20068_()) {
            // Pulls the corpse down by 0.08 per tick, or by 0.01 while m_20069_ holds.
            m_20256_(m_20184_().m_82520_(0.0D, m_20069_() ? -0.01D : -0.08D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        double friction = m_20069_() ? 0.8D : 0.98D;
        // Horizontal damping is 0.6 while f_19861_ is set. For example, a horizontal speed of 0.5
        // drops to 0.3 on the next tick, while the airborne factor 0.98 would leave 0.49.
        double horizontalFriction = this.f_19861_ ? 0.6D : friction;
        m_20256_(m_20184_().m_82542_(horizontalFriction, friction, horizontalFriction));
        // The box is rebuilt after the move because it is centred on the new position.
        recalculateBoundingBox();
    }

    // Lying body: the long side follows the facing direction
    public void recalculateBoundingBox() {
        Direction direction = Direction.m_122364_(m_146908_());
        double lengthX = direction.m_122429_() != 0 ? BODY_LENGTH : BODY_WIDTH;
        double lengthZ = direction.m_122431_() != 0 ? BODY_LENGTH : BODY_WIDTH;
        m_20011_(new AABB(m_20185_() - lengthX * 0.5D, this.m_20186_(), m_20189_() - lengthZ * 0.5D, m_20185_() + lengthX * 0.5D, m_20186_() + BODY_HEIGHT, m_20189_() + lengthZ * 0.5D));
    }

    /**
     * Every position change rebuilds the lying-shape box, so it never keeps the box the inherited
     * code would set.
     */
    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        recalculateBoundingBox();
    }

    /**
     * Accepts damage only when the addon is enabled, f_46443_ is false and the direct source is a
     * Player. The amount is ignored: each accepted hit advances the body one LimbDamage step.
     */
    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        if(!AddonsMod.isEnabled() || this.f_19853_.f_46443_ || !(source.m_7640_() instanceof Player)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Throttles hits to one per 125 ms. For example, hits at 1000 and 1100 ms leave only the
        // first counted, while one at 1130 ms would count.
        if(currentTime - this.lastAttackTimestamp < 125L) {
            return false;
        }
        this.lastAttackTimestamp = currentTime;
        LimbDamage nextState = getBodyState().getNextDamage();
        // The DESTROYED state is never stored; reaching it passes the corpse to Corpses.killCorpse
        // instead.
        if(nextState == LimbDamage.DESTROYED) {
            Corpses.killCorpse(this);
        } else {
            this.f_19804_.m_135381_(BODY_STATE, nextState.ordinal());
        }
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    /**
     * Player attackers are always excluded here; any other attacker depends on the inherited
     * check.
     */
    @Override
    public boolean m_7337_(@NotNull Entity attacker) {
        return !(attacker instanceof Player) && super.m_7337_(attacker);
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    public void m_7334_(@NotNull Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    /**
     * The expiry check comes before opening the menu, so an expired corpse is discarded (only when
     * f_46443_ is false) and the interaction fails on both sides.
     */
    @NotNull
    @Override
    public InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand hand) {
        if(!AddonsMod.isEnabled()) {
            return InteractionResult.FAIL;
        }
        if(System.currentTimeMillis() >= this.despawnTimestamp) {
            if(!this.f_19853_.f_46443_) {
                Corpses.discardCorpse(this);
            }
            return InteractionResult.FAIL;
        }
        // Opens the menu only for a ServerPlayer that passes m_6542_, and writes m_142049_() into
        // the extra buffer sent with it.
        if(player instanceof ServerPlayer serverPlayer && m_6542_(player)) {
            NetworkHooks.openGui(serverPlayer, this, (Consumer<FriendlyByteBuf>) buffer -> buffer.m_130130_(m_142049_()));
        }
        return InteractionResult.m_19078_(this.f_19853_.f_46443_);
    }

    /**
     * Publishes the inventory into the synced display keys, skipping only when a level exists and
     * f_46443_ is true. It runs from initialize, setOffHandSlot, m_7378_ and every m_6596_ call.
     */
    private void refreshVisualSnapshot() {
        if(this.f_19853_ != null && this.f_19853_.f_46443_) {
            return;
        }
        this.f_19804_.m_135381_(HAT, this.inventory.get(SLOT_HAT).m_41777_());
        this.f_19804_.m_135381_(CLOTHING, this.inventory.get(SLOT_CLOTHING).m_41777_());
        this.f_19804_.m_135381_(VEST, this.inventory.get(SLOT_VEST).m_41777_());
        this.f_19804_.m_135381_(BACKPACK, this.inventory.get(SLOT_BACKPACK).m_41777_());
        this.f_19804_.m_135381_(GUN, this.inventory.get(SLOT_GUN).m_41777_());
        this.f_19804_.m_135381_(MELEE, this.inventory.get(SLOT_MELEE).m_41777_());
        // Hand keys use the stored slot indexes; an index outside 0 to 44, such as the default -1,
        // publishes an empty stack.
        this.f_19804_.m_135381_(MAIN_HAND, validSlot(this.mainHandSlot) ? this.inventory.get(this.mainHandSlot).m_41777_() : ItemStack.f_41583_);
        this.f_19804_.m_135381_(OFF_HAND, validSlot(this.offHandSlot) ? this.inventory.get(this.offHandSlot).m_41777_() : ItemStack.f_41583_);
    }

    /**
     * Accepts only 0 to SIZE - 1, that is, 0 to 44.
     */
    private static boolean validSlot(int slot) {
        return slot >= 0 && slot < SIZE;
    }

    /**
     * Saves the skin strings and body state from synced data, and the rest from fields.
     * DeathPosition is packed into a single long by m_121878_.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128362_("CorpseId", this.corpseId);
        UUID deadUuid = getDeadPlayerUuid();
        if(deadUuid != null) {
            tag.m_128362_("DeadPlayerUuid", deadUuid);
        }
        tag.m_128359_("LatestPlayerName", this.latestPlayerName);
        tag.m_128356_("DeathTimestamp", this.deathTimestamp);
        tag.m_128356_("DespawnTimestamp", this.despawnTimestamp);
        tag.m_128356_("DeathPosition", this.deathPosition.m_121878_());
        tag.m_128405_("BodyState", getBodyState().ordinal());
        tag.m_128405_("MainHandSlot", this.mainHandSlot);
        tag.m_128405_("OffHandSlot", this.offHandSlot);
        tag.m_128359_("SkinValue", this.f_19804_.m_135370_(SKIN_VALUE));
        tag.m_128359_("SkinSignature", this.f_19804_.m_135370_(SKIN_SIGNATURE));
        ContainerHelper.m_18973_(tag, this.inventory);
    }

    /**
     * Missing keys are handled one by one: CorpseId keeps the random id, DeadPlayerUuid leaves the
     * owner empty, and DeathPosition falls back to m_142538_().
     */
    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        if(tag.m_128403_("CorpseId")) {
            this.corpseId = tag.m_128342_("CorpseId");
        }
        if(tag.m_128403_("DeadPlayerUuid")) {
            this.f_19804_.m_135381_(DEAD_PLAYER_UUID, Optional.of(tag.m_128342_("DeadPlayerUuid")));
        }
        this.latestPlayerName = tag.m_128461_("LatestPlayerName");
        this.f_19804_.m_135381_(PLAYER_NAME, this.latestPlayerName);
        this.deathTimestamp = tag.m_128454_("DeathTimestamp");
        this.despawnTimestamp = tag.m_128454_("DespawnTimestamp");
        this.deathPosition = tag.m_128441_("DeathPosition") ? BlockPos.m_122022_(tag.m_128454_("DeathPosition")) : m_142538_();
        this.f_19804_.m_135381_(BODY_STATE, tag.m_128451_("BodyState"));
        this.mainHandSlot = tag.m_128451_("MainHandSlot");
        this.offHandSlot = tag.m_128451_("OffHandSlot");
        this.f_19804_.m_135381_(SKIN_VALUE, tag.m_128461_("SkinValue"));
        this.f_19804_.m_135381_(SKIN_SIGNATURE, tag.m_128461_("SkinSignature"));
        // The inventory and hand slots must be loaded before refreshVisualSnapshot, or the display
        // keys would publish the previous contents.
        ContainerHelper.m_18980_(tag, this.inventory);
        refreshVisualSnapshot();
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    /**
     * Counts as empty only when all 45 stacks satisfy m_41619_.
     */
    @Override
    public boolean m_7983_() {
        return this.inventory.stream().allMatch(ItemStack::m_41619_);
    }

    @NotNull
    @Override
    public ItemStack m_8020_(int slot) {
        return this.inventory.get(slot);
    }

    /**
     * Marks a change only when something was actually taken, so an empty result leaves the display
     * keys untouched.
     */
    @NotNull
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack result = ContainerHelper.m_18969_(this.inventory, slot, amount);
        if(!result.m_41619_()) {
            m_6596_();
        }
        return result;
    }

    /**
     * Always marks a change, even when the slot was already empty.
     */
    @NotNull
    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack result = ContainerHelper.m_18966_(this.inventory, slot);
        m_6596_();
        return result;
    }

    /**
     * The stack is stored first and then trimmed in place, so the stored object is the one
     * limited. For example, 80 items against a limit of 64 end up as 64.
     */
    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        this.inventory.set(slot, stack);
        if(stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    /**
     * The single point where every container change reaches the synced display keys.
     */
    @Override
    public void m_6596_() {
        refreshVisualSnapshot();
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // All conditions must hold: the addon is enabled, m_6084_ is true, the corpse has not
        // expired, and m_20280_ to the player is at most 64.
        return AddonsMod.isEnabled() && m_6084_() && System.currentTimeMillis() < this.despawnTimestamp && player.m_20280_(this) <= 64.0D;
    }

    /**
     * Empties all 45 slots, then refreshes so that the worn and held items vanish from the display
     * as well.
     */
    @Override
    public void m_6211_() {
        Collections.fill(this.inventory, ItemStack.f_41583_);
        m_6596_();
    }

    @NotNull
    @Override
    public Component m_5446_() {
        // The owner's name is passed as the argument of the translation key, using the synced
        // value when it is present.
        return new TranslatableComponent("container.tcdeuaddons.corpse", getLatestPlayerName());
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        // The menu receives this entity as its container, so slot edits made in the menu flow
        // through m_6836_ and m_6596_.
        return new CorpseMenu(containerId, playerInventory, this);
    }

    @NotNull
    @Override
    public Iterable<ItemStack> m_6168_() {
        return java.util.Collections.emptyList();
    }

    /**
     * Held items depend on body state: the main hand needs at least one arm, the off hand needs
     * both, and anything else returns an empty stack. Values come from synced keys, so both sides
     * agree.
     */
    @NotNull
    @Override
    public ItemStack m_6844_(@NotNull EquipmentSlot slot) {
        LimbDamage state = getBodyState();
        if(slot == EquipmentSlot.MAINHAND && state.hasAtLeastOneArm()) {
            return this.f_19804_.m_135370_(MAIN_HAND);
        }
        if(slot == EquipmentSlot.OFFHAND && state.hasBothArms()) {
            return this.f_19804_.m_135370_(OFF_HAND);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Ignores outside attempts to set equipment; hand contents change only through the inventory
     * and refreshVisualSnapshot.
     */
    @Override
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
    }

    @NotNull
    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Uses the platform's spawning packet for the entity.
     */
    @NotNull
    @Override
    public Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
