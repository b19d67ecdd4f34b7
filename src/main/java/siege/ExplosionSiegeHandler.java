/*
 * onDetonate walks the explosion's affected list and looks up the base land at each position. It
 * then either leaves the block to vanilla or removes it and routes damage through that base's
 * center: decaying block entities are hit directly, single wipe-tracked blocks lose wipe hit
 * points at once, and bed or double-chest halves are merged under one key and applied after the
 * loop. A second pass sweeps the chunks around the blast for decaying block entities and base
 * centers within range. All damage amounts come from computeBlastDamage, and each successful wipe
 * or center hit posts an event through notifyRaidDamage and marks the siege. Newbie protection,
 * membership without friendly fire and active shields stop damage, yet still keep the block out of
 * vanilla destruction.
 */
package siege;

import blocks.ChestBlock;

import app.base2.BaseCenterBlockEntity;
import app.base2.DecayingBlockEntity;
import app.base2.ModBlockEntities;

import base.BaseRegistry;
import base.BaseLandOwner;
import base.LandOwner;
import base.LevelExtension;

import blockmaterial.BlockCategories;
import grenade.C4Entity;
import raid.damage.RaidBalance;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseDamagedEvent;
import com.lorvolia.mod.api.event.base.RaidDamageSource;
import com.lorvolia.mod.util.NewbieProtection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.world.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Turns explosions into raid damage on base blocks, decaying block entities and base centers.
 * Blocks of a base are removed from the vanilla affected list and handled here instead.
 */
public final class ExplosionSiegeHandler {

    /**
     * Lower bound for maxBlastReach; an empty affected list gives a reach of 0 + 1 = 1.0.
     */
    private static final double MIN_EXPLOSION_RANGE = 1.0D;

