package blueprint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The crack overlay drawn over block entities being broken: one see-through layer per breaking
 * stage, 0 (first cracks) to 9 (about to break), textured with the game's destroy-stage images.
 */
public final class BlueprintItem {

    private static final int STAGES = 10;
    private static final List<RenderType> DESTROY_STAGES = new ArrayList<>();

    static {
        // Built once when the class loads: ten layers, destroy_stage_0 to destroy_stage_9.
        for (int stage = 0; stage < STAGES; stage++) {
            DESTROY_STAGES.add(RenderType.m_110473_(
                    new ResourceLocation("minecraft", "textures/block/destroy_stage_" + stage + ".png")));
        }
    }

    private BlueprintItem() {}

    /**
     * The layer for a breaking stage; stages outside 0..9 are clamped.
     */
    public static RenderType get(int stage) {
        // Out-of-range stages are clamped, so -1 gives stage 0 and 12 gives stage 9.
        return DESTROY_STAGES.get(Math.max(0, Math.min(STAGES - 1, stage)));
    }
}
