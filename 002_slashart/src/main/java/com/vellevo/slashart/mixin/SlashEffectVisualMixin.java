/*
 * Adds a synchronized boolean flag to each slash effect entity and exposes it through the
 * SharedBladeVisual interface, so code holding the entity can cast it to read or set the flag. The
 * flag starts as false, reaches clients through the entity's synced data, and is written to and
 * read back from the entity's save tag.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.entity.SharedBladeVisual;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntitySlashEffect.class)
public abstract class SlashEffectVisualMixin implements SharedBladeVisual {
    @Unique
    private static final EntityDataAccessor<Boolean> velleVo$LIBRARY_VISUAL = SynchedEntityData.<Boolean>m_135353_(
            EntitySlashEffect.class, EntityDataSerializers.f_135035_);

    /**
     * Runs after the original definitions, so the new entry exists with a default of false before
     * any getter or setter call touches it.
     */
    @Inject(method = "defineSynchedData", at = @At("RETURN"))
    private void velleVo$defineVisual(CallbackInfo ci) {
        ((EntitySlashEffect) (Object) this).m_20088_()
            .m_135372_(velleVo$LIBRARY_VISUAL, false);
    }

    @Override
    public boolean velleVo$usesLibraryVisual() {
        return ((EntitySlashEffect) (Object) this).m_20088_().m_135370_(velleVo$LIBRARY_VISUAL);
    }

    @Override
    public void velleVo$setLibraryVisual(boolean enabled) {
        ((EntitySlashEffect) (Object) this).m_20088_().m_135381_(velleVo$LIBRARY_VISUAL, enabled);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void velleVo$saveVisual(CompoundTag tag, CallbackInfo ci) {
        // The save key must match the one read in velleVo$loadVisual.
        tag.m_128379_("VelleVoLibraryVisual", velleVo$usesLibraryVisual());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void velleVo$loadVisual(CompoundTag tag, CallbackInfo ci) {
        // A tag without this key reads as false, which matches the synced default.
        velleVo$setLibraryVisual(tag.m_128471_("VelleVoLibraryVisual"));
    }
}
