// Stand-in for SlashBlade's Drive slash art helper (mods.flammpfeil.slashblade.slasharts.Drive), written from this add-on's callers.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.VectorHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Launches EntityDrive waves. */
public final class Drive {
    private Drive() {
    }

    public static EntityDrive doSlash(LivingEntity user, float roll, int lifetime, Vec3 centerOffset, boolean critical, double damage, float speed) {
        ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        int color = state == null ? 0x3333FF : state.getColorCode();
        return doSlash(user, roll, user.m_146908_(), lifetime, color, centerOffset, critical, damage, KnockBacks.cancel, speed);
    }

    /** A drive at roll, flying along (user pitch, yRot) at speed blocks/tick for lifetime ticks. */
    public static EntityDrive doSlash(LivingEntity user, float roll, float yRot, int lifetime, int colorCode, Vec3 centerOffset,
                                      boolean critical, double damage, KnockBacks knockback, float speed) {
        Level level = user.m_9236_();
        if (level.m_5776_()) return null;
        EntityDrive drive = new EntityDrive(SlashBlade.RegistryEvents.Drive, level);
        Vec3 pos = AttackManager.slashPosition(user, centerOffset);
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.m_5602_(user);
        drive.setRotationRoll(roll);
        drive.setColor(colorCode);
        drive.setIsCritical(critical);
        drive.setDamage(damage);
        drive.setKnockBack(knockback);
        drive.setLifetime(lifetime);
        drive.setSpeed(speed);
        Vec3 dir = VectorHelper.getVectorForRotation(user.m_146909_(), yRot);
        drive.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 0.0F);
        drive.m_146922_(yRot);
        drive.m_146926_(user.m_146909_());
        level.m_7967_(drive);
        return drive;
    }
}
