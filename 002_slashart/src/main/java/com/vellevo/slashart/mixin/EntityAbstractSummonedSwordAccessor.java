/*
 * Exposes EntityAbstractSummonedSword's alreadyHits int set so other code can read or change it
 * directly; remap = false keeps the field name exactly as written.
 */
package com.vellevo.slashart.mixin;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityAbstractSummonedSword.class)
public interface EntityAbstractSummonedSwordAccessor {
    @Accessor(value = "alreadyHits", remap = false)
    IntOpenHashSet velleVo$getAlreadyHits();
}
