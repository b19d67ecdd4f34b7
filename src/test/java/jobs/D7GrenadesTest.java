/*
 * Drives grenades through the normal item-use path and the server tick, and drives the flash
 * through the client's flash handler. throwAtVictim uses the held item, requires exactly one live
 * grenade near the thrower, and moves it beside the victim. This way the frag and gas checks
 * depend on the grenade's timer and area effect rather than on its flight. flashTicks builds a
 * flash on the local player's level and returns the blindness duration it causes, so a flash
 * behind the player can be compared with one ahead. The fire grenade instead flies freely along a
 * floor built for it and must activate before it stops.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import addons2.AddonsMod;
import com.craftingdead.core.world.effect.ModMobEffects;
import effects.ModMobEffects2;
import grenade.ExplosiveGrenadeEntity;
import grenade.FlashGrenadeEntity;
import grenade.GrenadeEntity;
import grenade.IncendiaryGrenade;
import grenade.SmokeGrenadeEntity;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// D7: a thrown frag grenade explodes on its timer and hurts a player nearby; a gas grenade poisons players in its cloud;
// a flash behind the local player blinds it less than one in view; a fire grenade thrown level onto a floor catches fire.
class D7GrenadesTest {
    private final Host host = TestHost.get();

    @Test
    void fragExplodesAndGasPoisons() {
        ServerPlayer thrower = host.join("D7a");
        ServerPlayer victim = host.join("D7b");
        ServerLevel level = host.overworld();
        // The victim stands at x 40.5, one block from where throwAtVictim places each grenade (x
        // 41.5), so both the blast and the gas cloud reach it.
        victim.m_6034_(40.5, 64, 40.5);
        // A 5 by 5 floor at y 63 covering x and z 38 to 42, under the victim and the placed
        // grenades; the finally block clears the same squares.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.m_46597_(new BlockPos(40 + dx, 63, 40 + dz), Blocks.f_50069_.m_49966_());
            }
        }
        try {
            // Health is read before the throw, as the baseline the blast must lower.
            float health = victim.m_21223_();
            GrenadeEntity frag = throwAtVictim(thrower, ModItems2.fragGrenade.get());
            assertTrue(frag instanceof ExplosiveGrenadeEntity);
            // Ticks one at a time for at most 100 ticks and stops as soon as the frag satisfies
            // the check the assertion below uses; the assertion then tells a timer explosion apart
            // from running out of ticks.
            for (int i = 0; i < 100 && !frag.m_146910_(); i++) {
                host.tick(1);
            }
            assertTrue(frag.m_146910_(), "exploded on its timer");
            assertTrue(victim.m_21223_() < health, "hurt by the blast");

            // throwAtVictim needs exactly one live grenade near the thrower, which holds here only
            // because the frag has already gone.
            GrenadeEntity gas = throwAtVictim(thrower, ModItems2.gasGrenade.get());
            assertTrue(gas instanceof SmokeGrenadeEntity);
            // Five ticks give the gas grenade time to activate and the cloud time to reach the
            // victim one block away.
            host.tick(5);
            assertTrue(gas.isActivated());
            assertTrue(victim.m_21023_(ModMobEffects2.POISON.get()), "no gas mask worn");
            gas.m_146870_();

            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // Yaw 0 makes +z the local player's look direction, as flashTicks assumes for its
            // offsets.
            local.m_146922_(0.0F);
            // An offset of -3 puts the flash three blocks behind the eyes and 3 puts it three
            // blocks ahead; the behind case must give strictly fewer blindness ticks.
            assertTrue(flashTicks(local, -3) < flashTicks(local, 3), "behind blinds less than in view");
        } finally {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    level.m_46597_(new BlockPos(40 + dx, 63, 40 + dz), Blocks.f_50016_.m_49966_());
                }
            }
            host.leave("D7a");
            host.leave("D7b");
        }
    }

    @Test
    void aFireGrenadeThrownLevelOntoAFloorCatchesFire() {
        ServerPlayer thrower = host.join("D7c");
        ServerLevel level = host.overworld();
        // Declared outside the try so the finally block can reach it, and left null until it is
        // found so an earlier failure skips the removal.
        GrenadeEntity grenade = null;
        try {
            // A floor 3 blocks wide (x -61 to -59) and 22 long (z -61 to -40) at y 63, with room
            // in +z for the grenade to land on it and roll.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 20; dz++) {
                    level.m_46597_(new BlockPos(-60 + dx, 63, -60 + dz), Blocks.f_50069_.m_49966_());
                }
            }
            // Standing on the floor, looking level along it (+z).
            thrower.m_6034_(-59.5, 64, -59.5);
            thrower.m_146922_(0.0F);
            thrower.m_146926_(0.0F);
            thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, new ItemStack(ModItems2.fireGrenade.get()));
            ModItems2.fireGrenade.get().m_7203_(level, thrower, InteractionHand.MAIN_HAND);
            // Takes the first live incendiary grenade within 3 blocks of the thrower's block; if
            // the throw produced none, get(0) throws and the test fails here.
            grenade = level.m_6443_(IncendiaryGrenade.class, new AABB(thrower.m_142538_()).m_82400_(3), Entity::m_6084_).get(0);
            // Waits at most 100 ticks and leaves early once the grenade activates or stops moving,
            // so a grenade that comes to rest unlit ends the loop and fails the assertion.
            for (int i = 0; i < 100 && !grenade.isActivated() && !grenade.hasStoppedMoving(); i++) {
                host.tick(1);
            }
            assertTrue(grenade.isActivated(), "caught fire on the floor");
        } finally {
            if (grenade != null) {
                grenade.m_146870_();
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 20; dz++) {
                    // The layer above the floor is cleared as well as the floor, so nothing the
                    // grenade left on the floor stays behind.
                    level.m_46597_(new BlockPos(-60 + dx, 64, -60 + dz), Blocks.f_50016_.m_49966_());
                    level.m_46597_(new BlockPos(-60 + dx, 63, -60 + dz), Blocks.f_50016_.m_49966_());
                }
            }
            host.leave("D7c");
        }
    }

    // A flash going off at eye height the given distance ahead (+z, the look at yaw 0) of the local player: its blindness ticks.
    private static int flashTicks(LocalPlayer local, double ahead) {
        // Built on the local player's level and never added to it, so only the flash handler
        // called below sees it.
        FlashGrenadeEntity flash = new FlashGrenadeEntity(local.f_19853_);
        flash.m_6034_(local.m_20185_(), local.m_20188_(), local.m_20189_() + ahead);
        // Clears blindness from any earlier call, so the duration returned belongs to this flash
        // alone.
        local.m_21195_(ModMobEffects.FLASH_BLINDNESS.get());
        AddonsMod.getInstance().getClientDist().applyFlashEffect(flash);
        return local.m_21124_(ModMobEffects.FLASH_BLINDNESS.get()).m_19557_();
    }

    // Throws the held grenade as the game's item use does, then lets it land beside the victim.
    private GrenadeEntity throwAtVictim(ServerPlayer thrower, Item item) {
        thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, new ItemStack(item));
        item.m_7203_(host.overworld(), thrower, InteractionHand.MAIN_HAND);
        // An empty hand shows the item use took the stack, which is how the grenade came to be
        // thrown.
        assertTrue(thrower.m_21205_().m_41619_(), "the grenade left the hand");
        // The search box is the thrower's block grown by 3 in every direction, and exactly one
        // live grenade must be found there; a grenade left over from an earlier throw would fail
        // the size check.
        List<GrenadeEntity> thrown = host.overworld().m_6443_(GrenadeEntity.class, new AABB(thrower.m_142538_()).m_82400_(3), Entity::m_6084_);
        assertEquals(1, thrown.size());
        GrenadeEntity grenade = thrown.get(0);
        // Placed one block along x from the victim and just above the floor's top at y 64.
        grenade.m_6034_(41.5, 64.2, 40.5);
        grenade.m_20256_(Vec3.f_82478_);
        return grenade;
    }
}
