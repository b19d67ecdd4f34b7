// Stand-in for Minecraft's Fluids: the built-in fluids.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid(Set.of(), 0, true);
    public static final FlowingFluid f_76192_ = new FlowingFluid(Set.of(FluidTags.f_13131_), 5);
    public static final FlowingFluid f_76193_ = new FlowingFluid(Set.of(FluidTags.f_13131_), 5);
    public static final FlowingFluid f_76194_ = new FlowingFluid(Set.of(FluidTags.f_13132_), 30);
    public static final FlowingFluid f_76195_ = new FlowingFluid(Set.of(FluidTags.f_13132_), 30);
}
