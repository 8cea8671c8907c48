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
import net.minecraft.world.phys.Vec3;

/** Plain projectile: an owner (kept by UUID), shoot(...) setting motion and rotation, and hit dispatch. */
public abstract class Projectile extends Entity {
    /**
     * The owner is kept both as a UUID and as a cached entity; the UUID is looked up again only in
     * a ServerLevel.
     */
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

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        if (!hasBeenShot) hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    /**
     * This counts the owner as left once its box, grown by 1, no longer touches this box. The game
     * instead sweeps this box along the motion and checks every nearby entity's root vehicle.
     */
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

    protected void m_5790_(EntityHitResult result) {}
    /**
     * The game's version tells the struck block's state about the hit; this stub does nothing with
     * the block.
     */
    protected void m_8060_(BlockHitResult result) {}

    /** canHitEntity: alive, pickable, not a spectator, and not the owner until it has left the owner. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || target != owner;
    }
    protected boolean canHitEntity(Entity target) { return m_5603_(target); }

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
