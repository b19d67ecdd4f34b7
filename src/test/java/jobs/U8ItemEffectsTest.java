/*
 * Checks item effects by calling each one's server-side entry point directly, with no client
 * clicks: damage on an armored horse, the schnitzel's finish-eating call, a right-click event
 * posted under the parachute effect, and the detonator's use. The player's water, health and
 * effects are set low or set up first, so each assertion can only pass through the item being
 * tested. The finally block removes Giant, which the schnitzel leaves behind, before the player
 * leaves.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import effects.ModMobEffects2;
import grenade.C4Entity;
import host.Host;
import item.ModItems2;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// U8: horse armor cuts damage (K), the wiener schnitzel restores, hydrates and makes Giant (K), a parachute blocks item use (K), the detonator arms own C4.
class U8ItemEffectsTest {
    private final Host host = TestHost.get();

    @Test
    void horseArmorFoodParachuteAndDetonator() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = UtilityPlayers.join(host, "U8");
        ServerLevel level = host.overworld();
        try {
            // AbstractHorse is abstract, so an anonymous subclass with its own 1.4 by 1.6 entity
            // type is made; the type's factory returns null and the horse is never spawned through
            // it.
            AbstractHorse horse = new AbstractHorse(new EntityType<AbstractHorse>((type, l) -> null, MobCategory.CREATURE, 1.4F, 1.6F, false), level) {
                @Override
                public AgeableMob m_142606_(ServerLevel serverLevel, AgeableMob partner) {
                    return null;
                }
            };
            horse.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems2.leatherHorseArmor.get()));
            float health = horse.m_21223_();
            horse.m_6469_(DamageSource.f_19318_, 10.0F);
            // 10 damage leaves the horse with 6 less health, so the leather armor absorbs 4; 0.001
            // allows for float rounding.
            assertEquals(health - 6.0F, horse.m_21223_(), 0.001F);

            SurvivalPlayerHandler water = PlayerExtension.get(player).getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            water.setWater(5);
            // Bleeding, low health and water at 5 are set up so that each assertion after the meal
            // checks a separate effect of the schnitzel.
            player.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 1200, 0));
            player.m_21153_(5.0F);
            ItemStack schnitzel = new ItemStack(ModItems2.wienerSchnitzel.get());
            // Calls the item's finish-using step directly, as if eating had just ended, skipping
            // the eating time.
            schnitzel.m_41720_().m_5922_(schnitzel, level, player);
            assertTrue(player.m_21023_(ModMobEffects2.GIANT.get()));
            assertFalse(player.m_21023_(ModMobEffects.BLEEDING.get()));
            assertEquals(player.m_21233_(), player.m_21223_());
            assertEquals(water.getMaxWater(), water.getWater(), "the food hydrates");

            player.m_7292_(new MobEffectInstance(ModMobEffects2.PARACHUTE.get(), 200, 0));
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.remoteDetonator.get()));
            // The Forge event bus returns true when the event was cancelled, which is how the
            // parachute blocks using the held detonator.
            assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)), "no item use under a parachute");
            // The parachute is removed so the detonator's own use below is not cancelled.
            player.m_21195_(ModMobEffects2.PARACHUTE.get());

            // The charge belongs to the player and sits 2 blocks east; the detonator acts on the
            // player's own C4.
            C4Entity charge = new C4Entity(player, level);
            charge.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
            level.m_7967_(charge);
            ModItems2.remoteDetonator.get().m_7203_(level, player, InteractionHand.MAIN_HAND);
            assertTrue(charge.isActivated());
            // The charge is discarded after the check, so nothing is left armed in the world.
            charge.m_146870_();
        } finally {
            player.m_21195_(ModMobEffects2.GIANT.get());
            UtilityPlayers.leave(host, "U8");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
