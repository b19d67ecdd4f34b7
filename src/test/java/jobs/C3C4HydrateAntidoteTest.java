/*
 * Holds two tests of survival commands. In the drink test, /drink is unknown while no game is set.
 * The test then installs a survival game, lowers both players' water and checks that /drink, with
 * and without a target, brings each back to 20. In the antidote test, a player gets three injury
 * effects, one /antidote removes them all, and a second call during the cooldown leaves a fresh
 * bleeding effect in place. Each finally block removes the game or logs players out and turns the
 * key state off.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.CraftingDeadImmerse;
import com.craftingdead.immerse.game.survival.SurvivalGame;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.fml.LogicalSide;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C3: /drink [targets] refills water while the survival game has thirst on; C4: /antidote cures injuries, then cools down.
class C3C4HydrateAntidoteTest {
    private final Host host = TestHost.get();

    @Test
    void drinkHydratesSelfAndTargets() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer self = host.join("C3a");
        ServerPlayer other = host.join("C3b");
        try {
            host.op("C3a");
            // Only the first reply line is checked, with startsWith, so extra text after "Unknown
            // command" does not matter.
            assertTrue(host.run("C3a", "/drink").get(0).startsWith("Unknown command"), "hidden while no game has thirst on");
            // CraftingDead Immerse runs the survival game; each player got its survival handler when its extension loaded.
            CraftingDeadImmerse.getInstance().setGame(LogicalSide.SERVER, new SurvivalGame(true));
            // The handlers are fetched after setGame. getHandlerOrThrow fails the test if either
            // player has no survival handler.
            SurvivalPlayerHandler selfWater = PlayerExtension.get(self).getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            SurvivalPlayerHandler otherWater = PlayerExtension.get(other).getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            // Both players start well below 20, so reading 20 after each /drink shows a refill.
            selfWater.setWater(3);
            otherWater.setWater(5);

            assertEquals(List.of("Hydrated C3a"), host.run("C3a", "/drink"));
            assertEquals(20, selfWater.getWater());
            // With a target name, only C3b is hydrated; the reply names the player who was
            // refilled.
            assertEquals(List.of("Hydrated C3b"), host.run("C3a", "/drink C3b"));
            assertEquals(20, otherWater.getWater());
            assertEquals(List.of(), host.failures());
        } finally {
            // Clearing the game hides /drink again for later tests, as seen at the start of the
            // drink test.
            CraftingDeadImmerse.getInstance().setGame(LogicalSide.SERVER, null);
            host.leave("C3a");
            host.leave("C3b");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void antidoteCuresInjuriesOnceThenCoolsDown() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C4");
        try {
            host.op("C4");
            // Each effect lasts 1200 ticks, so none runs out by itself while the test runs.
            player.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 1200, 0));
            player.m_7292_(new MobEffectInstance(SurvivalMobEffects.INFECTION.get(), 1200, 0));
            player.m_7292_(new MobEffectInstance(SurvivalMobEffects.BROKEN_LEG.get(), 1200, 0));
            assertTrue(host.run("C4", "/antidote").get(0).endsWith("Injuries cured."));
            assertFalse(player.m_21023_(ModMobEffects.BLEEDING.get()));
            assertFalse(player.m_21023_(SurvivalMobEffects.INFECTION.get()));
            assertFalse(player.m_21023_(SurvivalMobEffects.BROKEN_LEG.get()));

            // Bleeding is added again so the second call has something to cure. Since it is still
            // present afterwards, the cooldown blocked the cure and not a lack of effects.
            player.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 1200, 0));
            assertTrue(host.run("C4", "/antidote").get(0).contains("On cooldown for another"));
            assertTrue(player.m_21023_(ModMobEffects.BLEEDING.get()));
        } finally {
            host.leave("C4");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
