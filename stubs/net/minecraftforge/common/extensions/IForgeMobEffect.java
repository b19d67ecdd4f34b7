// Stand-in for Forge's IForgeMobEffect: Forge additions to mob effects (client renderer hook).
package net.minecraftforge.common.extensions;

import java.util.function.Consumer;

import net.minecraftforge.client.EffectRenderer;

public interface IForgeMobEffect {
    default void initializeClient(Consumer<EffectRenderer> consumer) {
    }
}
