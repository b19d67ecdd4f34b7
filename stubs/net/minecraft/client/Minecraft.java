// Stand-in for Minecraft's Minecraft: the client singleton holding player, level, screen, options and subsystems.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SkinManager skinManager = new SkinManager();
    private final ProfilerFiller profiler = new ProfilerFiller() {
        private final java.util.Deque<String> sections = new java.util.ArrayDeque<>();

        @Override
        public void m_6180_(String name) {
            sections.push(name);
        }

        @Override
        public void m_7238_() {
            sections.pop();
        }
    };
    private float frameTime;
    private Entity cameraEntity;

    public static Minecraft m_91087_() {
        return instance;
    }

    // Forge posts ScreenOpenEvent first; a canceled event keeps the current screen.
    public void m_91152_(Screen screen) {
        // A null screen only clears the current one in this stub, while Minecraft puts up the
        // title screen when no level is loaded, or the death screen for a dead player.
        if (MinecraftForge.EVENT_BUS.post(new ScreenOpenEvent(screen))) {
            return;
        }
        if (f_91080_ != null && f_91080_ != screen) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /**
     * This stub counts as paused whenever the open screen pauses the game, while Minecraft's flag
     * also needs an unshared single-player world and is updated once a tick.
     */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public float m_91297_() {
        // Always 0 here, as nothing sets it, while Minecraft returns the partial tick of the
        // current frame.
        return frameTime;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    // The entity the view is from: the player, or the one a spectator watches (the server's set-camera packet).
    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    // The connection of the player while it is online.
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ProfilerFiller m_91307_() {
        return profiler;
    }
}
