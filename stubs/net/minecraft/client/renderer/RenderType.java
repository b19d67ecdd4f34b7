// Stand-in for Minecraft's RenderType: a named render layer (vertex format, mode, state shards) and the standard layers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final RenderType CUTOUT = m_173215_("cutout", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
            131072, true, false, CompositeState.m_110628_().m_110691_(true));

    /**
     * Drops the vertex format, mode, buffer size and both flags, which Minecraft's render type
     * keeps.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    /**
     * Builds a new layer on every call, as do the two methods below; Minecraft caches one layer
     * per texture.
     */
    public static RenderType m_110458_(ResourceLocation texture) {
        return m_173215_("entity_cutout_no_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true,
                false, CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false))
                        .m_110661_(f_110158_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true));
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return m_173215_("entity_translucent_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true,
                true, CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true));
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return m_173215_("entity_translucent", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true,
                true, CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_).m_110661_(f_110158_).m_110671_(f_110152_).m_110677_(f_110154_)
                        .m_110691_(true));
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_)) {
        };
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_173290_(TextureStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110661_(CullStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110669_(LayeringStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
                return add(shard);
            }

            /**
             * Ignores outline and keeps only the added shards in call order, duplicates included;
             * Minecraft's builder holds one shard per kind, fills unset kinds with defaults and
             * records the outline mode.
             */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
