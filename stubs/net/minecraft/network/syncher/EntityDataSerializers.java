// Stand-in for Minecraft's EntityDataSerializers: the serializers of synced entity data.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    public static final EntityDataSerializer<String> f_135030_ = value -> value;
    public static final EntityDataSerializer<ItemStack> f_135033_ = ItemStack::m_41777_;
    public static final EntityDataSerializer<Boolean> f_135035_ = value -> value;
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = value -> value;
}
