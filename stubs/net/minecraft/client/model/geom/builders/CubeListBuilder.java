// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        // The cube keeps only its bounds; the texture offsets and mirror flag set on this builder
        // are never read, whereas Minecraft stores them with each cube for its UV mapping.
        cubes.add(new ModelPart.Cube(x, y, z, x + width, y + height, z + depth));
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
                                     CubeDeformation deformation) {
        cubes.add(new ModelPart.Cube(x - deformation.growX, y - deformation.growY, z - deformation.growZ,
                x + width + deformation.growX, y + height + deformation.growY, z + depth + deformation.growZ));
        return this;
    }

    public CubeListBuilder m_171506_(float x, float y, float z, float width, float height, float depth,
                                     boolean mirror) {
        this.mirror = mirror;
        return m_171481_(x, y, z, width, height, depth);
    }

    List<ModelPart.Cube> cubes() {
        return cubes;
    }
}
