// Stand-in for Forge's FMLClientSetupEvent: mod-bus lifecycle event for client-only mod setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
