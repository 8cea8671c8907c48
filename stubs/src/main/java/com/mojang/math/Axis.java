// Stand-in for Mojang's Axis (com.mojang.math.Axis), written from this add-on's callers.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = rad -> new Quaternionf().rotationX(rad);  // XP
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);  // YP
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);  // ZP

    /** rotation(radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
