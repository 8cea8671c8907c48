// Stand-in for SlashBlade's CircleSlash slash art helper (mods.flammpfeil.slashblade.slasharts.CircleSlash), written from this add-on's callers.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** One quarter of a circle slash: a flat swing turned by `rotation` degrees around the user. */
public final class CircleSlash {
    private CircleSlash() {
    }

    public static void doCircleSlashAttack(LivingEntity user, float rotation) {
        Vec3 offset = new Vec3(Math.sin(Math.toRadians(-rotation)), 0.0, Math.cos(Math.toRadians(rotation)) - 1.0);
        EntitySlashEffect slash = AttackManager.doSlash(user, 0.0F, offset, false, false, 1.0, KnockBacks.cancel);
        if (slash != null) {
            slash.setRotationOffset(rotation);
            slash.setBaseSize(1.5F);
        }
    }
}
