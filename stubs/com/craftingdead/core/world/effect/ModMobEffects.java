// Stand-in for CraftingDead's ModMobEffects: the core mod's registered mob effects and an effect helper.
package com.craftingdead.core.world.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMobEffects {

    private static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "craftingdead");

    public static final RegistryObject<MobEffect> BLEEDING =
            MOB_EFFECTS.register("bleeding", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8A0303) {});

    public static final RegistryObject<MobEffect> FLASH_BLINDNESS =
            MOB_EFFECTS.register("flash_blindness", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFFFFFF) {});

    public static final RegistryObject<MobEffect> PARACHUTE =
            MOB_EFFECTS.register("parachute", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xCCCCCC) {});

    public static final RegistryObject<MobEffect> WIND_HOWL =
            MOB_EFFECTS.register("wind_howl", () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xAAAAAA) {});

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        MOB_EFFECTS.register(MinecraftForge.EVENT_BUS);
    }

    // Adds the effect unless the entity already has a longer-lasting instance of it.
    public static boolean applyOrOverrideIfLonger(LivingEntity target, MobEffectInstance effect) {
        MobEffectInstance current = target.m_21124_(effect.m_19544_());
        if (current != null && current.m_19557_() >= effect.m_19557_()) {
            return false;
        }
        target.m_21195_(effect.m_19544_());
        return target.m_7292_(effect);
    }
}