    public static void onDetonate(ExplosionEvent.Detonate detonate) {
        if (!(detonate.getWorld() instanceof ServerLevel level)) return;

        LevelExtension levelExt = LevelExtension.find(level);
        List<BlockPos> affected = detonate.getAffectedBlocks();
        Explosion explosion = detonate.getExplosion();
        Entity directEntity = explosion.getExploder();
        ServerPlayer sourcePlayer = NewbieProtection.getPlayerSource(directEntity);
        // The newbie flag needs a resolved player source, so explosions with no player behind them
        // are never newbie-limited.
        boolean isNewbieSource = sourcePlayer != null && NewbieProtection.isNewbieProtected(sourcePlayer);
        // A null profile means this exploder deals no raid damage; the loop still strips protected
        // or shielded base blocks from the list, but no damage is applied anywhere.
        RaidBalance.DamageProfile profile = RaidBalance.damageProfileFor(directEntity);

        if (affected.isEmpty() && profile == null) return;

        // With a profile, distances are measured from the exploding entity rather than from the
        // explosion's own position.
        Vec3 position = profile != null && directEntity != null ? directEntity.m_20182_() : explosion.getPosition();
        double blastRange = maxBlastReach(position, affected);
        // Range is the farthest affected block plus one, raised to the profile's reach: a farthest
        // block 3.2 away gives 4.2, and a reach of 5 lifts it to 5.
        if (profile != null) blastRange = Math.max(blastRange, profile.reach());
        BaseRegistry registry = levelExt.getOwnerStorage();
        // Caches the center lookup per base, so many affected blocks of the same base resolve it
        // only once.
        Map<BlockPos, BaseCenterBlockEntity> centers = new HashMap<>();
        Set<BaseCenterBlockEntity> damagedBaseCenters = new HashSet<>();
        // Deferred damage for bed and double-chest keys, grouped per base center and then per
        // canonical position.
        Map<BaseCenterBlockEntity, Map<BlockPos, PendingDamage>> wipeDamage = new HashMap<>();
        // Records decaying entities already hit through the affected list so the proximity sweep
        // skips them.
        Set<BlockPos> damagedDecayPositions = new HashSet<>();
        boolean newbieNotified = false;

        // iterator.remove() takes a position out of the vanilla list so the explosion does not
        // destroy that block; a plain continue leaves the block to vanilla.
        for (var iterator = affected.iterator(); iterator.hasNext();) {
            BlockPos pos = iterator.next();
            LandOwner owner = registry.getOwnerAt(pos).orElse(null);
            if (!(owner instanceof BaseLandOwner baseLand)) continue;

            BaseCenterBlockEntity baseCenter = centers.computeIfAbsent(baseLand.getBlockPos(), centerPos ->
                level.m_141902_(centerPos, ModBlockEntities.baseCenterBlockEntity.get()).orElse(null));
            // Base land whose center block entity is not found leaves its blocks to vanilla.
            if (baseCenter == null) continue;

            // Decaying block entities take the blast directly; a protected newbie may only
            // damage those of a base they belong to.
            if (profile != null && level.m_7702_(pos) instanceof DecayingBlockEntity decayEntity) {
                // Removed before the newbie check, so even a refused hit does not destroy the
                // block.
                iterator.remove();
                boolean allied = sourcePlayer != null && baseLand.isMember(sourcePlayer.m_142081_());
                if (isNewbieSource && !allied) {
                    // Only one protection message is sent per detonation, however many blocks are
                    // refused.
                    if (!newbieNotified) {
                        NewbieProtection.sendProtectionMessage(sourcePlayer, sourcePlayer);
                        newbieNotified = true;
                    }
                    continue;
                }
                damageBlockEntity(decayEntity, profile, position, blastRange, directEntity);
                damagedDecayPositions.add(pos.m_7949_());
                continue;
            }

            // Members hitting their own base without friendly fire have the block removed from the
            // list with no damage.
            if (isProtectedFromPlayer(baseLand, sourcePlayer)) {
                iterator.remove();
                continue;
            }

            if (baseCenter.isShieldActive()) {
                iterator.remove();
                continue;
            }

            // Recorded even when this block yields no wipe damage, so the center itself is still
            // damaged in the later pass.
            damagedBaseCenters.add(baseCenter);
            // The center block is never destroyed by the blast; its damage is applied only through
            // damageBaseCenter after the loop.
            if (pos.equals(baseLand.getBlockPos())) {
                iterator.remove();
                if (isNewbieSource && !newbieNotified) {
                    NewbieProtection.sendProtectionMessage(sourcePlayer, sourcePlayer);
                    newbieNotified = true;
                }
                continue;
            }

            BlockPos bedFoot = getBedFootPos(level, pos);
            BlockPos chestPair = getChestPairPos(level, pos);
            // Key precedence: the bed foot first, then the left half of a double chest, otherwise
            // the block itself.
            BlockPos wipeKeyPos = bedFoot != null ? bedFoot : chestPair != null ? chestPair : pos;
            // Blocks without wipe hit points stay in the vanilla list and break normally.
            if (!baseCenter.hasWipeHitPoints(wipeKeyPos)) {
                continue;
            }
            iterator.remove();
            // A newbie source reaching this point has the block protected but deals no damage.
            if (isNewbieSource) {
                if (!newbieNotified) {
                    NewbieProtection.sendProtectionMessage(sourcePlayer, sourcePlayer);
                    newbieNotified = true;
                }
                continue;
            }

            if (profile != null) {
                double perBlock = computeBlastDamage(profile, position, pos, blastRange, level.m_8055_(pos).m_60734_());
                // Single blocks are damaged immediately; only beds and double chests go through
                // the merge step.
                if (bedFoot == null && chestPair == null) {
                    double hpBefore = baseCenter.getRaidHealth(wipeKeyPos);
                    if (baseCenter.damageWipeBlock(wipeKeyPos, perBlock, directEntity)) {
                        notifyRaidDamage(level, baseCenter, wipeKeyPos, profile, perBlock, hpBefore, directEntity);
                        baseCenter.markSiege();
                    }
                } else {
                    // Both halves of a bed or double chest share one key; keep only the strongest hit
                    wipeDamage.computeIfAbsent(baseCenter, baseCenterEntry -> new HashMap<>())
                            .merge(wipeKeyPos, new PendingDamage(wipeKeyPos, perBlock), PendingDamage::max);
                }
            }
        }

        // A protected newbie skips every later damage pass; the message is sent here only if the
        // blast reached something they could not damage.
        if (profile != null && isNewbieSource) {
            if (!newbieNotified && hasUnshieldedTargetNear(level, position, blastRange, sourcePlayer)) {
                NewbieProtection.sendProtectionMessage(sourcePlayer, sourcePlayer);
            }
            return;
        }

        if (profile != null) {
            wipeDamage.forEach((baseCenter, perCenter) -> perCenter.values().forEach(pending -> {
                double hpBefore = baseCenter.getRaidHealth(pending.blockPos());
                // The shield is checked again when the deferred damage is applied, not only when
                // it was queued.
                if (baseCenter.isShieldActive()) return;
                if (baseCenter.damageWipeBlock(pending.blockPos(), pending.damage(), directEntity)) {
                    notifyRaidDamage(level, baseCenter, pending.blockPos(), profile, pending.damage(), hpBefore, directEntity);
                    baseCenter.markSiege();
                }
            }));

            double reach = blastRange;
            // Proximity sweep: decaying entities within reach that were not in the affected list
            // are also damaged; the reach is copied into a local variable so the lambda can
            // capture it.
            findBlockEntitiesNear(level, position, reach).forEach(decayNear -> {
                BlockPos nearPos = decayNear.m_58899_();
                if (!damagedDecayPositions.add(nearPos)) return;
                damageBlockEntity(decayNear, profile, position, reach, directEntity);
            });
            // Centers within range are added even when none of their blocks were in the affected
            // list.
            damagedBaseCenters.addAll(findBaseCentersNear(level, position, blastRange));
            for (BaseCenterBlockEntity baseCenter : damagedBaseCenters) {
                if (baseCenter.isShieldActive() || isProtectedFromEntity(level, baseCenter, sourcePlayer)) continue;
                double amount = computeBlastDamage(profile, position, baseCenter.m_58899_(),
                    blastRange, baseCenter.m_58900_().m_60734_());
                double hpBefore = baseCenter.getRaidHealth(baseCenter.m_58899_());
                if (baseCenter.damageBaseCenter(amount, directEntity)) {
                    notifyRaidDamage(level, baseCenter, baseCenter.m_58899_(), profile, amount, hpBefore, directEntity);
                    baseCenter.markSiege();
                }
            }
        }
    }

