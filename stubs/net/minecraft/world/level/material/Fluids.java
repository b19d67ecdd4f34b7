// Stand-in for Minecraft's Fluids: the built-in fluids, registered under their game ids.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid(Set.of(), 0, true));
    public static final FlowingFluid f_76192_ = register("flowing_water", new FlowingFluid(Set.of(FluidTags.f_13131_), 5));
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid(Set.of(FluidTags.f_13131_), 5));
    public static final FlowingFluid f_76194_ = register("flowing_lava", new FlowingFluid(Set.of(FluidTags.f_13132_), 30));
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid(Set.of(FluidTags.f_13132_), 30));

    private static <T extends Fluid> T register(String id, T fluid) {
        return ForgeRegistries.vanilla(ForgeRegistries.FLUIDS, id, fluid);
    }
}
