package jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import com.lorvolia.mod.mixin.SpreadingSnowyDirtBlockMixin;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import server.state.ServerKeyState;
import testsupport.TestHost;

// R4 (K): grass skips its random tick (no spread, no decay) unless air is above it; the hook is the mixin's own HEAD injection.
// The berry-bush and tool-interaction hooks sit in abstract @Mixin classes, which cannot be instantiated here.
class R4GrassSpreadTest {
    /**
     * The test never replaces this host, so the grass block and key state written below stay
     * visible to later tests unless the finally block undoes them.
     */
    private final Host host = TestHost.get();

    @Test
    void grassTicksOnlyUnderAir() throws Exception {
        ServerLevel level = host.overworld();
        BlockPos grass = new BlockPos(2200, 70, 2200);
        BlockState state = Blocks.f_50440_.m_49966_();
        level.m_7731_(grass, state, 3);
        // Looked up by its exact parameter list, so a changed injection signature fails here with
        // NoSuchMethodException rather than at an assertion.
        Method hook = SpreadingSnowyDirtBlockMixin.class.getDeclaredMethod("onRandomTick", BlockState.class, ServerLevel.class, BlockPos.class, Random.class, CallbackInfo.class);
        hook.setAccessible(true);
        SpreadingSnowyDirtBlockMixin mixin = new SpreadingSnowyDirtBlockMixin();
        try {
            level.m_7731_(grass.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
            // The key starts inactive, so the hook must leave the tick alone even with the grass
            // covered.
            assertFalse(randomTick(hook, mixin, state, grass), "without the key vanilla runs");

            ServerKeyState.setStatus(true, 1);
            assertTrue(randomTick(hook, mixin, state, grass), "covered grass skips the tick");
            level.m_7731_(grass.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
            assertFalse(randomTick(hook, mixin, state, grass), "grass under air ticks");
        } finally {
            // Turns the key off and removes the grass even if an assertion failed, so later tests
            // start from the same state.
            ServerKeyState.setStatus(false, 0);
            level.m_7731_(grass, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    // Returns whether the injection cancelled the tick.
    private boolean randomTick(Method hook, SpreadingSnowyDirtBlockMixin mixin, BlockState state, BlockPos pos) throws Exception {
        // Built as cancellable, so isCancelled below reports true only if the hook cancelled it.
        CallbackInfo info = new CallbackInfo("randomTick", true);
        hook.invoke(mixin, state, host.overworld(), pos, new Random(), info);
        return info.isCancelled();
    }
}