    /**
     * Posts an event only when the base id and owner id are present, both the requested amount and
     * the prior health are positive, and health actually dropped; for example, hpBefore 10 with
     * health now -2 clamps to 0, giving an applied drop of 10. The event carries the profile's
     * maximum and the requested amount, while the applied drop is used only as the gate. C4
     * entities are reported as C4 and every other attacker as GRENADE.
     */
    private static void notifyRaidDamage(ServerLevel level, BaseCenterBlockEntity baseCenter,
            BlockPos blockPos, RaidBalance.DamageProfile profile, double amount,
            double hpBefore, @Nullable Entity attacker) {
        UUID baseId = baseCenter.getBaseId();
        GameProfile owner = baseCenter.getOwnerId();
        if (baseId == null || owner == null || owner.getId() == null) {
            return;
        }
        if (amount <= 0.0D || hpBefore <= 0.0D) {
            return;
        }
        double hpAfter = Math.max(0.0D, baseCenter.getRaidHealth(blockPos));
        double applied = Math.max(0.0D, hpBefore - hpAfter);
        if (applied <= 0.0D) {
            return;
        }
        double configuredMaximum = profile.maxDamage();
        RaidDamageSource source = attacker instanceof C4Entity
            ? RaidDamageSource.C4
            : RaidDamageSource.GRENADE;
        AddonsEventDispatcher.post(new BaseDamagedEvent(
            level.m_142572_(),
            baseId,
            owner.getId(),
            level.m_46472_(),
            baseCenter.m_58899_(),
            blockPos,
            source,
            (float) configuredMaximum,
            (float) amount,
            (float) hpBefore,
            (float) hpAfter));
    }

    /**
     * Friendly-fire gate: unless friendly fire is enabled, a member of the base cannot damage it.
     */
    private static boolean isProtectedFromPlayer(BaseLandOwner base, @Nullable Entity attacker) {
        // A null attacker is never protected.
        return !RaidBalance.friendlyFire() && attacker != null && base.isMember(attacker.m_142081_());
    }

    /** Same friendly-fire gate for base-center damage, resolving ownership through the registry. */
    private static boolean isProtectedFromEntity(ServerLevel level, BaseCenterBlockEntity baseCenter,
            @Nullable Entity attacker) {
        // Returns false when friendly fire is on, there is no attacker, or the center has no base
        // id; an unknown or non-base owner also gives false.
        if (RaidBalance.friendlyFire() || attacker == null || baseCenter.getBaseId() == null) return false;
        return LevelExtension.get(level).getOwnerStorage().getOwner(baseCenter.getBaseId())
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .map(base -> base.isMember(attacker.m_142081_()))
            .orElse(false);
    }

