/*
 * Remembers each player's "textures" profile property by UUID in overworld-backed saved data.
 * capture stores the first such property from a profile that has one. apply copies a stored
 * property into a profile that has none.
 */
package addons.core;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class SkinCache extends SavedData {
    private static final String DATA_NAME = "invsee_skins";

    private final Map<UUID, Property> skins = new HashMap<>();

    /**
     * Calls m_77762_ on every instance, including the one load builds, so a freshly created or
     * loaded cache is flagged the same way as after a change.
     */
    public SkinCache() {
        this.m_77762_();
    }

    public static SkinCache get(final MinecraftServer server) {
        final ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) throw new IllegalStateException("Overworld is missing");
        return overworld.m_8895_().m_164861_(SkinCache::load, SkinCache::new, DATA_NAME);
    }

    /**
     * Entries without a Player UUID or a string Value (NBT type 8) are ignored. A blank Signature
     * becomes null, which matches how m_7176_ omits Signature for unsigned properties.
     */
    private static SkinCache load(final CompoundTag tag) {
        final SkinCache data = new SkinCache();
        final ListTag skins = tag.m_128437_("Skins", Tag.f_178203_);
        for (int index = 0; index < skins.size(); index++) {
            final CompoundTag skinTag = skins.m_128728_(index);
            if (!skinTag.m_128403_("Player") || !skinTag.m_128425_("Value", 8)) continue;
            data.skins.put(skinTag.m_128342_("Player"), new Property(
                    "textures",
                    skinTag.m_128461_("Value"),
                    skinTag.m_128461_("Signature").isEmpty() ? null : skinTag.m_128461_("Signature")
            ));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(final CompoundTag tag) {
        final ListTag skins = new ListTag();
        this.skins.forEach((player, property) -> {
            final CompoundTag skinTag = new CompoundTag();
            skinTag.m_128362_("Player", player);
            skinTag.m_128359_("Value", property.getValue());
            // Signature is written only when present; load treats a missing one as no signature.
            if (property.hasSignature()) skinTag.m_128359_("Signature", property.getSignature());
            skins.add(skinTag);
        });
        tag.m_128365_("Skins", skins);
        return tag;
    }

    /**
     * Profiles with no id are ignored. When a profile has several textures properties, only the
     * first in iteration order is kept. A profile without one leaves the existing cache entry
     * untouched.
     */
    public void capture(final GameProfile profile) {
        if (profile == null || profile.getId() == null) return;
        final Property property = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        if (property != null) {
            this.skins.put(profile.getId(), property);
            this.m_77762_();
        }
    }

    /**
     * Never overwrites: a profile that already carries any textures property is left as is, and
     * one with no cached entry is unchanged.
     */
    public void apply(final GameProfile profile) {
        if (profile == null || profile.getId() == null || !profile.getProperties().get("textures").isEmpty()) return;
        final Property property = this.skins.get(profile.getId());
        if (property != null) profile.getProperties().put("textures", property);
    }
}
