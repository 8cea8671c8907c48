// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): a singleton whose level, player, options etc. a launcher sets.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** options */
    public final Options f_91066_ = new Options();
    /** level: null until a launcher sets one */
    public ClientLevel f_91073_;
    /** player: null until a launcher sets one */
    public LocalPlayer f_91074_;
    /** screen: null while no screen is open */
    public Screen f_91080_;

    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget = new RenderTarget(1920, 1080);
    private final Window window = new Window(480, 270);

    /** Launcher hooks: pause state, partial tick of the frame, camera entity (defaults to the player). */
    public boolean paused;
    public float frameTime;
    public Entity cameraEntity;

    protected Minecraft() {}

    /** getInstance() */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** isPaused() */
    public boolean m_91104_() { return paused; }

    /** getSoundManager() */
    public SoundManager m_91106_() { return soundManager; }

    /** renderBuffers() */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** getCameraEntity() */
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    /** getFrameTime(): partial tick */
    public float m_91296_() { return frameTime; }

    /** getMainRenderTarget() */
    public RenderTarget m_91385_() { return mainRenderTarget; }

    /** getWindow() */
    public Window m_91268_() { return window; }

    /** getEntityRenderDispatcher() */
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** Stand-in hook: one client tick of the particle engine. */
    public void tickClient() { f_91061_.m_107388_(); }
}