    /**
     * The same membership lookup without the friendly-fire switch; the attacker must be non-null,
     * which hasUnshieldedTargetNear checks before calling it.
     */
    private static boolean isOwnedBy(ServerLevel level, BaseCenterBlockEntity baseCenter, Entity attacker) {
        return baseCenter.getBaseId() != null && LevelExtension.get(level).getOwnerStorage().getOwner(baseCenter.getBaseId())
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .map(base -> base.isMember(attacker.m_142081_()))
            .orElse(false);
    }

    /**
     * True when the blast reaches an unshielded base center or a decaying block entity that does
     * not belong to a base the attacker is a member of.
     */
    private static boolean hasUnshieldedTargetNear(ServerLevel level, Vec3 position, double radius, @Nullable Entity attacker) {
        // With no attacker there is nobody to notify, so nothing counts as a target.
        if (attacker == null) return false;

        for (BaseCenterBlockEntity baseCenter : findBaseCentersNear(level, position, radius)) {
            if (!baseCenter.isShieldActive() && !isOwnedBy(level, baseCenter, attacker)) return true;
        }

        BaseRegistry registry = LevelExtension.get(level).getOwnerStorage();
        for (DecayingBlockEntity blockEntity : findBlockEntitiesNear(level, position, radius)) {
            BaseLandOwner owner = registry.getOwnerAt(blockEntity.m_58899_()).filter(BaseLandOwner.class::isInstance)
                .map(BaseLandOwner.class::cast).orElse(null);
            // A decaying entity outside any base land also counts as a target.
            if (owner == null || !owner.isMember(attacker.m_142081_())) return true;
        }
        return false;
    }

    /**
     * Applies the distance- and material-scaled blast damage to a decaying block entity.
     */
    private static void damageBlockEntity(DecayingBlockEntity decayEntity, RaidBalance.DamageProfile profile,
            Vec3 position, double radius, @Nullable Entity attacker) {
        // Entities not in a server level take no damage.
        if (!(decayEntity.m_58904_() instanceof ServerLevel level)) return;
        BlockPos pos = decayEntity.m_58899_();
        decayEntity.damage(computeBlastDamage(profile, position, pos, radius, level.m_8055_(pos).m_60734_()), attacker);
    }

    private static Set<BaseCenterBlockEntity> findBaseCentersNear(ServerLevel level, Vec3 position, double radius) {
        Set<BaseCenterBlockEntity> result = new HashSet<>();
        // The chunk range covers the square around the blast, dividing block coordinates by 16;
        // for example, x = 20 with radius 5 spans chunk columns 0 to 1. The exact radius is then
        // checked per entity.
        int minChunkX = Mth.m_14107_((position.f_82479_ - radius) / 16.0D);
        int maxChunkX = Mth.m_14107_((position.f_82479_ + radius) / 16.0D);
        int minChunkZ = Mth.m_14107_((position.f_82481_ - radius) / 16.0D);
        int maxChunkZ = Mth.m_14107_((position.f_82481_ + radius) / 16.0D);

        for (int x = minChunkX; x <= maxChunkX; ++x) {
            for (int z = minChunkZ; z <= maxChunkZ; ++z) {
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                // Chunks that are not loaded are skipped, so centers inside them are never found.
                if (chunk == null) continue;
                chunk.m_62954_().values().forEach(entity -> {
                    if (entity instanceof BaseCenterBlockEntity baseCenter) {
                        ChunkPos chunkPos = new ChunkPos(baseCenter.m_58899_());
                        // Keeps only entities whose position lies in the chunk being scanned, then
                        // applies the true distance check.
                        if (chunkPos.equals(chunk.m_7697_()) &&
                            distanceTo(position, baseCenter.m_58899_()) <= radius) {
                            result.add(baseCenter);
                        }
                    }
                });
            }
        }
        return result;
    }

    private static Set<DecayingBlockEntity> findBlockEntitiesNear(ServerLevel level, Vec3 position, double radius) {
        Set<DecayingBlockEntity> result = new HashSet<>();
        // Same chunk sweep as findBaseCentersNear, collecting decaying block entities instead.
        int minChunkX = Mth.m_14107_((position.f_82479_ - radius) / 16.0D);
        int maxChunkX = Mth.m_14107_((position.f_82479_ + radius) / 16.0D);
        int minChunkZ = Mth.m_14107_((position.f_82481_ - radius) / 16.0D);
        int maxChunkZ = Mth.m_14107_((position.f_82481_ + radius) / 16.0D);

        for (int x = minChunkX; x <= maxChunkX; ++x) {
            for (int z = minChunkZ; z <= maxChunkZ; ++z) {
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                if (chunk == null) continue;
                chunk.m_62954_().values().forEach(entity -> {
                    if (entity instanceof DecayingBlockEntity blockEntity) {
                        ChunkPos chunkPos = new ChunkPos(blockEntity.m_58899_());
                        if (chunkPos.equals(chunk.m_7697_()) &&
                            distanceTo(position, blockEntity.m_58899_()) <= radius) {
                            result.add(blockEntity);
                        }
                    }
                });
            }
        }
        return result;
    }

