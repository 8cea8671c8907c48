/*
 * Adds a synced boolean flag to every EntityDrive and exposes it through SharedBladeVisual. The
 * flag is defined with a default of false after defineSynchedData, and it is read and written
 * through the entity's synched data. It is also stored in the save tag under VelleVoLibraryVisual
 * and restored from that same key on load.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.entity.SharedBladeVisual;

import mods.flammpfeil.slashblade.entity.EntityDrive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityDrive.class)
public abstract class DriveVisualMixin implements SharedBladeVisual {
    /**
     * Created once when the class loads, against EntityDrive, so every drive uses the same data
     * slot for this flag.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> velleVo$LIBRARY_VISUAL =
            SynchedEntityData.m_135353_(EntityDrive.class, EntityDataSerializers.f_135035_);

    /**
     * Runs at RETURN so the entry is added alongside the entity's own entries; the getter and
     * setter depend on this entry having been defined.
     */
    @Inject(method = "defineSynchedData", at = @At("RETURN"))
    private void velleVo$defineVisual(CallbackInfo callback) {
        ((EntityDrive) (Object) this).m_20088_().m_135372_(velleVo$LIBRARY_VISUAL, false);
    }

    @Override
    public boolean velleVo$usesLibraryVisual() {
        return ((EntityDrive) (Object) this).m_20088_().m_135370_(velleVo$LIBRARY_VISUAL);
    }

    @Override
    public void velleVo$setLibraryVisual(boolean enabled) {
        ((EntityDrive) (Object) this).m_20088_().m_135381_(velleVo$LIBRARY_VISUAL, enabled);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void velleVo$saveVisual(CompoundTag tag, CallbackInfo callback) {
        tag.m_128379_("VelleVoLibraryVisual", velleVo$usesLibraryVisual());
    }

    /**
     * Reads back the key written by the save hook above, so the flag survives a save and reload.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void velleVo$loadVisual(CompoundTag tag, CallbackInfo callback) {
        velleVo$setLibraryVisual(tag.m_128471_("VelleVoLibraryVisual"));
    }
}
