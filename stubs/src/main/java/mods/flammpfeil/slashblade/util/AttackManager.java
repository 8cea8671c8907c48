// Stand-in for SlashBlade's AttackManager (mods.flammpfeil.slashblade.util.AttackManager), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/**
 * Blade attacks. A slash (doSlash) spawns an EntitySlashEffect in front of the user; the effect's
 * tick hurts the living entities in its area through areaAttack. Damage of a slash with ratio r is
 * r x getAttackDamage(user) x getSlashBladeDamageScale(user), as a player/mob attack.
 */
public final class AttackManager {
    private static final ThreadLocal<EntitySlashEffect> SLASH_AREA = new ThreadLocal<>();

    private AttackManager() {
    }

    /** The user's attack damage: the ATTACK_DAMAGE attribute, which holds the held blade's base attack and amplifier. */
    public static float getAttackDamage(LivingEntity user) {
        return (float) Math.max(1.0, user.m_21133_(Attributes.f_22281_));
    }

    public static float getSlashBladeDamageScale(LivingEntity user) {
        return 1.0F;
    }

    public static DamageSource getDamageSource(LivingEntity user) {
        return user instanceof Player player ? user.m_269291_().m_269075_(player) : user.m_269291_().m_269333_(user);
    }

    // ---- slashes ----

    public static EntitySlashEffect doSlash(LivingEntity user, float roll, Vec3 centerOffset, boolean mute, boolean critical, double damage) {
        return doSlash(user, roll, centerOffset, mute, critical, damage, KnockBacks.cancel);
    }

    public static EntitySlashEffect doSlash(LivingEntity user, float roll, Vec3 centerOffset, boolean mute, boolean critical, double damage, KnockBacks knockback) {
        ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        int color = state == null ? 0x3333FF : state.getColorCode();
        return doSlash(user, roll, color, centerOffset, mute, critical, damage, knockback);
    }

    /** Spawns one swing (DoSlashEvent first; cancelled → null). centerOffset: x right, y up, z forward. */
    public static EntitySlashEffect doSlash(LivingEntity user, float roll, int colorCode, Vec3 centerOffset, boolean mute, boolean critical, double damage, KnockBacks knockback) {
        Level level = user.m_9236_();
        if (level.m_5776_()) return null;
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state != null) {
            SlashBladeEvent.DoSlashEvent event = new SlashBladeEvent.DoSlashEvent(blade, state, user, roll, critical, damage, knockback);
            if (MinecraftForge.EVENT_BUS.post(event)) return null;
            roll = event.getRoll();
            critical = event.isCritical();
            damage = event.getDamage();
            knockback = event.getKnockback();
        }

