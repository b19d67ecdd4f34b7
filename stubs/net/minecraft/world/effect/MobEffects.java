// Stand-in for Minecraft's MobEffects: the built-in status effects, registered under their game ids.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603));
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 2039713));
    public static final MobEffect f_19612_ = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 5797459));

    private static MobEffect register(String id, MobEffect effect) {
        return ForgeRegistries.vanilla(ForgeRegistries.MOB_EFFECTS, id, effect);
    }
}
