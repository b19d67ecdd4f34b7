package jobs;

import app.base2.BaseCenterBlockEntity;
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// A base center placed by a player as the game does (set the block, then the block's setPlacedBy), and server ticks up to its maintenance slot.
final class BaseSite {
    final Host host;
    final ServerLevel level;
    final BlockPos pos;
    final BlockState state;
    final BaseCenterBlockEntity center;

    BaseSite(Host host, ServerPlayer owner, BlockPos pos) {
        this.host = host;
        this.level = host.overworld();
        this.pos = pos;
        this.state = BlockRegistry.baseCenter.get().m_49966_();
        // Puts the owner at the middle of the block two east of the center.
        owner.m_6034_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // Flag 3 updates neighbours and sends the change to clients, as a normal placement does.
        level.m_7731_(pos, state, 3);
        // This runs after setBlock because the block entity it sets up has to exist first.
        state.m_60734_().m_6402_(level, pos, state, owner, ItemStack.f_41583_);
        this.center = (BaseCenterBlockEntity) level.m_7702_(pos);
        // One maintenance slot has run before any test reads the center.
        tick();
    }

    // Server ticks up to and including this center's once-a-second maintenance slot.
    void tick() {
        // Advances 1 to 20 ticks, so game time plus the position's m_121878_ ends on a multiple of
        // 20. Example: a sum of 7 gives floorMod(-8, 20) + 1 = 13 ticks, ending at 20. A sum
        // already on a slot waits a full 20.
        host.tick(Math.floorMod(-(level.m_46467_() + pos.m_121878_()) - 1, 20) + 1);
    }

    // Right-click on the center: opens the base menu on the server.
    void open(ServerPlayer player) {
        state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    // Saves the center, lets the edit change the tag, and loads it back (as a chunk reload would).
    void reload(java.util.function.Consumer<CompoundTag> edit) {
        CompoundTag tag = new CompoundTag();
        center.m_183515_(tag);
        edit.accept(tag);
        center.m_142466_(tag);
    }

    void remove() {
        // Only the center is removed; callers clear any blocks they placed around it.
        level.m_7471_(pos, false);
    }
}
