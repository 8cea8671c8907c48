// Stand-in for SlashBlade's JudgementCut slash art helper (mods.flammpfeil.slashblade.slasharts.JudgementCut), written from this add-on's callers.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.RayTraceHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Spawns judgement cuts at the looked-at target (entity within 12 blocks, else the point 7 blocks ahead). */
public final class JudgementCut {
    public static final double REACH = 12.0;

    private JudgementCut() {
    }

    public static EntityJudgementCut doJudgementCut(LivingEntity user) {
        return spawn(user, 1.0, false);
    }

    public static EntityJudgementCut doJudgementCutJust(LivingEntity user) {
        return spawn(user, 1.5, true);
    }

    private static EntityJudgementCut spawn(LivingEntity user, double damage, boolean critical) {
        Level level = user.m_9236_();
        if (level.m_5776_()) return null;
        Vec3 eye = user.m_20299_(1.0F);
        Vec3 look = user.m_20154_();
        Vec3 pos = RayTraceHelper.rayTrace(level, user, eye, look, REACH, REACH, e -> e instanceof LivingEntity && e != user)
                .map(hit -> hit.m_6662_() == HitResult.Type.ENTITY ? targetPos(((EntityHitResult) hit).m_82443_()) : hit.m_82450_())
                .orElse(eye.m_82549_(look.m_82490_(7.0)));
        EntityJudgementCut jc = new EntityJudgementCut(SlashBlade.RegistryEvents.JudgementCut, level);
        jc.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        jc.m_5602_(user);
        ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state != null) jc.setColor(state.getColorCode());
        jc.setDamage(damage);
        jc.setIsCritical(critical);
        level.m_7967_(jc);
        return jc;
    }

    private static Vec3 targetPos(Entity target) {
        return target.m_20191_().m_82399_();
    }
}
