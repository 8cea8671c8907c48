/*
 * Intercepts the two area-attack calls a slash effect makes while ticking. Slashes flagged as
 * visual-only hit nothing, and every other hit runs inside DayBreakHelper.withSlash with this
 * slash. Owner-based attacks go to the Heavenfall or XDriveEx hit logic when either claims the
 * slash, and otherwise to the library's own area attack with the original arguments.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.specialeffects.DayBreakHelper;

import java.util.List;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(EntitySlashEffect.class)
public abstract class XDriveExSlashMixin {
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lmods/flammpfeil/slashblade/util/AttackManager;areaAttack(Lnet/minecraft/world/entity/LivingEntity;Ljava/util/function/Consumer;FZZZLjava/util/List;)Ljava/util/List;", remap = false))
    private List<Entity> velleVo$magicCombo(LivingEntity owner, Consumer<LivingEntity> beforeHit, float ratio, boolean forceHit, boolean resetHit, boolean mute, List<Entity> exclude) {
        EntitySlashEffect slash = (EntitySlashEffect) (Object) this;
        // This persistent-data flag makes the tick receive an immutable empty list, so no entity
        // is struck by this slash.
        if (slash.getPersistentData().m_128471_("VelleVoCinematicVisualOnly")) {
            return List.of();
        }
        // Heavenfall is tested first, so a slash that both arts claim uses Heavenfall's hit. The
        // two art paths do not receive the ratio, forceHit, resetHit and mute arguments.
        return DayBreakHelper.withSlash(slash, () -> HeavenfallArt.isSlash(slash)
                ? HeavenfallArt.hitSlash(slash, owner, beforeHit, exclude)
                : XDriveExArt.isComboSlash(slash)
                ? XDriveExArt.hitSlash(slash, owner, beforeHit, exclude)
                : AttackManager.areaAttack(owner, beforeHit, ratio, forceHit, resetHit, mute, exclude));
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lmods/flammpfeil/slashblade/util/AttackManager;areaAttack(Lnet/minecraft/world/entity/Entity;Ljava/util/function/Consumer;DZZLjava/util/List;)Ljava/util/List;", remap = false))
    private List<Entity> velleVo$daybreakIndirect(Entity projectile, Consumer<LivingEntity> beforeHit, double reach, boolean forceHit, boolean resetHit, List<Entity> exclude) {
        EntitySlashEffect slash = (EntitySlashEffect) (Object) this;
        if (slash.getPersistentData().m_128471_("VelleVoCinematicVisualOnly")) {
            return List.of();
        }
        // Passes this slash as the attacking entity, together with the original reach, flags and
        // exclusion list.
        return DayBreakHelper.withSlash(slash, () -> AttackManager.areaAttack(slash, beforeHit, reach, forceHit, resetHit, exclude));
    }
}
