// Stand-in for Minecraft's Entity: anything that exists in a level beyond blocks: position, motion, rotation, data.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    public Level f_19853_;
    public int f_19797_;
    public float f_19789_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public boolean f_19861_;
    public boolean f_19864_;
    public int f_19802_;
    protected final Random f_19796_ = new Random();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    private final EntityType<?> type;
    private UUID uuid = UUID.randomUUID();
    private static int nextId;
    private int id = ++nextId;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private Entity vehicle;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        m_8097_();
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }

    protected void m_8097_() {
    }

    // The game's onSyncedDataUpdated: a synced value changed, or arrived from the server.
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    /**
     * Returns null here, where the game's Entity leaves this method abstract.
     */
    public Packet<?> m_5654_() {
        return null;
    }

    // The game's checkInsideBlocks, here each tick: every block the box overlaps acts on the entity inside it.
    public void m_8119_() {
        f_19797_++;
        AABB box = m_142469_().m_82400_(-0.001D);
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(box.f_82288_, box.f_82289_, box.f_82290_),
                new BlockPos(box.f_82291_, box.f_82292_, box.f_82293_))) {
            BlockState state = f_19853_.m_8055_(pos);
            state.m_60734_().m_7892_(state, f_19853_, pos, this);
        }
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_142049_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_142081_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_183503_() {
        return f_19853_;
    }

    public Level m_20193_() {
        return f_19853_;
    }

    public MinecraftServer m_20194_() {
        return f_19853_ == null ? null : f_19853_.m_142572_();
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), this, m_8088_());
    }

    protected int m_8088_() {
        return 0;
    }

    public boolean m_20310_(int level) {
        return m_8088_() >= level;
    }

    // As the game's getName with no custom name: the type's description (entity.<namespace>.<path>), translated when shown.
    public Component m_7755_() {
        ResourceLocation id = EntityType.m_20613_(type);
        return new TranslatableComponent("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_142538_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_142538_().m_123341_() >> 4, m_142538_().m_123343_() >> 4);
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = m_20205_() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public float m_20205_() {
        return type == null ? 0.6F : type.m_20678_();
    }

    public float m_20206_() {
        return type == null ? 1.8F : type.m_20679_();
    }

    public AABB m_142469_() {
        return bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    protected AABB m_142242_() {
        return bb;
    }

    /**
     * partialTicks is ignored here, and the current rotation is used. The game blends with the
     * previous tick's rotation and position, here and in the eye position below.
     */
    public Vec3 m_20252_(float partialTicks) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(yaw);
        float sy = (float) Math.sin(yaw);
        float cp = (float) Math.cos(pitch);
        float sp = (float) Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20299_(float partialTicks) {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 from = m_20299_(partialTicks);
        Vec3 to = from.m_82549_(m_20252_(partialTicks).m_82490_(distance));
        return f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean m_146910_() {
        return removalReason != null;
    }

    // The game's remove: a removed entity's capabilities are invalidated (Forge).
    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
        invalidateCaps();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /**
     * Always false here, unlike the game, which reports whether the entity is touching water.
     */
    public boolean m_20069_() {
        return false;
    }

    public boolean m_20096_() {
        return f_19861_;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    // Set from the client's sneak input.
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_142038_() {
        return invulnerable;
    }

    public void m_146915_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_183634_() {
        f_19789_ = 0.0F;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public InteractionResult m_7111_(Player player, Vec3 vec, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * Only adds to the motion here. The game's push also sets the impulse flag f_19812_.
     */
    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /**
     * Unlike the game, this does not return null on a client level, and it sets no pickup delay on
     * the dropped item.
     */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || f_19853_ == null) {
            return null;
        }
        ItemEntity entity = new ItemEntity(f_19853_, m_20185_(), m_20186_(), m_20189_(), stack);
        f_19853_.m_7967_(entity);
        return entity;
    }

    /**
     * Plays nothing here. The game plays the sound at the entity unless it is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public boolean m_5833_() {
        return false;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /**
     * Saves the position, motion and rotation as single doubles. The game's format stores them as
     * lists under Pos, Motion and Rotation, and loading below reads only this format.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("YRot", yRot);
        tag.m_128347_("XRot", xRot);
        tag.m_128347_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        tag.m_128365_("ForgeCaps", serializeCaps());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                (float) tag.m_128459_("YRot"), (float) tag.m_128459_("XRot"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = (float) tag.m_128459_("FallDistance");
        f_19861_ = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        if (tag.m_128441_("ForgeCaps")) {
            deserializeCaps(tag.m_128469_("ForgeCaps"));
        }
        m_7378_(tag);
    }

    public boolean f_19850_;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invisible;
    protected Vec3 f_19865_ = Vec3.f_82478_;

    // The game's move, collisions only downwards: a fall stops on top of the block shapes below and the entity is on the ground.
    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19865_.m_82556_() > 1.0E-7D) {
            movement = movement.m_82542_(f_19865_.f_82479_, f_19865_.f_82480_, f_19865_.f_82481_);
            f_19865_ = Vec3.f_82478_;
            deltaMovement = Vec3.f_82478_;
        }
        double y = m_20186_() + movement.f_82480_;
        f_19861_ = false;
        if (movement.f_82480_ < 0.0D) {
            for (VoxelShape shape : f_19853_.m_186434_(this, m_142469_().m_82363_(0.0D, movement.f_82480_, 0.0D))) {
                for (AABB part : shape.m_83299_()) {
                    if (part.f_82292_ > y && part.f_82292_ <= m_20186_() + 1.0E-7D) {
                        y = part.f_82292_;
                        f_19861_ = true;
                    }
                }
            }
        }
        double moved = y - m_20186_();
        m_6034_(m_20185_() + movement.f_82479_, y, m_20189_() + movement.f_82481_);
        // As the game's move ends: the fall distance follows the movement (checkFallDamage).
        BlockPos on = m_142538_().m_7495_();
        m_7840_(moved, f_19861_, f_19853_.m_8055_(on), on);
    }

    public void m_7601_(BlockState state, Vec3 speedMultiplier) {
        f_19789_ = 0.0F;
        f_19865_ = speedMultiplier;
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public float m_146889_() {
        return Math.min(ticksFrozen, 140) / 140.0F;
    }

    public boolean m_146890_() {
        return ticksFrozen >= 140;
    }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    /**
     * Always false here, whereas the game answers whether the entity has passengers.
     */
    public boolean m_20160_() {
        return false;
    }

    /**
     * Always false here, unlike the game, which reports contact with lava.
     */
    public boolean m_20077_() {
        return false;
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public void m_6352_(Component message, UUID sender) {
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            f_19789_ = 0.0F;
        } else if (y < 0.0D) {
            f_19789_ -= (float) y;
        }
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public Vec3 m_7939_() {
        return new Vec3(0.0D, m_20192_(), m_20205_() * 0.4F);
    }

    public boolean m_6783_(double distanceSqr) {
        double size = m_142469_().m_82309_() * 64.0D;
        return distanceSqr < size * size;
    }

    public boolean m_142592_() {
        return false;
    }

    public boolean m_6128_() {
        return false;
    }

    public boolean m_7337_(Entity other) {
        return other.m_5829_() && !m_20365_(other);
    }

    public boolean m_20365_(Entity other) {
        return vehicle == other || other.vehicle == this;
    }

    public void m_7334_(Entity other) {
    }

    public boolean f_19812_;

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public void m_6210_() {
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }
}
