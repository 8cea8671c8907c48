package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.BanquetHandEntity;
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
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Banquet: a player's attack on a target spawns a hand entity, as long as the held blade has the
 * effect, the player's level meets the configured requirement and the per-player cooldown has
 * elapsed. Successive hands cycle through modes 1, 2, 3. Damage dealt directly by a hand does not
 * trigger another hand.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class BanquetHelper {

    /** Per-wielder attack-cycle state: cooldown end and the next trigger (1, 2, 3, 1, ...). */
    private record Sequence(long readyAt, int nextMode) {}
    private static final Map<UUID, Sequence> SEQUENCES = new HashMap<>();

    private BanquetHelper() {}

    /** Fired for every damage event; {@link #trigger} self-gates on effect/requirement. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingHurtEvent event) {
        // Zero-damage hits never trigger. Damage whose direct source is a hand is skipped, so
        // hands cannot chain into more hands.
        if (event.getAmount() <= 0.0f
                || event.getSource().m_7640_() instanceof BanquetHandEntity
                || !event.getSource().m_276093_(DamageTypes.f_268464_)
                || !(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }
        trigger(player, event.getEntity());
    }

    /**
     * Checks the held blade and the cooldown, then spawns a hand toward {@code primaryTarget}
     * using the next mode of the cycle.
     * @return the spawned hand, or {@code null} if no effect, cooldown or the spawn failed
     */
    public static BanquetHandEntity trigger(Player player, LivingEntity primaryTarget) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || !player.m_6084_() || player.m_213877_()
                || primaryTarget.m_9236_() != level
                || primaryTarget == player || primaryTarget.m_213877_()
                || player.m_7307_(primaryTarget)) {
            return null;
        }

        // The blade state is resolved after the cheap entity checks, so it is only looked up for
        // valid attacker and target pairs.
        ISlashBladeState state = HeldBladeState.resolve(player);
        SpecialEffectConfig.BanquetTuning tuning = SpecialEffectConfig.banquet();
        if (state == null
                || !state.hasSpecialEffect(CSASpecialEffectRegistry.BANQUET.getId())
                || player.f_36078_ < tuning.requiredLevel()) {
            return null;
        }
        long gameTime = level.m_7654_().m_129783_().m_46467_();
        Sequence old = SEQUENCES.get(player.m_20148_());
        // While the cooldown runs, the attack does nothing and the mode stays where it was.
        if (old != null && gameTime < old.readyAt()) return null;

        // A first trigger starts at mode 1. Later triggers advance 1→2, 2→3, 3→1 through mode % 3
        // + 1.
        int mode = old == null ? 1 : old.nextMode();
        float damage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(player,
                player.m_21133_(Attributes.f_22281_) * tuning.damageMultiplier());
        BanquetHandEntity primary = new BanquetHandEntity(level, player, mode, damage);
        // The next state is written before the spawn attempt. The cooldown is at least one tick,
        // so a cooldown of 0 at game time 100 gives readyAt 101.
        SEQUENCES.put(player.m_20148_(), new Sequence(
                gameTime + Math.max(1, tuning.cooldownTicks()), mode % 3 + 1));

        if (!level.m_7967_(primary)) {
            // A rejected spawn restores the exact previous entry, so a failed hand uses up neither
            // the cooldown nor a mode.
            if (old == null) SEQUENCES.remove(player.m_20148_());
            else SEQUENCES.put(player.m_20148_(), old);
            return null;
        }
        return primary;
    }

    /**
     * Afterwards every player starts again at mode 1 with no cooldown.
     */
    public static void clearRuntimeState() {
        SEQUENCES.clear();
    }
}
