/*
 * Spawns a Day Break wave when a player damages another living entity through a slash or drive
 * they own. onDamage decides whether a hit counts and passes its color to trigger. trigger checks
 * the blade, the required level and a per-player cooldown before building a DayBreakWaveEntity
 * aimed at the target. CURRENT_SLASH lets code inside withSlash tie player-source damage to a
 * slash, and SEQUENCES keeps each player's cooldown and next mode.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.entity.DayBreakWaveEntity;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class DayBreakHelper {
    /**
     * readyAt is the first tick at which a new wave is allowed; nextMode is the mode the next wave
     * uses, from 1 to 3.
     */
    private record Sequence(long readyAt, int nextMode) {}

    /**
     * Keyed by player UUID; entries are removed only by clearRuntimeState.
     */
    private static final Map<UUID, Sequence> SEQUENCES = new HashMap<>();
    private static final ThreadLocal<EntitySlashEffect> CURRENT_SLASH = new ThreadLocal<>();

    public static EntitySlashEffect currentSlash() {
        return CURRENT_SLASH.get();
    }

    /**
     * Restores the slash that was set before, so nested calls unwind correctly. When there was
     * none, it removes the value so nothing is left on the thread.
     */
    public static <T> T withSlash(EntitySlashEffect slash, Supplier<T> action) {
        EntitySlashEffect previous = CURRENT_SLASH.get();
        CURRENT_SLASH.set(slash);
        try {
            return action.get();
        } finally {
            if (previous == null) {
                CURRENT_SLASH.remove();
            } else {
                CURRENT_SLASH.set(previous);
            }
        }
    }

    /**
     * With LOWEST priority, this handler sees the amount left after other handlers. Zero-damage
     * hits, non-player sources and non-server levels are ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        if (event.getAmount() <= 0F || !(event.getSource().m_7639_() instanceof Player player) || !(player.m_9236_() instanceof ServerLevel)) {
            return;
        }
        Entity direct = event.getSource().m_7640_();
        EntitySlashEffect slash = direct instanceof EntitySlashEffect s ? s : CURRENT_SLASH.get();
        // A slash counts when it belongs to the player and the direct source is either the slash
        // itself or the player while withSlash is active. Otherwise, a drive shot by the player
        // counts.
        if (slash != null && slash.getShooter() == player && (direct == player || direct == slash)) {
            trigger(player, event.getEntity(), slash.getColor());
        } else if (direct instanceof EntityDrive drive && drive.getShooter() == player) {
            trigger(player, event.getEntity(), drive.getColor());
        }
    }

    public static DayBreakWaveEntity trigger(Player player, LivingEntity target, int color) {
        // Every failed guard returns null before SEQUENCES is touched, so a rejected hit neither
        // starts the cooldown nor advances the mode.
        if (!(player.m_9236_() instanceof ServerLevel level) || target.m_9236_() != level
                || target == player || target.m_213877_() || player.m_7307_(target)) {
            return null;
        }

        ISlashBladeState state = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null || !state.hasSpecialEffect(CSASpecialEffectRegistry.DAY_BREAK.getId())
                || player.f_36078_ < CSASpecialEffectRegistry.DAY_BREAK.get().getRequestLevel()) {
            return null;
        }

        long now = level.m_7654_().m_129783_().m_46467_();
        // A player with no entry starts ready, because now < Long.MIN_VALUE is never true, and
        // begins at mode 1. After mode 3, the next mode is 3 % 3 + 1 = 1.
        Sequence sequence = SEQUENCES.getOrDefault(player.m_20148_(), new Sequence(Long.MIN_VALUE, 1));
        if (now < sequence.readyAt()) {
            return null;
        }

        DayBreakConfig.Tuning tuning = DayBreakConfig.snapshot();
        // Start the cooldown and cycle through wave modes 1 -> 2 -> 3 -> 1
        SEQUENCES.put(player.m_20148_(), new Sequence(now + tuning.cooldownTicks(), sequence.nextMode() % 3 + 1));

        Vec3 landing = target.m_20182_().m_82520_(0D, 0.5D, 0D);
        Vec3 origin = player.m_146892_();
        // Mode 1 shifts the origin one block horizontally by (sin yaw, -cos yaw). For example, a
        // yaw of 0 gives an offset of (0, 0, -1).
        if (sequence.nextMode() == 1) {
            double yaw = Math.toRadians(player.m_146908_());
            origin = origin.m_82520_(Math.sin(yaw), 0D, -Math.cos(yaw));
        }

        // Example: an attack value of 10 with a damageMultiplier of 1.5 gives 15 before the global
        // multipliers are applied.
        double damage = DamageScalingHelper.applyGlobalDamageMultipliers(
                player, player.m_21133_(Attributes.f_22281_) * tuning.damageMultiplier());
        DayBreakWaveEntity wave = new DayBreakWaveEntity(level, player, origin, landing, sequence.nextMode(),
                color, (float) damage, tuning.radius());
        level.m_7967_(wave);
        wave.launch();
        return wave;
    }

    /**
     * SEQUENCES is cleared for every player, but CURRENT_SLASH.remove affects only the calling
     * thread.
     */
    public static void clearRuntimeState() {
        SEQUENCES.clear();
        CURRENT_SLASH.remove();
    }

    private DayBreakHelper() {}
}
