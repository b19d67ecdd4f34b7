/*
 * Declares the deferred register for mob effects under the tcdeuaddons namespace, along with the
 * five effects it holds.
 */
package effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMobEffects2
{
    /**
     * This register has to be added to the mod event bus before the registry objects below can
     * return their effects from get().
     */
    public static final DeferredRegister<MobEffect> EFFECTS = 
    DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tcdeuaddons");

	public static final RegistryObject<MobEffect> PARACHUTE = EFFECTS.register("parachute", ParachuteEffect::new);
	public static final RegistryObject<MobEffect> WIND_HOWL = EFFECTS.register("wind_howl", WindHowlEffect::new);
	public static final RegistryObject<MobEffect> POISON = EFFECTS.register("poison", PoisonEffect::new);
	public static final RegistryObject<MobEffect> DEAFENED = EFFECTS.register("deafened", DeafenedEffect::new);
	public static final RegistryObject<MobEffect> GIANT = EFFECTS.register("giant", GiantEffect::new);
}
