// Stand-in for Forge's ForgeMod: Forge's own registered content (extra entity attributes).
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    /**
     * These are plain attributes with no bounds, while Forge's are ranged attributes synced to
     * clients.
     */
    public static final RegistryObject<Attribute> REACH_DISTANCE = ATTRIBUTES.register("reach_distance",
            () -> new Attribute("forge.reachDistance", 4.5D));
    public static final RegistryObject<Attribute> ATTACK_RANGE = ATTRIBUTES.register("attack_range",
            () -> new Attribute("forge.attackRange", 3.0D));

    static {
        ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