    /**
     * Pending hit for one canonical position; on equal damage, max keeps the entry already stored.
     */
    private record PendingDamage(BlockPos blockPos, double damage) {

        private static PendingDamage max(PendingDamage left, PendingDamage right) {
            return left.damage >= right.damage ? left : right;
        }
    }

    private static double maxBlastReach(Vec3 blastCenter, List<BlockPos> affected) {
        double reach = 0.0D;
        for (BlockPos pos : affected) {
            reach = Math.max(reach, distanceTo(blastCenter, pos));
        }
        // Adds one block of margin to the farthest affected block and never drops below
        // MIN_EXPLOSION_RANGE.
        return Math.max(MIN_EXPLOSION_RANGE, reach + 1.0D);
    }

    /**
     * Damage falls off per block of distance and is scaled by the block's category factor;
     * results below the configured minimum count as zero, as does anything outside the range.
     */
    private static double computeBlastDamage(RaidBalance.DamageProfile profile, Vec3 blastCenter, BlockPos target, double range, Block block) {
        double distance = distanceTo(blastCenter, target);
        // Anything beyond the range takes no damage.
        if (distance > range) return 0.0D;

        // Targets within one block of the center take full damage.
        int band = Math.max(0, Mth.m_14165_(distance) - 1);
        // Each band applies distanceFalloff once more; for example, maxDamage 100, falloff 0.8,
        // resistance 0.5 and band 2 give 100 * 0.64 * 0.5 = 32.
        double amount = profile.maxDamage()
            * Math.pow(RaidBalance.distanceFalloff(), band)
            * BlockCategories.getResistance(block);
        // Below the configured minimum, for example 32 against a minimum of 40, the result is 0,
        // so weak distant hits do nothing.
        return amount < RaidBalance.minimumExplosionDamage() ? 0.0D : Math.max(0.0D, amount);
    }

    private static double distanceTo(Vec3 origin, BlockPos pos) {
        // Every distance check here goes through this one measure from the blast origin to a
        // vector built from the block position.
        return origin.m_82554_(Vec3.m_82512_(pos));
    }

    // Canonical position of a bed (its foot half), or null if the block is not a bed
    private static BlockPos getBedFootPos(ServerLevel level, BlockPos any) {
        BlockState st = level.m_8055_(any);
        // A block missing either bed property is treated as not a bed.
        if (!(st.m_60734_() instanceof BedBlock) || !st.m_61138_(BedBlock.f_49440_) || !st.m_61138_(BedBlock.f_54117_)) {
            return null;
        }
        Direction facing = st.m_61143_(BedBlock.f_54117_);
        // The head half maps to its neighbour along the facing axis, and the foot half returns
        // itself, so both halves share one key.
        if (st.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
            return any.m_142300_(facing.m_122424_());
        }
        return any;
    }

    // Detect a double-chest pair. Returns the LEFT half (the canonical wipe-hp key),
    // or null if `any` is a single chest or its partner does not match.
    @Nullable
    private static BlockPos getChestPairPos(ServerLevel level, BlockPos any) {
        BlockState st = level.m_8055_(any);
        if (!(st.m_60734_() instanceof ChestBlock) || !st.m_61138_(ChestBlock.TYPE)) {
            return null;
        }
        ChestType type = st.m_61143_(ChestBlock.TYPE);
        if (type == ChestType.SINGLE) return null;
        Direction dir = ChestBlock.getConnectedDirection(st);
        BlockPos other = any.m_142300_(dir);
        BlockState otherSt = level.m_8055_(other);
        // The partner must be the same block with the complementary chest type and the same
        // facing; otherwise each half is keyed on its own position.
        if (otherSt.m_60734_() != st.m_60734_()
                || otherSt.m_61143_(ChestBlock.TYPE) != type.m_61486_()
                || otherSt.m_61143_(ChestBlock.FACING) != st.m_61143_(ChestBlock.FACING)) {
            return null;
        }
        return (type == ChestType.LEFT) ? any : other;
    }
}
