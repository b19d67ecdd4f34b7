/*
 * Gives a block a limited number of uses, from 5 to 10 picked at random, that count down once per
 * completed mining. `tryConsumeUse` spaces uses at least ten game ticks apart and fixes stored
 * counts that are out of range before taking a use; `markDepleted` records a depleted flag and a
 * regeneration time. Counts, flag and timestamp are saved; the last-completion time is not.
 */
package app.base2;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public final class UsageLimitedBlockEntity extends BlockEntity {
    public static final int MINIMUM_USES = 5;
    public static final int MAXIMUM_USES = 10;
    private static final long MINING_COMPLETION_COOLDOWN_TICKS = 10L;
    private int remainingUses;
    private int maximumUses;
    private long regenerationTimestamp;
    private boolean depleted;
    private long lastMiningCompletionGameTime = Long.MIN_VALUE;

    public UsageLimitedBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntities.sulfurOreBlockEntity.get(), blockPos, blockState);
    }

    public void initialize(Random random) {
        // nextInt(6) yields 0 to 5, so the maximum is 5 to 10 inclusive.
        this.maximumUses = MINIMUM_USES + random.nextInt(MAXIMUM_USES - MINIMUM_USES + 1);
        this.remainingUses = this.maximumUses;
        this.regenerationTimestamp = 0L;
        this.depleted = false;
        this.lastMiningCompletionGameTime = Long.MIN_VALUE;
        this.m_6596_();
    }

    public int tryConsumeUse(long currentGameTime) {
        // Long.MIN_VALUE means never mined and is tested first, so the subtraction cannot
        // overflow. Example: last at 100, a call at 105 returns -1, one at 110 passes.
        if (this.lastMiningCompletionGameTime != Long.MIN_VALUE
                && currentGameTime - this.lastMiningCompletionGameTime < MINING_COMPLETION_COOLDOWN_TICKS) {
            return -1;
        }

        // A new or untagged entity has zero counts, so its first use starts from a fresh random
        // maximum. Example: rolls 7, returns 6.
        if (this.maximumUses < MINIMUM_USES
                || this.maximumUses > MAXIMUM_USES
                || this.remainingUses <= 0
                || this.remainingUses > this.maximumUses) {
            if (this.f_58857_ != null) {
                this.initialize(this.f_58857_.f_46441_);
            }
        }

        this.lastMiningCompletionGameTime = currentGameTime;
        if (this.remainingUses > 0) {
            this.remainingUses -= 1;
        }
        this.m_6596_();
        // Returns the uses left after this one, 0 for the last; -1 means cooldown.
        return this.remainingUses;
    }

    public void markDepleted(long regenerationTimestamp) {
        this.depleted = true;
        this.regenerationTimestamp = regenerationTimestamp;
        this.m_6596_();
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("RemainingUses", this.remainingUses);
        tag.m_128405_("MaximumUses", this.maximumUses);
        tag.m_128356_("RegenerationTimestamp", this.regenerationTimestamp);
        tag.m_128379_("Depleted", this.depleted);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        this.remainingUses = tag.m_128451_("RemainingUses");
        this.maximumUses = tag.m_128451_("MaximumUses");
        this.regenerationTimestamp = tag.m_128454_("RegenerationTimestamp");
        this.depleted = tag.m_128471_("Depleted");
    }
}
