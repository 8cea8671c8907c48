/*
 * Uses reflection to align another renderer's context with the locked cast yaw: it reaches the
 * context's entity, asks XDriveExSuperPose.lockedYaw for a yaw, writes it to one body field and
 * zeroes four look fields. The lookups are resolved once from the first context's class and cached
 * in access. Any reflective or runtime failure sets unavailable, logs a warning and makes align a
 * no-op from then on.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.VelleVoSlashArtMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

/** Optional YSM render-context alignment with the locked cast yaw; disables itself after the first failure. */
public final class XDriveExSuperYsmPose {
    public static void align(Object context) {
        // Returns early when neither X Drive nor bear visuals are tracked, so no reflective call
        // happens outside those casts.
        if (unavailable || !(XDriveExSuperPose.hasVisuals() || BearSuperClient.hasVisuals())) return;
        try {
            // Later contexts are assumed to share the first one's class.
            if (access == null) access = new Access(context.getClass());
            Object model = access.model.invoke(context);
            if (!(access.entity.invoke(model) instanceof Entity entity)) return;
            float partial = ((Number) access.partial.invoke(context)).floatValue();
            Float locked = XDriveExSuperPose.lockedYaw(entity, partial);
            if (locked == null) return;
            Object state = access.state.invoke(context);
            access.body.setFloat(state, locked);
            for (Field field : access.look) field.setFloat(state, 0.0F);
        } catch (ReflectiveOperationException | RuntimeException error) {
            unavailable = true;
            VelleVoSlashArtMod.LOGGER.warn("Cannot align X Drive's YSM render context", error);
        }
    }

    private static Access access;
    private static boolean unavailable;
    private XDriveExSuperYsmPose() {}

    private static final class Access {
        final Method model;
        final Method entity;
        final Method partial;
        final Method state;
        final Field body;
        final Field[] look;
        /**
         * Resolves public methods by name on the context class, the entity getter on the model
         * getter's return type and the fields on the state getter's return type; any missing
         * member throws and disables alignment.
         */
        Access(Class<?> context) throws ReflectiveOperationException {
            model = context.getMethod("o0OOooo0o0OO00OoOOOo0o0O");
            entity = model.getReturnType().getMethod("OO00OOOOo0Ooo0oo0o0Oo0OO");
            partial = context.getMethod("oo0OoO00oOoo000O0000o0oo");
            state = context.getMethod("O0OooOo0oOOoOoOoOooO000o");
            Class<?> fields = state.getReturnType();
            body = fields.getField("oooooooOOoOOoO00OooOo00O");
            look = new Field[] {
                    fields.getField("oOOOo0OOO0ooooo0O00OO0o0"), fields.getField("O00OOOooOoooOoo0o0o0oO0O"),
                    fields.getField("Ooooo0oooO0oooOOOoO0000O"), fields.getField("OOOOo0O0oO0OOo0O0O0Oo0O0")
            };
        }
    }
}
