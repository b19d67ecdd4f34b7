package com.lorvolia.mod.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * The spawn rules of one entity type in addons-server.toml, under
 * [entitySpawns.<namespace>.<path>]. Both values are live handles, so an edited and reloaded file
 * applies to the next spawn.
 */
public class EntitySpawnConfig {
    private final ForgeConfigSpec.BooleanValue spawnDisabled;
    private final ForgeConfigSpec.ConfigValue<List<String>> disabledSpawnReasons;

    /**
     * Adds the section to the builder; it only becomes part of the spec if this runs before the
     * builder's build().
     */
    public EntitySpawnConfig(ResourceLocation id, ForgeConfigSpec.Builder builder) {
        // Each entity's values sit three levels deep, so a minecraft:zombie entry reads
        // [entitySpawns.minecraft.zombie].
        builder.comment("Spawn rules for each registered entity type. spawnDisabled refuses every spawn, also an entity",
                "added to the world without a spawn event; disabledSpawnReasons refuses only the listed reasons,",
                "any of: " + String.join(", ", spawnReasonNames())).push("entitySpawns");
        builder.push(id.m_135827_());
        builder.push(id.m_135815_());
        this.spawnDisabled = builder.define("spawnDisabled", false);
        // An ArrayList default, because a TOML array is read back as an ArrayList and the value
        // must be of the default's class to pass the spec's check.
        this.disabledSpawnReasons = builder.define("disabledSpawnReasons", new ArrayList<String>());
        // Three pops for the three pushes. An unbalanced count would nest every later definition
        // inside this entity's section.
        builder.pop();
        builder.pop();
        builder.pop();
    }

    /**
     * A null reason (an entity joining the world without a spawn event) is only refused when the
     * entity is disabled as a whole. Reason names are compared case-insensitively.
     */
    public boolean isSpawnDisabled(@Nullable MobSpawnType reason) {
        if (this.spawnDisabled.get()) {
            return true;
        }
        if (reason == null) {
            return false;
        }
        // Entries are taken as Object and turned into text with toString, so a non-string entry
        // read from the file does not throw. Names that match no reason are never equal to one and
        // are ignored.
        for (Object entry : this.disabledSpawnReasons.get()) {
            if (entry != null && reason.name().equals(entry.toString().trim().toUpperCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listed in the file's comment so the valid names can be seen there.
     */
    private static List<String> spawnReasonNames() {
        List<String> names = new ArrayList<>();
        for (MobSpawnType type : MobSpawnType.values()) {
            names.add(type.name());
        }
        return names;
    }
}
