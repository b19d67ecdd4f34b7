// Stand-in for Forge's FMLLoadCompleteEvent: mod-bus lifecycle event for all mods finished loading.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
