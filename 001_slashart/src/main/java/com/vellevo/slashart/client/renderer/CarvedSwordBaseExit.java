/*
 * Keeps a client-side record of carved swords lying in the level so that when one is removed or
 * picked up, its base and floating phantom sword play a shrinking, fading exit where it last
 * stood. At the end of each client tick the tick handler tracks every rendered sword that is not
 * carried. When a sword is removed or carried, the handler stamps the entry with the game time,
 * and it drops the entry once BASE_SCALE_TICKS have passed. The render handler shares the BASES
 * map and draws only the closing entries, into its own buffer source, after entities are rendered.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class CarvedSwordBaseExit {
    private static final class Entry {
        Vec3 position;
        final int color;
        /**
         * Below zero means the sword is still present; otherwise this holds the game time at which
         * the exit began.
         */
        long closing = -1L;
        float initialScale;
        float groundYaw;
        float fallHeight;

        Entry(CarvedSwordEntity sword, int color) {
            this.position = sword.m_20182_();
            this.color = color;
        }
    }

    /**
     * Identity keys, so each entity instance gets its own entry whatever its equals does.
     */
    private static final Map<CarvedSwordEntity, Entry> BASES = new IdentityHashMap<>();
    /**
     * A private immediate buffer source with a 1024-byte builder; render flushes it before
     * returning.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(1024));
    private static final PhantomSwordMeshRenderer MESH = new PhantomSwordMeshRenderer();

    static void track(CarvedSwordEntity sword, int color) {
        // Colour is fixed when the entry is first created; later calls with another colour leave
        // it unchanged.
        Entry entry = BASES.computeIfAbsent(sword, key -> new Entry(key, color));
        if (entry.closing < 0L) {
            entry.position = sword.m_20182_();
        }
        // Pose data refreshes only until closing is set, so the exit plays from the last live
        // position, yaw and height.
        if (entry.closing < 0L) {
            entry.groundYaw = sword.groundYaw();
            entry.fallHeight = CarvedSwordAnimation.swordHeight(sword.age(0.0F));
        }
    }

    private CarvedSwordBaseExit() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so entries update once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // With no level loaded, all entries are dropped and no exit is played.
            BASES.clear();
            return;
        }
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof CarvedSwordEntity sword && !sword.carried() && !sword.m_213877_()) {
                track(sword, CarvedSwordRecallVisuals.color(sword.kind()));
            }
        }
        Iterator<Map.Entry<CarvedSwordEntity, Entry>> iterator = BASES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CarvedSwordEntity, Entry> pair = iterator.next();
            CarvedSwordEntity sword = pair.getKey();
            Entry entry = pair.getValue();
            // A sword that now belongs to another level is dropped at once, with no exit
            // animation.
            if (sword.m_9236_() != level) { iterator.remove(); continue; }
            // This runs once per entry, because closing stops being negative; the starting scale
            // comes from the sword's age at that moment.
            if (entry.closing < 0L && (sword.m_213877_() || sword.carried())) {
                entry.closing = level.m_46467_();
                entry.initialScale = CarvedSwordAnimation.baseScale(sword.age(0.0F));
                if (sword.carried()) {
                    // The recall effect starts 1.5 blocks above the stored base position.
                    CarvedSwordRecallVisuals.recall(sword, entry.position.m_82520_(0.0, 1.5, 0.0), entry.color);
                }
            }
            // With closing at game time 1000, the entry is removed once the time reaches 1000 +
            // BASE_SCALE_TICKS.
            if (entry.closing >= 0L && level.m_46467_() - entry.closing >= CarvedSwordAnimation.BASE_SCALE_TICKS) iterator.remove();
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || BASES.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        for (Map.Entry<CarvedSwordEntity, Entry> pair : BASES.entrySet()) {
            CarvedSwordEntity sword = pair.getKey();
            Entry entry = pair.getValue();
            // Only closing entries in this level are drawn; 16384 is 128 squared, so bases more
            // than 128 blocks from the camera are skipped.
            if (entry.closing < 0L || sword.m_9236_() != level || entry.position.m_82557_(camera) > 16384.0) continue;
            // The partial tick smooths the timer between ticks; closing 1000, time 1003 and
            // partial 0.5 give 3.5.
            float elapsed = level.m_46467_() - entry.closing + event.getPartialTick();
            float scale = CarvedSwordAnimation.baseExitScale(elapsed, entry.initialScale);
            pose.m_85836_();
            pose.m_85837_(entry.position.f_82479_ - camera.f_82479_, entry.position.f_82480_ - camera.f_82480_, entry.position.f_82481_ - camera.f_82481_);
            // The base is skipped once its scale has fallen to almost zero, but the sword and
            // orbit are still drawn.
            if (scale > 0.001F) {
                CarvedSwordAura.renderBase(pose, BUFFERS, entry.color, sword.age(event.getPartialTick()), scale);
            }
            pose.m_85836_();
            pose.m_85837_(0.0, 1.25 + entry.fallHeight, 0.0);
            pose.m_252781_(Axis.f_252436_.m_252977_(entry.groundYaw));
            // The yaw rotation is applied before the 90-degree tilt about X.
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            MESH.render(pose, BUFFERS, entry.color, CarvedSwordAnimation.exitAlpha(elapsed), true, 0.0F, sword.age(event.getPartialTick()));
            CarvedSwordOrbit.render(pose, BUFFERS, sword.kind(), entry.color, sword.age(event.getPartialTick()), CarvedSwordAnimation.exitAlpha(elapsed));
            pose.m_85849_();
            pose.m_85849_();
        }
        // Ends four batches in turn, which submits whatever this pass queued in them.
        BUFFERS.m_109912_(CarvedSwordBaseRenderType.BASE);
        BUFFERS.m_109912_(SwordEffectRenderTypes.slashRibbon(CarvedSwordAura.ATLAS));
        BUFFERS.m_109912_(SwordEffectRenderTypes.phantomSwordMesh(PhantomSwordMeshRenderer.TEXTURE));
        BUFFERS.m_109912_(RenderType.m_110502_());
    }
}
