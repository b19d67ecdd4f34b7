/*
 * Registers the three tick handler classes on the Forge event bus. Registering a Class object
 * makes Forge pick up its static @SubscribeEvent methods, which is how these handlers are written.
 */
package bus;

import app.events.BleedingHandler;
import app.events.InfectionHandler;
import app.events.PlayerEffectHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EventRegistrar {

	public static void registerEventHandlers() {
		registerClass(InfectionHandler.class);
		registerClass(BleedingHandler.class);
		registerClass(PlayerEffectHandler.class);
	}

	private static <T> void registerClass(final Class<T> eventClass) {
		MinecraftForge.EVENT_BUS.register(eventClass);
	}
}
