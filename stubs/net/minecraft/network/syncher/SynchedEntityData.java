// Stand-in for Minecraft's SynchedEntityData: an entity's synced data values, kept in a map.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values = new HashMap<>();

    // Ids are numbered per class, after those of its superclasses.
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // No id cap here; Minecraft throws past 254.
        int id = nextId(owner);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> type) {
        Integer next = NEXT_ID.get(type);
        if (next != null) return next;
        Class<?> parent = type.getSuperclass();
        return parent != null && Entity.class.isAssignableFrom(parent) ? nextId(parent) : 0;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data key " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data key " + key.id());
        // Stores a copy, notifies nothing; Minecraft stores a changed value uncopied, marks it
        // dirty and tells the entity.
        values.put(key.id(), key.serializer().copy(value));
    }
}
