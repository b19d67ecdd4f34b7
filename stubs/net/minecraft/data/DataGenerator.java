// Stand-in for Minecraft's DataGenerator: runs data providers.
package net.minecraft.data;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final List<DataProvider> providers = new ArrayList<>();

    public void m_123914_(DataProvider provider) {
        providers.add(provider);
    }

    public void run() {
        // In this stub providers get no output cache, unlike the game.
        for (DataProvider provider : providers) provider.run();
    }
}
