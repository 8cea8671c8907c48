/*
 * Runs a slash art that can only start on the ground, as a server-tick state machine keyed by the
 * caster's UUID. activate picks the combo entry. begin checks the held blade, chooses normal or
 * super mode, stores a Cast in ACTIVE and sets the cooldown. tick starts the motion one tick later
 * and drives it by the cast's age: normal mode lands a series of rotated-square hits through
 * squareHit, while super mode spawns a BearBladeEntity that calls back through permitsBurst and
 * completeBurst. finish removes a cast and stops its motion.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.BearTheirNamesConfig;
import com.vellevo.slashart.entity.BearSpinEffectEntity;
import com.vellevo.slashart.entity.CinematicSlashEntity;
import com.vellevo.slashart.entity.bear.BearBladeEntity;
import com.vellevo.slashart.mechanic.BearSpinPattern;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.specialeffects.CarveMyForms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VelleVoSlashArtMod.MODID)
public final class BearTheirNames {
    public static final ResourceLocation ID = VelleVoSlashArtMod.id("bear_their_names");
    /**
     * Cast ages in ticks, counted from Cast.start. SPEED_CHANGE switches super mode to its fast
     * clip, and RELEASE both unlocks movement and lets cancelMotion cancel a super cast.
     */
    public static final int SPEED_CHANGE = 64, STRIKE = 73, BURST = 93, RELEASE = 103;
    /**
     * Holds at most one cast per caster UUID. Entries leave through finish, clearRuntimeState or
     * the server-stopped clear.
     */
    private static final Map<UUID, Cast> ACTIVE = new HashMap<>();

    /**
     * Gives the combo entry only to a user who is on the ground and has no cast running, and
     * otherwise NONE, so a second cast can't overlap a live one.
     */
    public static ResourceLocation activate(LivingEntity user) {
        return SakuraEndArt.hasGround(user) && !ACTIVE.containsKey(user.getUUID())
            ? CSAComboRegistry.BEAR_ENTRY.getId()
            : ComboStateRegistry.NONE.getId();
    }

    /**
     * Lets a blade entity burst only while it is still the effect of its caster's live, valid
     * cast. An entity left over from an earlier cast fails the identity check.
     */
    public static boolean permitsBurst(BearBladeEntity effect) {
        Cast cast = effect.casterId().map(ACTIVE::get).orElse(null);
        return cast != null && cast.effect == effect && cast.valid();
    }

    /**
     * Applies the rank captured when the cast was created, and only for the matching entity; the
     * cast's validity is not rechecked here.
     */
    public static void completeBurst(BearBladeEntity effect) {
        Cast cast = effect.casterId().map(ACTIVE::get).orElse(null);
        if (cast != null && cast.effect == effect) {
            SlashArtRankHelper.setDisplayedRankLevel(cast.user, cast.postBurstRank);
        }
    }

    public static boolean isActive(LivingEntity user) {
        return ACTIVE.containsKey(user.getUUID());
    }

    public static boolean isNormalActive(LivingEntity user) {
        Cast cast = ACTIVE.get(user.getUUID());
        // Unlike isSuperActive, a cancelled normal cast no longer counts as active here.
        return cast != null && !cast.superMode && !cast.cancelled && cast.valid();
    }

    public static boolean isSuperActive(LivingEntity user) {
        Cast cast = ACTIVE.get(user.getUUID());
        return cast != null && cast.superMode && cast.valid();
    }

    public static void begin(LivingEntity user) {
        // Does nothing off the server, in the air, or while a cast is already running.
        if (!(user.level() instanceof ServerLevel level)
            || !SakuraEndArt.hasGround(user)
            || isActive(user)) {
            return;
        }
        var blade = user.getMainHandItem();
        var state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        // The held blade must carry this art's key and be neither broken nor sealed.
        if (state == null || !ID.equals(state.getSlashArtsKey()) || state.isBroken() || state.isSealed()) {
            return;
        }
        // The small tolerance lets a rank stored as, say, 2.9999999 still meet a required rank of
        // 3. Super mode also needs exactly three recalled forms.
        boolean superMode = SlashArtRankHelper.getDisplayedRankLevel(user) + 0.000001D
            >= BearTheirNamesConfig.SUPER_REQUIRED_RANK.get()
            && CarveMyForms.recalledCount(user) == 3;
        var cast = new Cast(level, user, blade, superMode);
        // The cast is only queued here; tick starts its motion from the next game tick onward.
        ACTIVE.put(user.getUUID(), cast);
        if (superMode) {
            CarveMyForms.extendRecalled(user);
            CinematicArtMotion.lockMovement(user, 2);
        }
        int cooldown = superMode
            ? BearTheirNamesConfig.SUPER_COOLDOWN.get()
            : BearTheirNamesConfig.COOLDOWN.get();
        // Passes both the end tick and the length: at game time 1000 with a 200-tick cooldown, the
        // cooldown ends at 1200.
        SlashArtCooldownHelper.setCooldown(blade, level.getGameTime() + cooldown, cooldown);
    }

    public static boolean entryProtection(LivingEntity user) {
        Cast cast = ACTIVE.get(user.getUUID());
        // True from begin until tick starts the motion.
        return cast != null && cast.valid() && !cast.started;
    }

    public static void cancelMotion(LivingEntity user) {
        Cast cast = ACTIVE.get(user.getUUID());
        if (cast != null
            && (!cast.superMode || cast.age() >= RELEASE)) {
            cast.cancelled = true;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent e) {
        // Runs once per tick, after the world has been updated.
        if (e.phase != TickEvent.Phase.END) return;
        // Iterates over a copy because finish removes entries from ACTIVE during the loop.
        for (Cast cast : List.copyOf(ACTIVE.values())) {
            if (cast.cancelled || !cast.valid()) {
                finish(cast);
                continue;
            }
            if (!cast.started) {
                // On the tick in which begin ran, the age is -1, so the start waits for the
                // following tick.
                if (cast.age() < 0L) {
                    continue;
                }
                cast.started = true;
                CinematicArtMotion.play(
                    cast.user,
                    cast.superMode
                        ? CinematicArtMotion.BEAR_SLOW
                        : CinematicArtMotion.BEAR_SPIN
                );
                if (cast.superMode) {
                    // The final flag passed to start is the inverse of the DESTROY_TERRAIN
                    // setting.
                    cast.effect = CSAEntityRegistry.BEAR_BLADE.get().create(cast.level);
                    cast.effect.start(
                        cast.origin, cast.yaw, cast.user.getUUID(),
                        !BearTheirNamesConfig.DESTROY_TERRAIN.get()
                    );
                    cast.effect.totalDamage = CarveMyForms.scaledDamage(
                        cast.user, BearTheirNamesConfig.SUPER_DAMAGE.get()
                    );
                    cast.effect.hitCount = BearTheirNamesConfig.SUPER_HITS.get();
                    cast.level.addFreshEntity(cast.effect);
                    cast.level.playSound(
                        null,
                        cast.origin.x, cast.origin.y, cast.origin.z,
                        CSASoundRegistry.BEAR_CAST.get(), SoundSource.PLAYERS, 3, 1
                    );
                } else {
                    // The scaled total is stored once and later split evenly across the spin's
                    // hits.
                    cast.damage = CarveMyForms.scaledDamage(
                        cast.user, BearTheirNamesConfig.DAMAGE.get()
                    );
                    CinematicArtMotion.setInvulnerable(cast.user, false);
                    cast.spinEffect = CSAEntityRegistry.BEAR_SPIN.get().create(cast.level);
                    cast.spinEffect.configure(
                        cast.origin, cast.start, cast.yaw, cast.size, cast.color
                    );
                    cast.level.addFreshEntity(cast.spinEffect);
                }
            }
            long age = cast.age();
            if (cast.superMode) {
                // The three recalled forms are consumed at ages 10, 18 and 32, index k matching
                // each form, and each only once.
                int[] at = {10, 18, 32};
                for (int k = 0; k < 3; k++) {
                    if (!cast.consumed[k] && age >= at[k]) {
                        cast.consumed[k] = true;
                        CarveMyForms.consume(cast.user, k);
                    }
                }
                if (!cast.fast && age >= SPEED_CHANGE) {
                    cast.fast = true;
                    CinematicArtMotion.play(cast.user, CinematicArtMotion.BEAR_FAST);
                }
                if (age >= RELEASE) {
                    CinematicArtMotion.unlockMovement(cast.user);
                }
                // A super cast ends at age 165 whether or not the blade has burst.
                if (age >= 165L || cast.cancelled) {
                    finish(cast);
                }
                continue;
            }
            // Hit n is due at age FIRST_HIT + n, and the loop catches up: if two hits have become
            // due by the time a tick runs, both fire in that tick.
            while (cast.hits < BearSpinPattern.HITS && age >= BearSpinPattern.FIRST_HIT + cast.hits) {
                float yaw = BearSpinPattern.yaw(cast.yaw, cast.hits);
                squareHit(cast.user, cast.origin, yaw, cast.damage / BearSpinPattern.HITS, cast.size);
                // Only even-numbered hits spawn a circle visual, and it is aimed from the user's
                // current facing rather than the yaw saved at the start.
                if ((cast.hits & 1) == 0) {
                    var slash = CinematicSlashEntity.circleVisual(
                        cast.user,
                        BearSpinPattern.yaw(cast.user.getYRot(), cast.hits) + 180 - 22.5F,
                        cast.color
                    );
                    cast.level.addFreshEntity(slash);
                }
                cast.hits++;
                // Tells the spin visual how many hits have landed so far.
                cast.spinEffect.commit(cast.hits);
            }
            // A normal cast ends when the spin clip's length is reached.
            if (age >= CinematicArtMotion.BEAR_SPIN.ticks() || cast.cancelled) {
                finish(cast);
            }
        }
    }

    private static void finish(Cast cast) {
        // Removes the entry only if it still maps to this exact cast, so repeated or stale calls
        // return early.
        if (!ACTIVE.remove(cast.user.getUUID(), cast)) return;
        // A blade that has already burst is left to play out; one that hasn't is discarded.
        if (cast.effect != null && !cast.effect.hasBurst()) {
            cast.effect.discard();
        }
        // Stops the motion only if one of this art's clips is still playing, leaving any other
        // motion untouched.
        CinematicArtMotion.stopIfOwnedBy(
            cast.user,
            CinematicArtMotion.BEAR_SLOW,
            CinematicArtMotion.BEAR_FAST,
            CinematicArtMotion.BEAR_SPIN
        );
    }

    /** Hits targets overlapping a 6-block square centred on {@code center} and rotated by {@code yaw}. */
    public static void squareHit(LivingEntity user, Vec3 center, float yaw, float damage) {
        squareHit(user, center, yaw, damage, BearTheirNamesConfig.SQUARE_SIZE);
    }

    public static void squareHit(LivingEntity user, Vec3 center, float yaw, float damage, double size) {
        if (!(user.level() instanceof ServerLevel level) || damage <= 0) return;
        // Half the square's diagonal, so the box covers the square at any rotation: a size of 6
        // gives about 4.24.
        double extent = size * 0.5D * Math.sqrt(2D);
        AABB bounds = new AABB(
            center.x - extent,
            center.y - 0.5D,
            center.z - extent,
            center.x + extent,
            center.y + user.getBbHeight() + 0.5D,
            center.z + extent
        );
        // The box and the predicate narrow the candidates cheaply, and squareIntersects then does
        // the exact rotated-square test.
        var predicate = TargetSelector.getAreaAttackPredicate(0);
        for (LivingEntity target : level.getEntitiesOfClass(
            LivingEntity.class,
            bounds,
            entity -> entity != user && entity.isAlive() && !user.isAlliedTo(entity)
                && predicate.test(user, entity)
        )) {
            if (squareIntersects(center, yaw, target.getBoundingBox(), size)) {
                // Players deal player-attack damage, and other users deal mob-attack damage.
                AttackManager.doAttackWith(
                    user instanceof Player player
                        ? level.damageSources().playerAttack(player)
                        : level.damageSources().mobAttack(user),
                    damage, target, true, true
                );
            }
        }
    }

    public static boolean squareIntersects(Vec3 center, float yaw, AABB box) {
        return squareIntersects(center, yaw, box, BearTheirNamesConfig.SQUARE_SIZE);
    }

    /**
     * Separating-axis test in the XZ plane between a square of side size rotated by yaw and the
     * box's footprint. It checks the world X and Z axes, then the square's own two axes. At yaw 0,
     * extent equals half, and the test reduces to plain box overlap, |x| ≤ half+ex and |z| ≤
     * half+ez. Height is ignored.
     */
    public static boolean squareIntersects(Vec3 center, float yaw, AABB box, double size) {
        double radians = Math.toRadians(yaw);
        double cosA = Math.cos(radians);
        double sinA = Math.sin(radians);
        double half = size * 0.5D;
        double extent = half * (Math.abs(cosA) + Math.abs(sinA));
        double x = (box.minX + box.maxX) * 0.5D - center.x;
        double z = (box.minZ + box.maxZ) * 0.5D - center.z;
        double ex = (box.maxX - box.minX) * 0.5D;
        double ez = (box.maxZ - box.minZ) * 0.5D;
        return Math.abs(x) <= extent + ex
            && Math.abs(z) <= extent + ez
            && Math.abs(x * cosA + z * sinA) <= half + ex * Math.abs(cosA) + ez * Math.abs(sinA)
            && Math.abs(-x * sinA + z * cosA) <= half + ex * Math.abs(sinA) + ez * Math.abs(cosA);
    }

    /**
     * Unlike stopped, this runs finish for each cast, so blades that haven't burst are discarded
     * and motions are stopped.
     */
    public static void clearRuntimeState() {
        for (Cast cast : List.copyOf(ACTIVE.values())) finish(cast);
    }

    /**
     * Drops all casts without running finish.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { ACTIVE.clear(); }

    /**
     * State of one running cast. The fields set at creation fix the origin, facing, size and
     * colour for the whole cast.
     */
    private static final class Cast {
        final ServerLevel level;
        final LivingEntity user;
        final ItemStack blade;
        final boolean superMode;
        final long start;
        final Vec3 origin;
        /**
         * One flag per recalled form, set as each form is consumed in super mode.
         */
        final boolean[] consumed = new boolean[3];
        final float yaw;
        final float size;
        final int color;
        final double postBurstRank;
        boolean started;
        boolean fast;
        boolean cancelled;
        int hits;
        float damage;
        BearBladeEntity effect;
        BearSpinEffectEntity spinEffect;

        Cast(ServerLevel level, LivingEntity user, ItemStack blade, boolean superMode) {
            this.level = level;
            this.user = user;
            this.blade = blade;
            this.superMode = superMode;
            this.postBurstRank = BearTheirNamesConfig.POST_BURST_RANK.get();
            // Starting one tick later makes the age -1 on the tick the cast was created.
            this.start = level.getGameTime() + 1L;
            this.origin = user.position();
            this.yaw = user.getYRot();
            this.size = (float) BearTheirNamesConfig.SQUARE_SIZE;
            // Fallback colour used when the stack has no blade state.
            this.color = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getColorCode())
                .orElse(0x62DCFF);
        }

        long age() { return level.getGameTime() - start; }

        /**
         * A cast stays valid only while the user is alive, in the same level and holding the same
         * stack instance with this art, unbroken and unsealed. Once started and not cancelled, its
         * combo sequence must also still map to a cinematic clip.
         */
        boolean valid() {
            return user.isAlive() && !user.isRemoved() && user.level() == level
                && user.getMainHandItem() == blade
                && blade.getCapability(ItemSlashBlade.BLADESTATE).map(state ->
                !state.isBroken() && !state.isSealed() && ID.equals(state.getSlashArtsKey())
                    && (!started || cancelled
                    || CinematicArtMotion.clip(state.getComboSeq()) != null)).orElse(false);
        }
    }

    private BearTheirNames() {}
}
