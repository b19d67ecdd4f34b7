// Stand-in for Minecraft's Sheets: texture sheet locations and sign materials per wood type.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.WoodType;

public class Sheets {
    public static final ResourceLocation f_110736_ = new ResourceLocation("textures/atlas/beds.png");
    public static final ResourceLocation f_110739_ = new ResourceLocation("textures/atlas/signs.png");
    public static final ResourceLocation f_110740_ = new ResourceLocation("textures/atlas/chest.png");
    private static final Set<WoodType> SIGN_WOOD_TYPES = new HashSet<>();

    /**
     * Only records the wood type, unlike Forge, which also builds its sign material.
     */
    public static void addWoodType(WoodType woodType) {
        SIGN_WOOD_TYPES.add(woodType);
    }
}
