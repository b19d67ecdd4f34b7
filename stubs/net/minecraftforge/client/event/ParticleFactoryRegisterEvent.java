// Stand-in for Forge's ParticleFactoryRegisterEvent: mod-bus event marking when particle providers may be registered.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ParticleFactoryRegisterEvent extends Event {
}
