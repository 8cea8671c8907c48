/*
 * Client-side spark effects and growth timing for carved swords. Each owner-and-kind pair gets a
 * Slot. The slot is refreshed whenever the renderer asks for a carried scale, a recall is shown,
 * or the client tick finds a carried sword, and it expires two ticks after its last refresh.
 * Bursts of twenty sparks are queued on recall, or by the tick when a tracked carried sword
 * disappears during one of two bear combos. They are drawn as camera-facing quads after entities
 * until twelve ticks old, and all shared state is dropped whenever the client level changes.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class CarvedSwordRecallVisuals {
    /**
     * One slot per owner and kind; a second sword with the same pair replaces the stored sword
     * instead of adding a slot.
     */
    private static final Map<Key, Slot> SLOTS = new HashMap<>();
    private static final List<Burst> BURSTS = new ArrayList<>();
    private static ClientLevel world;
    private static final RenderType TYPE = CarvedSwordBaseRenderType.PARTICLES;
    /**
     * Private buffer source with a 2048-byte starting builder, so render ends its own TYPE batch
     * after queuing every quad.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(2048));

    /**
     * Kinds 0 and 1 have their own colors; every other kind, including negatives, shares the
     * third.
     */
    public static int color(int kind) {
        return switch (kind) { case 0 -> 0x62DCFF; case 1 -> 0xB58AFF; default -> 0x74FF9C; };
    }

    /**
     * Every entry point calls this first: a changed level, including one becoming null, clears
     * slots and bursts, and only a non-null level lets the caller go on.
     */
    private static boolean world(ClientLevel level) {
        if (world != level) { SLOTS.clear(); BURSTS.clear(); world = level; }
        return level != null;
    }

    /**
     * Null when the sword reports no owner, which makes every caller bail out.
     */
    private static Key key(CarvedSwordEntity sword) {
        return sword.ownerId().map(owner -> new Key(owner, sword.kind())).orElse(null);
    }

    /**
     * Interpolates body yaw between the previous and current tick by partial, then adds the kind's
     * carried offset to the owner's interpolated position; the renderer's offset uses the same
     * formula, so bursts line up with the drawn sword.
     */
    public static Vec3 anchor(Player owner, int kind, float partial) {
        float yaw = Mth.m_14189_(partial, owner.f_20884_, owner.f_20883_);
        return owner.m_20318_(partial).m_82549_(CarvedSwordEntity.carriedOffset(yaw, kind));
    }

    /** Spawns a spark burst where a sword was recalled from, if its owner is close enough. */
    static void recall(CarvedSwordEntity sword, Vec3 from, int color) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Swords from another level are ignored so their slots never mix with the tracked one.
        if (!world(level) || sword.m_9236_() != level) return;
        Key key = key(sword);
        if (key == null) return;
        Player owner = level.m_46003_(key.owner);
        // Squared distance is compared with 32 squared, so an origin more than 32 blocks from the
        // owner's carried anchor is skipped, as is a removed or dead owner.
        if (owner == null || owner.m_213877_() || !owner.m_6084_() || from.m_82557_(anchor(owner, key.kind, 1F)) > 32D * 32D) return;
        long now = level.m_46467_();
        // Refreshing an existing slot keeps born from its first sighting, so carriedScale keeps
        // counting from there.
        Slot slot = SLOTS.computeIfAbsent(key, k -> new Slot(sword, now));
        slot.sword = sword; slot.seen = now;
        // Turns by the sword's ground yaw and tips 90 degrees about X, matching the grounded pose
        // the renderer draws, so sparks spread along the grounded blade.
        Matrix4f matrix = new Matrix4f().rotateY((float) Math.toRadians(sword.groundYaw())).rotateX(Mth.HALF_PI);
        burst(from.m_82520_(0D, -0.25D, 0D), matrix, color, owner.m_217043_(), now, 2.45F);
    }

    /**
     * Scale multiplier for a carried sword, driven by the time since its owner's slot was first seen.
     */
    public static float carriedScale(CarvedSwordEntity sword, float partial) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (!world(level) || sword.m_9236_() != level) return 1F;
        Key key = key(sword);
        if (key == null) return 1F;
        long now = level.m_46467_();
        // Calling this each frame also refreshes seen, so a drawn carried sword keeps its slot
        // alive between ticks.
        Slot slot = SLOTS.computeIfAbsent(key, k -> new Slot(sword, now));
        slot.sword = sword; slot.seen = now;
        // Age is whole ticks since born plus partial: born at 100, now 103, partial 0.5 gives 3.5.
        return CarvedSwordAnimation.baseScale(now - slot.born + partial);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (!world(level)) return;
        long now = level.m_46467_();
        for (Entity entity : level.m_104735_()) {
            // Only carried, unremoved swords whose owner is present register slots here.
            if (entity instanceof CarvedSwordEntity sword && sword.carried() && !sword.m_213877_()) {
                Key key = key(sword);
                if (key != null && level.m_46003_(key.owner) != null) {
                    Slot slot = SLOTS.computeIfAbsent(key, k -> new Slot(sword, now));
                    slot.sword = sword; slot.seen = now;
                }
            }
        }
        // A carried sword that vanished while its owner runs a bear combo plays one burst.
        for (var pair : SLOTS.entrySet()) {
            Slot slot = pair.getValue();
            // slot.sword is the last sword seen for that key, so this fires only after it has been
            // removed and before the slot expires.
            if (!slot.burstPlayed && slot.sword.m_213877_()) {
                Player owner = level.m_46003_(pair.getKey().owner);
                if (owner != null && owner.m_6084_()) {
                    // Reads the combo sequence from the owner's main-hand blade state; a missing
                    // capability counts as false.
                    boolean superMode = owner.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                        .map(s -> { var seq = s.getComboSeq().toString();
                            return seq.equals("star_fantasy:bear_slow") || seq.equals("star_fantasy:bear_fast"); }).orElse(false);
                    // burstPlayed stops a repeat for the same slot even while the combo continues.
                    if (superMode) { slot.burstPlayed = true; burst(owner, pair.getKey().kind, now); }
                }
            }
        }
        BURSTS.removeIf(b -> now - b.born >= 12L);
        // A slot seen at 100 survives through 102 and is dropped at 103; an absent owner drops it
        // at once.
        SLOTS.entrySet().removeIf(e -> now - e.getValue().seen > 2L || level.m_46003_(e.getKey().owner) == null);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || BURSTS.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Bursts belong only to the tracked level; a different level means the tick has not reset
        // them yet.
        if (level == null || world != level) return;
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        VertexConsumer out = BUFFERS.m_6299_(TYPE);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Camera-relative right and up axes make each spark a quad facing the viewer.
        Vector3f cameraRight = new Vector3f(1F, 0F, 0F).rotate(event.getCamera().m_253121_());
        Vector3f cameraUp = new Vector3f(0F, 1F, 0F).rotate(event.getCamera().m_253121_());
        Vec3 right = new Vec3(cameraRight.x, cameraRight.y, cameraRight.z);
        Vec3 up = new Vec3(cameraUp.x, cameraUp.y, cameraUp.z);
        for (Burst burst : BURSTS) {
            float age = level.m_46467_() - burst.born + event.getPartialTick();
            // Fades quadratically from 0.7: age 6 of 12 gives 0.7 * 0.5 * 0.5 = 0.175;
            // out-of-range ages are skipped on the next line.
            float alpha = 0.7F * (1F - age / 12F) * (1F - age / 12F);
            if (age < 0F || age >= 12F) continue;
            for (Spark spark : burst.sparks) {
                // Moves by velocity per tick and sinks by 0.004 * age squared (0.4 at age 10),
                // then is made camera-relative to match the pose matrix.
                Vec3 center = spark.position.m_82549_(spark.velocity.m_82490_(age)).m_82520_(0, -0.004D * age * age, 0).m_82546_(camera);
                if (center.m_82556_() > 128D * 128D) continue;
                Vec3 r = right.m_82490_(spark.size), u = up.m_82490_(spark.size);
                // Four corners in order, with UVs covering the full texture square.
                emit(out, matrix, center.m_82546_(r).m_82546_(u), burst.color, alpha, 0F, 1F);
                emit(out, matrix, center.m_82549_(r).m_82546_(u), burst.color, alpha, 1F, 1F);
                emit(out, matrix, center.m_82549_(r).m_82549_(u), burst.color, alpha, 1F, 0F);
                emit(out, matrix, center.m_82546_(r).m_82549_(u), burst.color, alpha, 0F, 0F);
            }
        }
        // Pops the pose pushed above and ends the TYPE batch of the private buffers so the quads
        // are drawn now.
        pose.m_85849_(); BUFFERS.m_109912_(TYPE);
    }

    /**
     * Same yaw, per-kind tilt, 90-degree roll and 0.3 scale as the renderer's carried pose, so
     * sparks cover the vanished sword; the yaw here is the current body yaw, not interpolated.
     */
    private static void burst(Player owner, int kind, long now) {
        RandomSource random = owner.m_217043_();
        Vec3 anchor = anchor(owner, kind, 1F);
        Matrix4f matrix = new Matrix4f().rotateY((float) Math.toRadians(-owner.f_20883_ + 90F))
            .rotateX((float) Math.toRadians(-25 + kind * 25)).rotateZ(Mth.HALF_PI).scale(0.3F);
        burst(anchor, matrix, color(kind), random, now, 3.45F);
    }

    /**
     * Each spark starts at a random point in a thin box, within 0.09 across and from -1.2 to -1.2
     * + length along local Z (2.45 reaches 1.25), transformed by matrix and added to anchor.
     */
    private static void burst(Vec3 anchor, Matrix4f matrix, int color, RandomSource random, long now, float length) {
        List<Spark> sparks = new ArrayList<>(20);
        for (int i = 0; i < 20; i++) {
            Vector3f local = new Vector3f((random.m_188501_() - 0.5F) * 0.18F, (random.m_188501_() - 0.5F) * 0.18F, -1.2F + random.m_188501_() * length);
            matrix.transformPosition(local);
            // A random cube direction, normalized and then scaled to a speed of 0.06 to 0.15 per
            // tick; size runs from 0.045 to 0.085.
            Vec3 direction = new Vec3(random.m_188500_() * 2D - 1D, random.m_188500_() * 2D - 1D, random.m_188500_() * 2D - 1D).m_82541_();
            sparks.add(new Spark(anchor.m_82520_(local.x, local.y, local.z), direction.m_82490_(0.06D + random.m_188500_() * 0.09D), 0.045F + random.m_188501_() * 0.04F));
        }
        BURSTS.add(new Burst(now, color, sparks));
    }

    private static void emit(VertexConsumer out, Matrix4f matrix, Vec3 p, int color, float alpha, float u, float v) {
        // Unpacks the RGB bytes: 0x62DCFF gives about 0.38, 0.86 and 1.0. Light 0x00F000F0 is the
        // full block and sky value, so sparks ignore surrounding darkness.
        out.m_252986_(matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
            .m_85950_(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, alpha)
            .m_7421_(u, v).m_85969_(0x00F000F0).m_5752_();
    }

    private CarvedSwordRecallVisuals() {}
    /**
     * born is fixed at first sighting for scale timing, seen moves with each refresh for expiry,
     * and burstPlayed limits the vanish burst to one.
     */
    private static final class Slot { CarvedSwordEntity sword; final long born; long seen; boolean burstPlayed; Slot(CarvedSwordEntity sword, long now) { this.sword = sword; this.born = now; this.seen = now; } }
    private record Key(UUID owner, int kind) {}
    private record Spark(Vec3 position, Vec3 velocity, float size) {}
    private record Burst(long born, int color, List<Spark> sparks) {}
}
