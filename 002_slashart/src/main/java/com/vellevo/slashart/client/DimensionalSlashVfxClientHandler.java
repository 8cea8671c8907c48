/*
 * Spawns a dimension-slash emitter particle at a given position, yaw, lifetime and color in the
 * current client level.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.client.particle.DimensionSlashEmitterParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class DimensionalSlashVfxClientHandler {
    private DimensionalSlashVfxClientHandler() {
    }

    public static void spawn(double x, double y, double z, float yawDegrees, int lifetimeTicks, int color) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // With no client level loaded there is nothing to add the particle to, so the call does
        // nothing.
        if (level == null) {
            return;
        }

        minecraft.f_91061_.m_107344_(new DimensionSlashEmitterParticle(level, x, y, z, yawDegrees, lifetimeTicks, color));
    }
}
