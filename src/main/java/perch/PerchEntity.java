/*
 * Fish entity whose spawn check needs water underfoot and enough water around it, passing only one
 * natural attempt in five. Its top goal flees the nearest visible non-spectator player within 15
 * blocks toward an escape point chosen to be farther away and lower down. While that goal runs it
 * sets the fleeingPlayer flag, which aiStep reads to push the fish downward whenever the block
 * above it is not water.
 */
package perch;

import mob.goals.WaterAwareRandomStrollGoal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import item.ModItems2;
import sound.ModSounds;

/**
 * Fish that flees from nearby visible players towards deeper water.
 */
public class PerchEntity extends AbstractFish {
    private static final int WATER_SCAN_HORIZONTAL_RADIUS = 3;
    private static final int WATER_SCAN_VERTICAL_RADIUS = 1;
    /**
     * Out of the 7x3x7 box (147 blocks) scanned around the spawn position, at least 32 must be
     * water.
     */
    private static final int MINIMUM_NEARBY_WATER_BLOCKS = 32;
    private static final int NATURAL_SPAWN_CHANCE = 5;
    private static final float PLAYER_FLEE_DISTANCE = 15.0F;
    private static final double PLAYER_FLEE_SPEED = 2.10D;
    private static final int FLEE_REPATH_TICKS = 10;
    private static final int MINIMUM_FLEE_DURATION_TICKS = 200;

    private boolean fleeingPlayer;

    public PerchEntity(EntityType<? extends PerchEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();

        // Fleeing has the lowest priority number, so it wins the MOVE flag over finding water and
        // strolling.
        this.f_21345_.m_25352_(1, new FleeWaterGoal());
        this.f_21345_.m_25352_(2, new TryFindWaterGoal(this));
        this.f_21345_.m_25352_(3, new WaterAwareRandomStrollGoal(this, 1.0D, 60, 3));
    }

