// Stand-in for Minecraft's GameRules: the named game rule values of a world.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<Boolean> f_46133_ = new Key<>("keepInventory", false);
    public static final Key<Boolean> f_46140_ = new Key<>("doDaylightCycle", true);

    /**
     * Nothing writes this map, unlike the game, where rules can be changed.
     */
    private final Map<Key<?>, Object> values = new HashMap<>();

    // Rules never set keep their default.
    public boolean m_46207_(Key<Boolean> key) {
        return (Boolean) values.getOrDefault(key, key.defaultValue);
    }

    public static final class Key<T> {
        private final String id;
        private final T defaultValue;

        private Key(String id, T defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