        EntitySlashEffect slash = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, level);
        Vec3 pos = slashPosition(user, centerOffset);
        slash.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        slash.m_5602_(user);
        slash.m_146922_(user.m_146908_());
        slash.m_146926_(0.0F);
        slash.setRotationRoll(roll);
        slash.setColor(colorCode);
        slash.setMute(mute);
        slash.setIsCritical(critical);
        slash.setDamage(damage);
        slash.setKnockBack(knockback);
        user.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(rank -> slash.setRank(rank.getRankLevel(level.m_46467_())));
        level.m_7967_(slash);
        return slash;
    }

    /** Where a swing appears: at 3/4 of the user's height, 1 block ahead, shifted by the offset. */
    public static Vec3 slashPosition(LivingEntity user, Vec3 centerOffset) {
        float yaw = user.m_146908_();
        Vec3 forward = VectorHelper.getVectorForRotation(0.0F, yaw);
        Vec3 right = VectorHelper.getVectorForRotation(0.0F, yaw + 90.0F);
        return user.m_20182_().m_82520_(0.0, user.m_20206_() * 0.75, 0.0)
                .m_82549_(forward.m_82490_(1.0 + centerOffset.f_82481_))
                .m_82549_(right.m_82490_(centerOffset.f_82479_))
                .m_82520_(0.0, centerOffset.f_82480_, 0.0);
    }

    /** A random small offset for rush slashes. */
    public static Vec3 genRushOffset(LivingEntity user) {
        RandomSource random = user.m_217043_();
        return new Vec3(random.m_188501_() - 0.5, random.m_188501_() - 0.5, 0.0).m_82490_(0.8);
    }

    // ---- area attacks ----

    /** Makes areaAttack(LivingEntity, ...) take its area from the given slash (null: none); returns the one before. */
    public static EntitySlashEffect setSlashArea(EntitySlashEffect slash) {
        EntitySlashEffect previous = SLASH_AREA.get();
        SLASH_AREA.set(slash);
        return previous;
    }

    /**
     * Hurts the attacker's targets in front of it (or in the current slash's area, see
     * setSlashArea), except those in targetBlackList (hit ones are added to it): beforeHit runs on
     * each living target, then it takes ratio x attack damage. Returns the entities hit.
     */
    public static List<Entity> areaAttack(LivingEntity attacker, Consumer<LivingEntity> beforeHit, float ratio, boolean forceHit,
                                          boolean resetHit, boolean mute, List<Entity> targetBlackList) {
        EntitySlashEffect slash = SLASH_AREA.get();
        AABB area = slash != null ? slash.getAttackArea()
                : TargetSelector.getResolvedAxisAligned(attacker.m_20191_(), attacker.m_20154_(), TargetSelector.getReach(attacker));
        return attackArea(attacker, area, beforeHit, ratio * getAttackDamage(attacker) * getSlashBladeDamageScale(attacker), forceHit, resetHit, targetBlackList);
    }

    /** The slash-effect form: area and damage from the effect, attacker = its shooter. */
    public static List<Entity> areaAttack(EntitySlashEffect owner, Consumer<LivingEntity> beforeHit, double reach, boolean forceHit,
                                          boolean resetHit, List<Entity> exclude) {
        if (!(owner.getShooter() instanceof LivingEntity attacker)) return new ArrayList<>();
        AABB area = owner.getAttackArea().m_82400_(Math.max(0.0, reach - EntitySlashEffect.ATTACK_RADIUS));
        return attackArea(attacker, area, beforeHit, (float) (owner.getDamage() * getAttackDamage(attacker) * getSlashBladeDamageScale(attacker)),
                forceHit, resetHit, exclude);
    }

    private static List<Entity> attackArea(LivingEntity attacker, AABB area, Consumer<LivingEntity> beforeHit, float amount,
                                           boolean forceHit, boolean resetHit, List<Entity> exclude) {
        List<Entity> hit = new ArrayList<>();
        if (attacker.m_9236_().m_5776_()) return hit;
        DamageSource source = getDamageSource(attacker);
        for (Entity target : TargetSelector.getTargettableEntitiesWithinAABB(attacker.m_9236_(), attacker, area, 0.0)) {
            if (exclude != null && exclude.contains(target)) continue;
            if (target instanceof LivingEntity living && beforeHit != null) beforeHit.accept(living);
            doAttackWith(source, amount, target, forceHit, resetHit);
            if (target instanceof LivingEntity living) afterHit(attacker, living);
            if (exclude != null) exclude.add(target);
            hit.add(target);
        }
        return hit;
    }

    /** After a blade hit: the attacker's current combo state's hit effects, and kill counting. */
    public static void afterHit(LivingEntity attacker, LivingEntity target) {
        ISlashBladeState state = attacker.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null) return;
        ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
        if (combo != null) combo.hitEffect(target, attacker);
        if (!target.m_6084_()) state.setKillCount(state.getKillCount() + 1);
    }

    /** Hurts target by amount from source; forceHit or resetHit first clears its hurt cooldown (the hit lands through it). */
    public static void doAttackWith(DamageSource source, float amount, Entity target, boolean forceHit, boolean resetHit) {
        if (target == null || amount <= 0.0F) return;
        if (forceHit || resetHit) target.f_19802_ = 0;
        target.m_6469_(source, amount);
    }

    /** Runs attack on target; forceHit or resetHit first clears its hurt cooldown. */
    public static void doManagedAttack(Consumer<Entity> attack, Entity target, boolean forceHit, boolean resetHit) {
        if (target == null) return;
        if (forceHit || resetHit) target.f_19802_ = 0;
        attack.accept(target);
    }

    /** SlashBlade's sheath sound (the stand-in's own id for it). */
    private static final SoundEvent SHEATH = SoundEvent.m_262824_(SlashBlade.prefix("sheath"));

    /** Quick sheath: the sheath sound where the user stands (recorded by the level). */
    public static void playQuickSheathSoundAction(LivingEntity user) {
        user.m_5496_(SHEATH, 1.0F, 1.0F);
    }
}
