// Stand-in for Minecraft's Projectile (net.minecraft.world.entity.projectile.Projectile), written from this add-on's callers.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Plain projectile: an owner (kept by UUID), shoot(...) setting motion and rotation, and hit dispatch. */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }
    public void setOwner(Entity owner) { m_5602_(owner); }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }
    public Entity getOwner() { return m_19749_(); }

    @Override
    public void m_8119_() {
        if (!hasBeenShot) hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        return owner == null || !owner.m_20191_().m_82400_(1.0).m_82381_(m_20191_());
    }

    /** shoot: direction (x,y,z) normalised, spread by inaccuracy, times velocity; rotation follows the motion. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        dir = dir.m_82520_(f_19796_.nextGaussian() * 0.0075 * inaccuracy, f_19796_.nextGaussian() * 0.0075 * inaccuracy, f_19796_.nextGaussian() * 0.0075 * inaccuracy)
                .m_82490_(velocity);
        m_20256_(dir);
        double h = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        m_146922_((float) (Math.atan2(dir.x, dir.z) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(dir.y, h) * 180.0 / Math.PI));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { m_6686_(x, y, z, velocity, inaccuracy); }

    /** shootFromRotation: shoots along the shooter's pitch/yaw (+ roll offset), adding the shooter's motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double r = Math.PI / 180.0;
        double fx = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double fy = -Math.sin((xRot + roll) * r);
        double fz = Math.cos(yRot * r) * Math.cos(xRot * r);
        m_6686_(fx, fy, fz, velocity, inaccuracy);
        Vec3 sm = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sm.x, shooter.m_20096_() ? 0.0 : sm.y, sm.z));
    }

    /** onHit: dispatches to onHitEntity / onHitBlock. */
    protected void m_6532_(HitResult result) {
        HitResult.Type t = result.m_6662_();
        if (t == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (t == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }
    protected void onHit(HitResult result) { m_6532_(result); }
    protected void m_5790_(EntityHitResult result) {}
    protected void m_8060_(BlockHitResult result) {}

    /** canHitEntity: alive, pickable, not a spectator, and not the owner until it has left the owner. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || target != owner;
    }
    protected boolean canHitEntity(Entity target) { return m_5603_(target); }

    /** updateRotation: rotation from the current motion. */
    protected void m_37283_() {
        Vec3 v = m_20184_();
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        m_146926_((float) (Math.atan2(v.y, h) * 180.0 / Math.PI));
        m_146922_((float) (Math.atan2(v.x, v.z) * 180.0 / Math.PI));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); cachedOwner = null; }
        leftOwner = tag.m_128471_("LeftOwner");
        hasBeenShot = tag.m_128471_("HasBeenShot");
    }
}
