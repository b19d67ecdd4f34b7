// Stand-in for Forge's FMLCommonSetupEvent: mod-bus lifecycle event for common (both sides) mod setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
