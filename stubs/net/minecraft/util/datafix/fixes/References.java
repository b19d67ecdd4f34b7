// Stand-in for Minecraft's References: data-fixer type references.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public class References {
    public static final DSL.TypeReference f_16781_ = () -> "block_entity";
}