    public static AttributeSupplier.@NotNull Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 4.0D);
    }

    public static boolean checkPerchSpawnRules(EntityType<PerchEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, Random random) {
        // Spawner spawns skip every check below.
        if (spawnType == MobSpawnType.SPAWNER) {
            return true;
        } else if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return false;
        } else if (spawnType == MobSpawnType.NATURAL && random.nextInt(NATURAL_SPAWN_CHANCE) != 0) {
            return false;
        } else {
            int nearbyWaterBlocks = 0;
            BlockPos.MutableBlockPos scanPos = new BlockPos.MutableBlockPos();

            for (int y = -WATER_SCAN_VERTICAL_RADIUS; y <= WATER_SCAN_VERTICAL_RADIUS; y++) {
                for (int x = -WATER_SCAN_HORIZONTAL_RADIUS; x <= WATER_SCAN_HORIZONTAL_RADIUS; x++) {
                    for (int z = -WATER_SCAN_HORIZONTAL_RADIUS; z <= WATER_SCAN_HORIZONTAL_RADIUS; z++) {
                        scanPos.m_122178_(pos.m_123341_() + x, pos.m_123342_() + y, pos.m_123343_() + z);
                        if (level.m_6425_(scanPos).m_205070_(FluidTags.f_13131_)) {
                            nearbyWaterBlocks++;
                            // Returns as soon as 32 are counted, without scanning the rest of the
                            // box.
                            if (nearbyWaterBlocks >= MINIMUM_NEARBY_WATER_BLOCKS) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // While fleeing, keep the fish from breaching the surface
        if (this.fleeingPlayer && this.m_20069_()) {
            BlockPos above = this.m_142538_().m_7494_();
            if (!this.f_19853_.m_6425_(above).m_205070_(FluidTags.f_13131_)) {
                // Vertical speed is capped at -0.10, so an upward 0.2 becomes -0.1 and a faster
                // sink of -0.3 is kept.
                Vec3 velocity = this.m_20184_();
                this.m_20334_(velocity.f_82479_, Math.min(velocity.f_82480_, -0.10D), velocity.f_82481_);
            }
        }
    }

    @Override
    @NotNull
    public ItemStack m_142563_() {
        return new ItemStack(ModItems2.perchBucket.get());
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.PERCH_IDLE.get();
    }

    protected SoundEvent m_5592_() {
        return ModSounds.PERCH_HURT.get();
    }

    @Override
    protected SoundEvent m_7975_(@NotNull DamageSource damageSourceIn) {
        return ModSounds.PERCH_HURT.get();
    }

    @Override
    @NotNull
    protected SoundEvent m_5699_() {
        return ModSounds.PERCH_FLOP.get();
    }

    private final class FleeWaterGoal extends Goal {
        private Player threat;
        private Vec3 escapePoint;
        private int repathTicks;
        private int minimumFleeTicks;

        private FleeWaterGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!PerchEntity.this.m_20069_()) {
                return false;
            }

            // Nearest non-spectator player in the box inflated by 15 that the fish's sensing can
            // see, ranked by squared distance.
            this.threat = PerchEntity.this.f_19853_
                    .m_6443_(Player.class,
                            PerchEntity.this.m_142469_().m_82400_(PLAYER_FLEE_DISTANCE),
                            player -> !player.m_5833_())
                    .stream()
                    .filter(player -> PerchEntity.this.m_21574_().m_148306_(player))
                    .min(Comparator.comparingDouble(PerchEntity.this::m_20280_))
                    .orElse(null);

            // The goal starts only when a threat exists and an escape point is found for it.
            this.escapePoint = this.threat == null ? null : this.findDeepWaterEscape(this.threat);
            return this.escapePoint != null;
        }

        @Override
        public boolean m_8045_() {
            if (!PerchEntity.this.m_20069_()) {
                return false;
            }

            // Leaving water ends the flee at once; otherwise it lasts at least 200 ticks, then
            // only while the threat is alive and within 12 blocks (144 is 12 squared).
            return this.minimumFleeTicks > 0
                    || (this.threat != null
                    && this.threat.m_6084_()
                    && PerchEntity.this.m_20280_(this.threat) <= 144.0D);
        }

        @Override
        public void m_8056_() {
            PerchEntity.this.fleeingPlayer = true;
            this.minimumFleeTicks = MINIMUM_FLEE_DURATION_TICKS;
            this.repathTicks = 0;
            this.moveToEscapePoint();
        }

        @Override
        public void m_8037_() {
            if (this.minimumFleeTicks > 0) {
                this.minimumFleeTicks--;
            }

            // repathTicks starts at 0, so the pre-decrement gives -1 and the first tick repaths;
            // after that it repaths every 10 ticks.
            if (--this.repathTicks > 0 || this.threat == null) {
                return;
            }

            this.repathTicks = FLEE_REPATH_TICKS;
            // The timer is reset even when the threat is out of sight, so the fish keeps its old
            // path for another 10 ticks.
            if (!PerchEntity.this.m_21574_().m_148306_(this.threat)) {
                return;
            }

            Vec3 newEscape = this.findDeepWaterEscape(this.threat);
            // When no new point qualifies, the old escape point and path stay in use.
            if (newEscape != null) {
                this.escapePoint = newEscape;
                this.moveToEscapePoint();
            }
        }

        @Override
        public void m_8041_() {
            PerchEntity.this.fleeingPlayer = false;
            this.minimumFleeTicks = 0;
            this.threat = null;
            this.escapePoint = null;
        }

        private void moveToEscapePoint() {
            if (this.escapePoint != null) {
                PerchEntity.this.m_21573_().m_26519_(
                        this.escapePoint.f_82479_,
                        this.escapePoint.f_82480_,
                        this.escapePoint.f_82481_,
                        PLAYER_FLEE_SPEED);
            }
        }

        /**
         * Tries 15 columns: 4, 6 and 8 blocks out, each at five angles from -45 to +45 degrees in
         * 22.5-degree steps around the horizontal direction away from the player. Each column
         * yields its lowest water block from one above the fish down to seven below. The score is
         * squared distance to the player plus 24 per block below the fish, so a point 50 squared
         * units away and 3 blocks down scores 50 + 72 = 122. Null means no column qualified.
         */
        private Vec3 findDeepWaterEscape(Player player) {
            Vec3 away = PerchEntity.this.m_20182_().m_82546_(player.m_20182_());
            double horizontalDistance = Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_);
            Vec3 direction;
            // When the player is almost straight above or below, there is no horizontal
            // away-direction, so a random one is used.
            if (horizontalDistance < 0.001D) {
                double angle = PerchEntity.this.f_19796_.nextDouble() * Math.PI * 2.0D;
                direction = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            } else {
                direction = new Vec3(away.f_82479_ / horizontalDistance, 0.0D, away.f_82481_ / horizontalDistance);
            }

            Vec3 bestPoint = null;
            double bestScore = Double.NEGATIVE_INFINITY;
            int originY = PerchEntity.this.m_142538_().m_123342_();
            BlockPos.MutableBlockPos scanPos = new BlockPos.MutableBlockPos();

            for (int distance : new int[]{4, 6, 8}) {
                for (int angleOffset = -2; angleOffset <= 2; angleOffset++) {
                    double angle = angleOffset * Math.PI / 8.0D;
                    double rotatedX = direction.f_82479_ * Math.cos(angle) - direction.f_82481_ * Math.sin(angle);
                    double rotatedZ = direction.f_82479_ * Math.sin(angle) + direction.f_82481_ * Math.cos(angle);
                    int x = (int) Math.floor(PerchEntity.this.m_20185_() + rotatedX * distance);
                    int z = (int) Math.floor(PerchEntity.this.m_20189_() + rotatedZ * distance);

                    // Lowest water block in the scanned column
                    int highestWaterY = Integer.MAX_VALUE;
                    // Later, lower hits overwrite earlier ones, leaving the lowest water Y in the
                    // range.
                    for (int y = originY + 1; y >= originY - 7; y--) {
                        scanPos.m_122178_(x, y, z);
                        if (PerchEntity.this.f_19853_.m_6425_(scanPos).m_205070_(FluidTags.f_13131_)) {
                            highestWaterY = y;
                        }
                    }

                    if (highestWaterY == Integer.MAX_VALUE) {
                        continue;
                    }

                    // The block above the chosen one must also be water, so the point lies under
                    // at least one more water block.
                    scanPos.m_122178_(x, highestWaterY + 1, z);
                    if (!PerchEntity.this.f_19853_.m_6425_(scanPos).m_205070_(FluidTags.f_13131_)) {
                        continue;
                    }

                    Vec3 point = new Vec3(x + 0.5D, highestWaterY + 0.5D, z + 0.5D);
                    double playerDistance = point.m_82557_(player.m_20182_());
                    // Both sides are squared distances; points no farther from the player than the
                    // fish itself are rejected.
                    if (playerDistance <= PerchEntity.this.m_20280_(player)) {
                        continue;
                    }

                    int downwardSteps = Math.max(0, originY - highestWaterY);
                    double score = playerDistance + downwardSteps * 24.0D;
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = point;
                    }
                }
            }

            return bestPoint;
        }
    }
}
