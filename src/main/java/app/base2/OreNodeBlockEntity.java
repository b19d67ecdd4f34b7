/*
 * Tracks a limited number of uses for an ore node. initialize rolls a capacity of 5 to 10,
 * tryConsumeUse spends one use per call with a short cooldown, and markDepleted records a
 * regeneration time. The last-use time is not saved, so the cooldown resets on load.
 */
package app.base2;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * 金属矿矿点容量实体。
 */
public final class OreNodeBlockEntity extends BlockEntity {
    private static final long MINING_COMPLETION_COOLDOWN_TICKS = 10L;

    public static final int MINIMUM_USES = 5;
    
    public static final int MAXIMUM_USES = 10;
    
    private int remainingUses;

    private int maximumUses;

    private long regenerationTimestamp;

    private boolean depleted;

    /**
     * Long.MIN_VALUE means no use has happened yet. It is checked before subtracting because
     * gameTime minus it would overflow.
     */
    private long lastMiningCompletionGameTime = Long.MIN_VALUE;

    public OreNodeBlockEntity(BlockPos location, BlockState state) {
        super(ModBlockEntities.metalOreBlockEntity.get(), location, state);
    }

    public void initialize(Random random) {
        // nextInt(6) gives 0..5, so the capacity lands in 5..10 inclusive.
        maximumUses = random.nextInt(MAXIMUM_USES - MINIMUM_USES + 1) + MINIMUM_USES;
        remainingUses = maximumUses;
        regenerationTimestamp = 0L;
        depleted = false;
        lastMiningCompletionGameTime = Long.MIN_VALUE;
        m_6596_();
    }

    public int tryConsumeUse(long gameTime) {
        if (lastMiningCompletionGameTime != Long.MIN_VALUE
                && gameTime - lastMiningCompletionGameTime < MINING_COMPLETION_COOLDOWN_TICKS) {
            return -1;
        }

        // Out-of-range counts, such as the zeros read from a tag without these keys, trigger a
        // reroll only when f_58857_ is set.
        if ((maximumUses < MINIMUM_USES || maximumUses > MAXIMUM_USES
                || remainingUses <= 0 || remainingUses > maximumUses) && f_58857_ != null) {
            initialize(f_58857_.f_46441_);
        }

        lastMiningCompletionGameTime = gameTime;
        if (remainingUses > 0) {
            remainingUses--;
        }
        m_6596_();
        // A return of 0 means this call used the last remaining use.
        return remainingUses;
    }

    public void markDepleted(long regenerationTimestamp) {
        this.depleted = true;
        this.regenerationTimestamp = regenerationTimestamp;
        m_6596_();
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("RemainingUses", remainingUses);
        tag.m_128405_("MaximumUses", maximumUses);
        tag.m_128356_("RegenerationTimestamp", regenerationTimestamp);
        tag.m_128379_("Depleted", depleted);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        remainingUses = tag.m_128451_("RemainingUses");
        maximumUses = tag.m_128451_("MaximumUses");
        regenerationTimestamp = tag.m_128454_("RegenerationTimestamp");
        depleted = tag.m_128471_("Depleted");
    }
}
