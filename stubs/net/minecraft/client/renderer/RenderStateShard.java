// Stand-in for Minecraft's RenderStateShard: a named piece of GL state with setup/clear actions, and the standard shards.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard("rendertype_translucent_shader");
    /**
     * Both actions are empty, unlike Minecraft, which turns on blending with a translucent blend
     * function and then resets it.
     */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {
    }, () -> {
    });
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=");
    protected static final CullStateShard f_110110_ = new CullStateShard(true);
    protected static final CullStateShard f_110158_ = new CullStateShard(false);
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    /**
     * The shader, texture, depth, cull, lightmap, overlay and write-mask shards below get empty
     * setup and clear actions, so running them changes no GL state, whereas Minecraft's set it and
     * reset it.
     */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super("shader[" + name + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * blur and mipmap are ignored and no texture is bound, unlike Minecraft.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", () -> {
            }, () -> {
            });
            this.texture = texture;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test[" + function + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull[" + cull + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap[" + lightmap + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay[" + overlay + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask[color=" + writeColor + ", depth=" + writeDepth + "]", () -> {
            }, () -> {
            });
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
