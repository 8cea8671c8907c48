/*
 * Spawns and launches a Day Break wave from a player toward a living target after that player's
 * hit lands with one damage type. A shared map keyed by player UUID holds, for each player, the
 * earliest time the next wave may fire and which of three modes it will use. This gates waves by a
 * configured cooldown and rotates the modes. onDamage and any direct caller both go through
 * trigger, which runs every check itself.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.entity.DayBreakWaveEntity;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class DayBreakHelper {
    /**
     * readyAt is the first time value at which a trigger is allowed. nextMode, from 1 to 3, is the
     * mode the next wave is spawned with.
     */
    private record Sequence(long readyAt, int nextMode) {
    }

    private static final Map<UUID, Sequence> SEQUENCES = new HashMap<>();

    private DayBreakHelper() {
    }

    /**
     * Lowest priority lets other handlers change the amount first, so a hit reduced to zero or
     * below never fires a wave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingHurtEvent event) {
        if (event.getAmount() <= 0 || !(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel) || !event.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }
        ISlashBladeState state = HeldBladeState.resolve(player);
        if (state != null) {
            trigger(player, event.getEntity(), state.getColorCode());
        }
    }

    public static DayBreakWaveEntity trigger(Player player, LivingEntity target, int color) {
        if (!(player.m_9236_() instanceof ServerLevel level) || target.m_9236_() != level || target == player
                || target.m_213877_() || player.m_7307_(target)) {
            return null;
        }
        var state = HeldBladeState.resolve(player);
        if (state == null || !state.hasSpecialEffect(CSASpecialEffectRegistry.DAY_BREAK.getId())
                || player.f_36078_ < CSASpecialEffectRegistry.DAY_BREAK.get().getRequestLevel()) {
            return null;
        }
        long current = level.m_7654_().m_129783_().m_46467_();
        // A player with no entry gets readyAt Long.MIN_VALUE, so their first trigger always passes
        // the cooldown and uses mode 1.
        var sequence = SEQUENCES.getOrDefault(player.m_20148_(), new Sequence(Long.MIN_VALUE, 1));
        if (current < sequence.readyAt()) {
            return null;
        }
        // The cooldown and mode are recorded before the wave is built, and the wave uses the mode
        // read above. For example, with cooldownTicks 40 at time 1000, the next wave may fire at
        // 1040.
        DayBreakConfig.Tuning tuning = DayBreakConfig.snapshot();
        // Modes cycle 1 -> 2 -> 3 -> 1 on each successful trigger.
        SEQUENCES.put(player.m_20148_(), new Sequence(current + tuning.cooldownTicks(), sequence.nextMode() % 3 + 1));
        Vec3 landing = target.m_20182_().m_82520_(0.0, 0.5, 0.0);
        Vec3 origin = player.m_146892_();
        if (sequence.nextMode() == 1) {
            // Mode 1 shifts the origin one block horizontally along the yaw axis.
            double yaw = Math.toRadians(player.m_146908_());
            // sin and -cos of the yaw form a unit vector: yaw 0 gives (0, 0, -1) and yaw 90 gives
            // (1, 0, 0).
            origin = origin.m_82520_(Math.sin(yaw), 0.0, -Math.cos(yaw));
        }
        // The attribute value times the configured multiplier goes into the global step. For
        // example, 8 at multiplier 1.5 gives 12 before global scaling.
        double damage = DamageScalingHelper.applyGlobalDamageMultipliers(player,
                player.m_21133_(Attributes.f_22281_) * tuning.damageMultiplier());
        DayBreakWaveEntity wave = new DayBreakWaveEntity(level, player, origin, landing,
                sequence.nextMode(), color, (float) damage, tuning.radius());
        level.m_7967_(wave);
        wave.launch();
        return wave;
    }

    /**
     * Every player's next trigger then starts at mode 1 with no cooldown.
     */
    public static void clearRuntimeState() {
        SEQUENCES.clear();
    }
}
