// Stand-in for CraftingDead Survival's SurvivalMobEffects: the survival mod's registered mob effects.
package com.craftingdead.survival.world.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SurvivalMobEffects {

    private static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "craftingdeadsurvival");

    public static final RegistryObject<MobEffect> INFECTION =
            MOB_EFFECTS.register("infection", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x3D7A1C) {});

    public static final RegistryObject<MobEffect> BROKEN_LEG =
            MOB_EFFECTS.register("broken_leg", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8E8E8E) {});

    static {
        MOB_EFFECTS.register(MinecraftForge.EVENT_BUS);
    }
}
