/*
 * A special effect whose required level is read from an IntSupplier on each query instead of being
 * fixed when it is constructed.
 */
package com.vellevo.slashart.specialeffects;

import java.util.function.IntSupplier;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

public final class ConfiguredSpecialEffect extends SpecialEffect {
    private final IntSupplier requiredLevelSupplier;

    public ConfiguredSpecialEffect(IntSupplier requiredLevelSupplier) {
        // getRequestLevel ignores this 0 and asks the supplier instead.
        super(0);
        this.requiredLevelSupplier = requiredLevelSupplier;
    }

    @Override
    public int getRequestLevel() {
        return requiredLevelSupplier.getAsInt();
    }
}
