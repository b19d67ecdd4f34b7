/*
 * Hooks both ends of Level's four-argument setBlock to clean up after blocks the mod tracks. The
 * HEAD handler compares the current state with the incoming one and records a bit mask of
 * consequences. The RETURN handler acts on that mask only when setBlock returned true on a
 * ServerLevel: it drops sleeping-bag or mailbox records, clears a Blocks.f_50125_ block sitting
 * above the position, and passes sleeping bags, chairs or mailboxes that lost the face beneath
 * them to m_46961_. The two handlers share a per-thread stack, so each HEAD push is matched by the
 * next RETURN pop, even when setBlock re-enters itself.
 */
package com.lorvolia.mod.mixin;

import addons.core.MailBoxData;
import addons.core.SleepingBagData;

import addons2.AddonsMod;

import base.BaseAccess;

import blocks.BlockRegistry;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class LevelMixin
{
    /**
     * Bit flags OR-ed into one int per setBlock call. They are distinct powers of two so several
     * consequences can be recorded together; for example, a sleeping bag replaced by a state
     * failing the top-face check gives 1 | 8 = 9.
     */
    private static final int FLAG_SLEEPING_BAG = 1;
    private static final int FLAG_MAIL_BOX = 2;
    private static final int FLAG_CLEAR_ABOVE = 4;
    private static final int FLAG_SUPPORT_CHANGED = 8;
    /**
     * One ChangeTracker per thread, created lazily on the first get(), so calls on different
     * threads never interleave their pushes and pops.
     */
    private static final ThreadLocal<ChangeTracker> CHANGES = ThreadLocal.withInitial(ChangeTracker::new);

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"))
    private void recordBlockChange(BlockPos pPos, BlockState pNewState, int pFlags, int pRecursionLeft, CallbackInfoReturnable<Boolean> pInfo)
    {
        Level level = (Level) (Object) this;
        // applyBlockChange has the same guard, so a call skipped here pushes nothing and its
        // RETURN handler pops nothing.
        if (!AddonsMod.isEnabled() || level.m_5776_())
        {
            return;
        }

        int changeFlags = 0;

        // Read before setBlock runs, so this is the state about to be replaced.
        BlockState originalState = level.m_8055_(pPos);

        // This is an identity comparison. Setting the same state pushes 0, which keeps the stack
        // paired but makes applyBlockChange exit early.
        if (originalState != pNewState)
        {
            if (originalState.m_60713_(BlockRegistry.sleepingBag.get()))
            {
                changeFlags |= FLAG_SLEEPING_BAG;
            }

            if (originalState.m_60713_(BlockRegistry.mailBoxStrippedOak.get()))
            {
                changeFlags |= FLAG_MAIL_BOX;
            }

            // Recorded only when a state that fails m_60795_ is replaced by one that passes it,
            // and the block directly above (m_7494_) is Blocks.f_50125_.
            if (pNewState.m_60795_() && !originalState.m_60795_() && level.m_8055_(pPos.m_7494_()).m_60713_(Blocks.f_50125_))
            {
                changeFlags |= FLAG_CLEAR_ABOVE;
            }

            // Records that the top face at pPos passes m_60783_ now but will not after the change,
            // so a block resting on it may need removing.
            if (!pNewState.m_60783_(level, pPos, Direction.UP) && originalState.m_60783_(level, pPos, Direction.UP))
            {
                changeFlags |= FLAG_SUPPORT_CHANGED;
            }
        }

        // Pushed even when the mask is 0, because applyBlockChange pops unconditionally once past
        // its guard.
        CHANGES.get().push(changeFlags);
    }
    
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("RETURN"))
    private void applyBlockChange(BlockPos pPos, BlockState pNewState, int pFlags, int pRecursionLeft, CallbackInfoReturnable<Boolean> pInfo)
    {
        Level level = (Level) (Object) this;
        if (!AddonsMod.isEnabled() || level.m_5776_())
        {
            return;
        }

        // Pops the mask pushed by this call's HEAD handler. Nested setBlock calls made during this
        // one have already pushed and popped their own entries.
        int changes = CHANGES.get().pop();
        if(changes == 0)
        {
            return;
        }

        // Flags are discarded if setBlock returned false or the level is not a ServerLevel. The
        // pop above must come first so the stack stays balanced on these exits.
        if (!pInfo.getReturnValueZ() || !(level instanceof ServerLevel serverLevel) )
        {
            return;
        }

        // Rechecked against the new state, so replacing one sleeping-bag state with another keeps
        // its saved record.
        if((changes & FLAG_SLEEPING_BAG) != 0 &&  !pNewState.m_60713_(BlockRegistry.sleepingBag.get()))
        {
            SleepingBagData.get(serverLevel.m_142572_()).removeAt(serverLevel.m_142572_(), serverLevel.m_46472_(), pPos);
        }

        if((changes & FLAG_MAIL_BOX) != 0 && !pNewState.m_60713_(BlockRegistry.mailBoxStrippedOak.get()))
        {
            MailBoxData.get(serverLevel.m_142572_()).removeAt(serverLevel.m_142572_(), serverLevel.m_46472_(), pPos);
        }

        // The block above is read again here because it may have changed between HEAD and RETURN.
        if((changes & FLAG_CLEAR_ABOVE) != 0 && pNewState.m_60795_())
        {
            BlockPos posAbove = pPos.m_7494_();
            if (serverLevel.m_8055_(posAbove).m_60713_(Blocks.f_50125_))
            {
                // This call re-enters setBlock and uses its own stack entry.
                serverLevel.m_7471_(posAbove, false);
            }
        }

        if ((changes & FLAG_SUPPORT_CHANGED) != 0)
        {
            destroyUnsupportedBlock(serverLevel, pPos.m_7494_());
        }
    }

    /**
     * Calls m_46961_ on pos only for a sleeping bag, chair or mailbox whose lower neighbour no
     * longer passes the top-face m_60783_ check, and only if BaseAccess.canWipe allows it. Other
     * blocks are left alone.
     */
    private static void destroyUnsupportedBlock(ServerLevel serverLevel, BlockPos pos)
    {
        BlockState state = serverLevel.m_8055_(pos);

        if (state.m_60713_(BlockRegistry.sleepingBag.get())
            || state.m_60713_(BlockRegistry.chairStrippedSpruce.get())
            || state.m_60713_(BlockRegistry.mailBoxStrippedOak.get()))
        {
            BlockPos belowPos = pos.m_7495_();
            BlockState belowState = serverLevel.m_8055_(belowPos);
            // Checked against the world after setBlock finished, so a replacement below that still
            // passes m_60783_ keeps the block.
            if (!belowState.m_60783_(serverLevel, belowPos, Direction.UP))
            {
                if(BaseAccess.canWipe(serverLevel, pos))
                {
                    serverLevel.m_46961_(pos, false);
                }
            }
        }
    }

    // Per-thread stack of change flags so nested setBlock calls pair their HEAD and RETURN handlers
    private static final class ChangeTracker
    {
        /**
         * Starts with room for 8 nested calls and doubles when full; for example, the ninth push
         * grows the array to 16.
         */
        private int[] changes = new int[8];

        private int depth;

        private void push(int changes)
        {
            if(this.depth == this.changes.length)
            {
                this.changes = Arrays.copyOf(this.changes, this.depth * 2);
            }
            this.changes[this.depth++] = changes;
        }

        private int pop()
        {
            // An empty stack yields 0, which applyBlockChange treats as no changes.
            if(this.depth == 0)
            {
                return 0;
            }
            return this.changes[--this.depth];
        }
    }
}
